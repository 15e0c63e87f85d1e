/*
 * Builds an AndroidHandleGatewayUniversalResponse from the registry's SessionRepository and
 * DeviceInfoRepository and returns it as a HandleGatewayUniversalResponse.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

internal class HandleGatewayUniversalResponseFactory(private val registry: ServicesRegistry)
    : () -> HandleGatewayUniversalResponse {
  override fun invoke(): HandleGatewayUniversalResponse {
    // Session comes first and device info second, matching the constructor's positions; a service
    // that resolves to another type fails the cast when invoke runs.
    return AndroidHandleGatewayUniversalResponse(registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository, registry.resolveService(
        ServiceKey(
            "",
            DeviceInfoRepository::class
        )
    ) as DeviceInfoRepository)
  }
}
