package com.unity3d.services.core.di

import c5.i0_2
import c5.l0_2
import c5.u1_2

import com.unity3d.services.core.domain.ISDKDispatchers

/**
 * Resolves i0_2 and u1_2 under the "sdk" and "public_job" names, not the unnamed entries of those
 * types.
 */
internal class InitCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
): () -> l0_2 {
    override fun invoke(): l0_2 = module.initCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        registry.resolveService(ServiceKey("sdk", i0_2::class)) as i0_2,
        registry.resolveService(ServiceKey("public_job", u1_2::class)) as u1_2
    )
}
