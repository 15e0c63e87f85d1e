/*
 * Builds the GetAsyncHeaderBiddingToken use case as a CommonInitAwaitingGetHeaderBiddingToken,
 * combining the plain token getter with the initialization-state query, the initialization
 * awaiter, the diagnostic sender and the session repository. All five come from the registry on
 * each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class GetAsyncHeaderBiddingTokenProvider(
    private val registry: ServicesRegistry
) : () -> GetAsyncHeaderBiddingToken {
    override fun invoke(): GetAsyncHeaderBiddingToken {
        // The AwaitInitialization dependency is itself obtained through the registry, so its
        // construction, including any provider behind it, happens during this lookup.
        return CommonInitAwaitingGetHeaderBiddingToken(
            getHeaderBiddingToken = registry.resolveService(ServiceKey("", GetHeaderBiddingToken::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            getInitializationState = registry.resolveService(ServiceKey("", GetInitializationState::class)),
            awaitInitialization = registry.resolveService(ServiceKey("", AwaitInitialization::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
