/*
 * Builds a GetOtherRequestPolicy over the registry's SessionRepository and returns it typed only
 * as GetRequestPolicy, so callers cannot tell it apart from the other policies by type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetOtherRequestPolicyFactory(private val registry: ServicesRegistry)
    : () -> GetRequestPolicy {
  override fun invoke(): GetRequestPolicy {
    return GetOtherRequestPolicy(registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository)
  }
}
