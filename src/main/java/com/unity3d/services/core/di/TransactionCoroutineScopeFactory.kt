package com.unity3d.services.core.di

import c5.i0_2
import c5.l0_2
import c5.u1_2
import com.unity3d.services.core.domain.ISDKDispatchers

/**
 * Builds the scope through the module. TokenCoroutineScopeFactory passes the same three
 * dependencies to a different module method.
 */
internal class TransactionCoroutineScopeFactory(private val module: UnityAdsModule,
                                                private val registry: ServicesRegistry) : () -> l0_2 {
    override fun invoke(): l0_2 {
        // The key names 'sdk' and 'public_job' must match the names used at registration.
        return module.transactionCoroutineScope(registry.resolveService(
            ServiceKey(
                "",
                ISDKDispatchers::class
            )
        ) as ISDKDispatchers, registry.resolveService(
            ServiceKey(
                "sdk",
                i0_2::class
            )
        ) as i0_2, registry.resolveService(
            ServiceKey(
                "public_job",
                u1_2::class
            )
        ) as u1_2)
    }
}
