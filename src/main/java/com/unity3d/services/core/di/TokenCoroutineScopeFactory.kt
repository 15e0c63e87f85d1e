package com.unity3d.services.core.di

import c5.i0_2
import c5.l0_2
import c5.u1_2
import com.unity3d.services.core.domain.ISDKDispatchers

/**
 * Mirrors TransactionCoroutineScopeFactory, with the same dependencies and key names, but the
 * scope comes from module.getTokenCoroutineScope.
 */
internal class TokenCoroutineScopeFactory(private val module: UnityAdsModule,
                                          private val registry: ServicesRegistry) : () -> l0_2 {
  override fun invoke(): l0_2 {
    // 'sdk' and 'public_job' must match their registered names.
    return module.getTokenCoroutineScope(registry.resolveService(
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
