/*
 * Returns a new AndroidHandleGatewayEventResponse as the HandleGatewayEventResponse
 * implementation. It takes no dependencies, so the provider is a plain object.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

internal object HandleGatewayEventResponseProvider : () -> HandleGatewayEventResponse {
    override fun invoke(): HandleGatewayEventResponse {
        return AndroidHandleGatewayEventResponse()
    }
}
