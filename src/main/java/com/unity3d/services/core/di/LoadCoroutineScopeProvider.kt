/*
 * Delegates scope creation to UnityAdsModule.loadCoroutineScope and passes it the unnamed
 * ISDKDispatchers, the "sdk" exception handler and the "public_job" Job from the registry.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import com.unity3d.services.core.domain.ISDKDispatchers

internal class LoadCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
): () -> CoroutineScope {
    /**
     * The named keys matter here, because the unnamed CoroutineExceptionHandler or Job keys would
     * look up different entries.
     */
    override fun invoke(): CoroutineScope = module.loadCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
        registry.resolveService(ServiceKey("public_job", Job::class)) as Job
    )
}
