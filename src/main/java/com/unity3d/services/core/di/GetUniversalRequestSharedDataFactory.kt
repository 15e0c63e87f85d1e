/*
 * Assembles an AndroidGetUniversalRequestSharedData from five registry services: the timestamp
 * source, the session and device info repositories, the limited session token and developer
 * consent. Two of these, GetSharedDataTimestamps and GetLimitedSessionToken, are the types
 * returned by the timestamp and limited session token factories in this package.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

internal class GetUniversalRequestSharedDataFactory(private val registry: ServicesRegistry) : () -> GetUniversalRequestSharedData {
  override fun invoke(): GetUniversalRequestSharedData {
    // Arguments are positional, resolve left to right and must keep the constructor's order; any
    // lookup whose result has another type fails the cast and no instance is returned.
    return AndroidGetUniversalRequestSharedData(registry.resolveService(
        ServiceKey(
            "",
            GetSharedDataTimestamps::class
        )
    ) as GetSharedDataTimestamps, registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository, registry.resolveService(
        ServiceKey(
            "",
            DeviceInfoRepository::class
        )
    ) as DeviceInfoRepository, registry.resolveService(
        ServiceKey(
            "",
            GetLimitedSessionToken::class
        )
    ) as GetLimitedSessionToken, registry.resolveService(
        ServiceKey(
            "",
            DeveloperConsentRepository::class
        )
    ) as DeveloperConsentRepository)
  }
}
