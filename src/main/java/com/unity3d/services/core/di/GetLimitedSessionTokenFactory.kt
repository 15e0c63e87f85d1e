/*
 * Builds an AndroidGetLimitedSessionToken from three repositories held in the registry (device
 * info, session and mediation) and returns it as a GetLimitedSessionToken.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

internal class GetLimitedSessionTokenFactory(private val registry: ServicesRegistry)
    : () -> GetLimitedSessionToken {
  override fun invoke(): GetLimitedSessionToken {
    // The three lookups run in argument order, and their positions must match the constructor; a
    // missing or mistyped service fails here at invoke time, not when the factory is made.
    return AndroidGetLimitedSessionToken(registry.resolveService(
        ServiceKey(
            "",
            DeviceInfoRepository::class
        )
    ) as DeviceInfoRepository, registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository, registry.resolveService(
        ServiceKey(
            "",
            MediationRepository::class
        )
    ) as MediationRepository)
  }
}
