/*
 * Builds an AndroidGetUniversalRequestForPayLoad from the registry's GetUniversalRequestSharedData
 * and returns it as GetUniversalRequestForPayLoad, the same type that
 * GetPrivacyUpdateRequestFactory looks up, so the two form a chain of lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

internal class GetUniversalRequestForPayLoadFactory(private val registry: ServicesRegistry) : () -> GetUniversalRequestForPayLoad {
  override fun invoke(): GetUniversalRequestForPayLoad {
    return AndroidGetUniversalRequestForPayLoad(registry.resolveService(
        ServiceKey(
            "",
            GetUniversalRequestSharedData::class
        )
    ) as GetUniversalRequestSharedData)
  }
}
