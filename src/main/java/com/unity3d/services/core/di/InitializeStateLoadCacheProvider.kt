/*
 * Creates a new InitializeStateLoadCache on every call, handing it the ISDKDispatchers instance
 * that the shared registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

internal class InitializeStateLoadCacheProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateLoadCache {
    override fun invoke(): InitializeStateLoadCache {
        return InitializeStateLoadCache(
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
