/*
 * Creates a TriggerInitializeListener whose only dependency is the CoroutineDispatcher registered
 * as "main_dispatcher", the same key LegacyShowUseCaseProvider resolves, looked up on each invoke.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.domain.TriggerInitializeListener

internal class TriggerInitializeListenerProvider(private val registry: ServicesRegistry) : () -> TriggerInitializeListener {
    override fun invoke(): TriggerInitializeListener {
        return TriggerInitializeListener(
            registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher
        )
    }
}
