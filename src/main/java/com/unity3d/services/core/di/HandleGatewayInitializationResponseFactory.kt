package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineScope
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

/**
 * Four dependencies are passed positionally in constructor order.
 */
internal class HandleGatewayInitializationResponseFactory(private val registry: ServicesRegistry)
    : () -> HandleGatewayInitializationResponse {
  override fun invoke(): HandleGatewayInitializationResponse {
    // The scope is looked up by the name 'init_scope'. The coroutine scope factories in this
    // package also return CoroutineScope, so the type alone does not single out this scope, and the name
    // must match its registration.
    return AndroidHandleGatewayInitializationResponse(registry.resolveService(
        ServiceKey(
            "",
            TransactionEventManager::class
        )
    ) as TransactionEventManager, registry.resolveService(
        ServiceKey(
            "",
            TriggerInitializationCompletedRequest::class
        )
    ) as TriggerInitializationCompletedRequest, registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository, registry.resolveService(
        ServiceKey(
            "init_scope",
            CoroutineScope::class
        )
    ) as CoroutineScope)
  }
}
