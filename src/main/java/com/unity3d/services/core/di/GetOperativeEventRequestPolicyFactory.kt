/*
 * Builds a GetOperativeEventRequestPolicy from the registry's SessionRepository and returns it as
 * a GetRequestPolicy, one of several factories in this package yielding that same type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetOperativeEventRequestPolicyFactory(private val registry: ServicesRegistry) : () -> GetRequestPolicy {
  override fun invoke(): GetRequestPolicy {
    return GetOperativeEventRequestPolicy(registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository)
  }
}
