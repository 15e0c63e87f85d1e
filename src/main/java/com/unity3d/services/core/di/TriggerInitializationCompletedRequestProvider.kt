/*
 * Binds TriggerInitializationCompletedRequest to AndroidTriggerInitializationCompletedRequest. It
 * builds it from GetInitializationCompletedRequest, the GetRequestPolicy registered as "init_req",
 * the GatewayClient and SendDiagnosticEvent. It is the only provider here that selects the
 * "init_req" policy, while the privacy and transaction providers use "other_req".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidTriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class TriggerInitializationCompletedRequestProvider(private val registry: ServicesRegistry) : () -> TriggerInitializationCompletedRequest {
    override fun invoke(): TriggerInitializationCompletedRequest {
        // Arguments are passed by position and must stay in the order of the implementation's
        // constructor. Callers see only the TriggerInitializationCompletedRequest interface.
        return AndroidTriggerInitializationCompletedRequest(
            registry.resolveService(ServiceKey("", GetInitializationCompletedRequest::class)) as GetInitializationCompletedRequest,
            registry.resolveService(ServiceKey("init_req", GetRequestPolicy::class)) as GetRequestPolicy,
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
        )
    }
}
