/*
 * Builds a UniversalRequestEventSender from the GatewayClient and the HandleGatewayEventResponse
 * resolved from the registry. Both keys pair an empty name with the type, so the sender gets
 * whichever instance the registry returns for each type when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.gatewayclient.GatewayClient

internal class UniversalRequestEventSenderProvider(private val registry: ServicesRegistry) : () -> UniversalRequestEventSender {
    override fun invoke(): UniversalRequestEventSender {
        return UniversalRequestEventSender(
            registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient,
            registry.resolveService(ServiceKey("", HandleGatewayEventResponse::class)) as HandleGatewayEventResponse
        )
    }
}
