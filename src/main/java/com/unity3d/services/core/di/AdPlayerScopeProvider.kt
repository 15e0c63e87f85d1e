/*
 * Builds an AdPlayerScope on each call, giving it the coroutine dispatcher that the shared
 * registry returns for the default_dispatcher key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope

import kotlinx.coroutines.CoroutineDispatcher

internal class AdPlayerScopeProvider(
    private val registry: ServicesRegistry
) : () -> AdPlayerScope {
    override fun invoke(): AdPlayerScope {
        return AdPlayerScope(
            dispatcher = registry.resolveService(
                ServiceKey("default_dispatcher", CoroutineDispatcher::class)
            )
        )
    }
}
