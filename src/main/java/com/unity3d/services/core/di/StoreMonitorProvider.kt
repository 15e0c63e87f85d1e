/*
 * Returns a new StoreMonitor per invocation, backed by whichever StoreExceptionHandler the
 * registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreExceptionHandler

internal class StoreMonitorProvider(
    private val registry: ServicesRegistry
) : () -> StoreMonitor {
    override fun invoke(): StoreMonitor {
        return StoreMonitor(
            exceptionHandler = registry.resolveService(ServiceKey("", StoreExceptionHandler::class))
        )
    }
}
