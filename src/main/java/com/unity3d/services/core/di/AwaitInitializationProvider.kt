/*
 * Supplies the AwaitInitialization interface by returning a CommonAwaitInitialization built around
 * the session repository resolved from the registry at call time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class AwaitInitializationProvider(
    private val registry: ServicesRegistry
) : () -> AwaitInitialization {
    override fun invoke(): AwaitInitialization {
        // Callers see only the interface type, so another implementation can be returned here
        // without touching them.
        return CommonAwaitInitialization(
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
