package com.unity3d.services.core.di

import c5.i0_2
import c5.l0_2
import c5.u1_2

import com.unity3d.services.core.domain.ISDKDispatchers

internal class LoadCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
): () -> l0_2 {
    /**
     * Takes the same three registry entries as InitCoroutineScopeProvider. Only the UnityAdsModule
     * method that builds the scope differs.
     */
    override fun invoke(): l0_2 = module.loadCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        registry.resolveService(ServiceKey("sdk", i0_2::class)) as i0_2,
        registry.resolveService(ServiceKey("public_job", u1_2::class)) as u1_2
    )
}
