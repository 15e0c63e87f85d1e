/*
 * Builds a GetPrivacyUpdateRequest on top of the registry's GetUniversalRequestForPayLoad, which
 * is resolved when invoke runs rather than when the factory is constructed.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetPrivacyUpdateRequestFactory(private val registry: ServicesRegistry)
    : () -> GetPrivacyUpdateRequest {
  override fun invoke(): GetPrivacyUpdateRequest {
    return GetPrivacyUpdateRequest(registry.resolveService(
        ServiceKey(
            "",
            GetUniversalRequestForPayLoad::class
        )
    ) as GetUniversalRequestForPayLoad)
  }
}
