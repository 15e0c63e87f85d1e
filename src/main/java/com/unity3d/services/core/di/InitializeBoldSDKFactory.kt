/*
 * Wires the SDK initialization use case: fifteen services are pulled from the registry and passed
 * to AndroidInitializeBoldSDK, which is returned as InitializeBoldSDK. The inputs are the
 * dispatcher, the OM SDK initializer, the initialization request builder and its policy, and cache
 * clearing. They also include the gateway client and its initialization response handler, session
 * state, event observers, the initialize listener trigger, and diagnostic sending and storage. The
 * last are the storage manager, the configuration reader and SDK properties. All of them are
 * resolved at invoke time, so each must be registered before the first call.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader

/**
 * Holds only the registry; nothing is resolved at construction, so the factory can be created
 * before any of its dependencies are registered.
 */
internal class InitializeBoldSDKFactory(private val registry: ServicesRegistry)
    : () -> InitializeBoldSDK {
  /**
   * Kotlin evaluates the fifteen arguments left to right, so the dispatcher is resolved first and
   * SDKPropertiesManager last; a failed lookup or cast stops the build partway and returns no
   * instance. If HandleGatewayInitializationResponseFactory answers that lookup, it in turn needs
   * a CoroutineScope registered under init_scope.
   */
  override fun invoke(): InitializeBoldSDK {
    // Arguments are positional and must follow the AndroidInitializeBoldSDK constructor. Two
    // lookups use names. CoroutineDispatcher is under 'default_dispatcher', the same key
    // GetWebViewBridgeUseCaseFactory uses. GetRequestPolicy is under 'init_req', which selects
    // among the several factories in this package that return GetRequestPolicy.
    return AndroidInitializeBoldSDK(registry.resolveService(
        ServiceKey(
            "default_dispatcher",
            CoroutineDispatcher::class
        )
    ) as CoroutineDispatcher, registry.resolveService(
        ServiceKey(
            "",
            InitializeOMSDK::class
        )
    ) as InitializeOMSDK, registry.resolveService(
        ServiceKey(
            "",
            GetInitializationRequest::class
        )
    ) as GetInitializationRequest, registry.resolveService(
        ServiceKey(
            "init_req",
            GetRequestPolicy::class
        )
    ) as GetRequestPolicy, registry.resolveService(
        ServiceKey(
            "",
            ClearCache::class
        )
    ) as ClearCache, registry.resolveService(
        ServiceKey(
            "",
            HandleGatewayInitializationResponse::class
        )
    ) as HandleGatewayInitializationResponse, registry.resolveService(
        ServiceKey(
            "",
            GatewayClient::class
        )
    ) as GatewayClient, registry.resolveService(
        ServiceKey(
            "",
            SessionRepository::class
        )
    ) as SessionRepository, registry.resolveService(
        ServiceKey(
            "",
            EventObservers::class
        )
    ) as EventObservers, registry.resolveService(
        ServiceKey(
            "",
            TriggerInitializeListener::class
        )
    ) as TriggerInitializeListener, registry.resolveService(
        ServiceKey(
            "",
            SendDiagnosticEvent::class
        )
    ) as SendDiagnosticEvent, registry.resolveService(
        ServiceKey(
            "",
            DiagnosticEventRepository::class
        )
    ) as DiagnosticEventRepository, registry.resolveService(
        ServiceKey(
            "",
            StorageManager::class
        )
    ) as StorageManager, registry.resolveService(
        ServiceKey(
            "",
            ConfigurationReader::class
        )
    ) as ConfigurationReader, registry.resolveService(
        ServiceKey(
            "",
            SDKPropertiesManager::class
        )
    ) as SDKPropertiesManager)
  }
}
