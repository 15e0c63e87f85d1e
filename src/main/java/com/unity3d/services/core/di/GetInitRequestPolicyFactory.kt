/*
 * Builds a GetInitRequestPolicy from the registry's SessionRepository and returns it typed only as
 * GetRequestPolicy, so callers see just that interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetInitRequestPolicyFactory(private val registry: ServicesRegistry) : () -> GetRequestPolicy {
  override fun invoke(): GetRequestPolicy {
    return GetInitRequestPolicy(registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository)
  }
}
