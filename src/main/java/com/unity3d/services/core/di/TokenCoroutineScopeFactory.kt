/*
 * Obtains a CoroutineScope from the module's getTokenCoroutineScope, passing it the SDK
 * dispatchers, the exception handler named sdk and the Job named public_job, all taken from the
 * registry.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.unity3d.services.core.domain.ISDKDispatchers

internal class TokenCoroutineScopeFactory(private val module: UnityAdsModule,
                                          private val registry: ServicesRegistry) : () -> CoroutineScope {
  override fun invoke(): CoroutineScope {
    // The module builds the scope itself; this factory only resolves the three inputs in argument
    // order and forwards them.
    return module.getTokenCoroutineScope(registry.resolveService(
        ServiceKey(
            "",
            ISDKDispatchers::class
        )
    ) as ISDKDispatchers, registry.resolveService(
        ServiceKey(
            "sdk",
            CoroutineExceptionHandler::class
        )
    ) as CoroutineExceptionHandler, registry.resolveService(
        ServiceKey(
            "public_job",
            Job::class
        )
    ) as Job)
  }
}
