/*
 * Assembles an AndroidRefresh from four registry entries: the "default_dispatcher"
 * CoroutineDispatcher, the unnamed GetAdDataRefreshRequest, the "ad_req" GetRequestPolicy and the
 * unnamed GatewayClient.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient

internal class RefreshFactory(
    private val registry: ServicesRegistry
): () -> Refresh {
    /**
     * Two of these lookups use names, and replacing "default_dispatcher" or "ad_req" with the
     * unnamed key would resolve a different entry.
     */
    override fun invoke(): Refresh = AndroidRefresh(
        registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", GetAdDataRefreshRequest::class)) as GetAdDataRefreshRequest,
        registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)) as GetRequestPolicy,
        registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient
    )
}
