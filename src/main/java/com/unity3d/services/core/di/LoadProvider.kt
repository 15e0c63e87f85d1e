/*
 * Returns the Load use case as a new AndroidLoad, wiring the default dispatcher, ad-request and
 * ad-player-config request builders, a request policy, the gateway response handler, the session
 * and ad repositories and the gateway client. All of these are resolved from the registry when
 * invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.gatewayclient.GatewayClient

import kotlinx.coroutines.CoroutineDispatcher

internal class LoadProvider(
    private val registry: ServicesRegistry
) : () -> Load {
    override fun invoke(): Load {
        // Two dependencies use named keys: the dispatcher uses default_dispatcher and the request
        // policy uses ad_req. GetRequestPolicy is fetched by name, so a different name would yield
        // a different policy instance, or none, for the same type.
        return AndroidLoad(
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
            getAdRequest = registry.resolveService(ServiceKey("", GetAdRequest::class)),
            getAdPlayerConfigRequest = registry.resolveService(ServiceKey("", GetAdPlayerConfigRequest::class)),
            getAdRequestPolicy = registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)),
            handleGatewayAdResponse = registry.resolveService(ServiceKey("", HandleGatewayAdResponse::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)),
            gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)),
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class))
        )
    }
}
