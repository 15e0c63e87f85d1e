package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import com.unity3d.services.core.domain.ISDKDispatchers

/**
 * Resolves CoroutineExceptionHandler and Job under the "sdk" and "public_job" names, not the unnamed entries of those
 * types.
 */
internal class InitCoroutineScopeProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
): () -> CoroutineScope {
    override fun invoke(): CoroutineScope = module.initCoroutineScope(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
        registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler,
        registry.resolveService(ServiceKey("public_job", Job::class)) as Job
    )
}
