/*
 * Creates a new InitializeStateCreate on every call, handing it the ISDKDispatchers instance that
 * the shared registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate

internal class InitializeStateCreateProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateCreate {
    override fun invoke(): InitializeStateCreate {
        return InitializeStateCreate(
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class))
        )
    }
}
