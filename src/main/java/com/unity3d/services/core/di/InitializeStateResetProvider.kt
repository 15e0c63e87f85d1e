/*
 * Creates a new InitializeStateReset on every call, handing it the ISDKDispatchers instance that
 * the shared registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateReset

internal class InitializeStateResetProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateReset {
    override fun invoke(): InitializeStateReset {
        return InitializeStateReset(
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
