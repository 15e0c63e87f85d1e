/*
 * Gets a CoroutineScope from the module's transactionCoroutineScope using the same three registry
 * inputs as TokenCoroutineScopeFactory: the dispatchers, the sdk exception handler and the
 * public_job Job.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.unity3d.services.core.domain.ISDKDispatchers

internal class TransactionCoroutineScopeFactory(private val module: UnityAdsModule,
                                                private val registry: ServicesRegistry) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope {
        // Only the module method differs from TokenCoroutineScopeFactory; the three lookups and
        // their order are the same, so renaming one of these keys means changing both files.
        return module.transactionCoroutineScope(registry.resolveService(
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
