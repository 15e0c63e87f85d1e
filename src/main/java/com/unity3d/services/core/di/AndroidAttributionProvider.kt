/*
 * Acts as a no-argument factory function that constructs a new AndroidAttribution on every call,
 * taking its context, dispatchers and session repository from the registry held since
 * construction.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.attribution.AndroidAttribution
import com.unity3d.services.core.domain.ISDKDispatchers

internal class AndroidAttributionProvider(
    private val registry: ServicesRegistry
) : () -> AndroidAttribution {
    /**
     * Lookups run inside invoke, not in the constructor, so the three dependencies need to be
     * registered only by the time the factory is first called.
     */
    override fun invoke(): AndroidAttribution {
        return AndroidAttribution(
            context = registry.resolveService(ServiceKey("", Context::class)),
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
