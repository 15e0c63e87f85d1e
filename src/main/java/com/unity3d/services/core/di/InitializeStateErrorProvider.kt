/*
 * Creates a new InitializeStateError on every call, handing it the ISDKDispatchers instance that
 * the shared registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError

internal class InitializeStateErrorProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateError {
    override fun invoke(): InitializeStateError {
        return InitializeStateError(
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
