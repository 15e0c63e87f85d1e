package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient

internal class ExecuteAdViewerRequestFactory(
    private val registry: ServicesRegistry
): () -> ExecuteAdViewerRequest {
    /**
     * Uses the "io_dispatcher" CoroutineDispatcher together with the unnamed HttpClient. A registry entry of the
     * wrong type fails at the cast.
     */
    override fun invoke(): ExecuteAdViewerRequest = AndroidExecuteAdViewerRequest(
        registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
    )
}
