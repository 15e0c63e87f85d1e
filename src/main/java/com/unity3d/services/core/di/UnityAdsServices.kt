/*
 * Builds the registry the ads code resolves its services from. A fresh ServicesRegistry first
 * receives the provider classes of this package, then a fixed set of plain objects for the other
 * keys. Most providers are given the registry itself, and those for scopes, jobs and the privacy
 * store also share one UnityAdsModule. Every entry sits behind a lazy, so nothing is built until
 * resolveService asks for its key, and from then on that key yields one instance. A key pairs a
 * name with the provider's declared result type, so consumers must resolve by exactly that type
 * and name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.BuildHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.core.domain.work.BackgroundWorker
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient
import com.unity3d.services.core.webview.bridge.IEventSender
import gatewayprotocol.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * Creates a ServicesRegistry holding every factory of this package under the key its consumers
 * resolve, and a plain stand-in instance for each key that no factory builds.
 */
object UnityAdsServices {
    /**
     * Factories go in before registerStandIns. Registering an existing key replaces its entry,
     * because the registry assigns into a HashMap, so a later entry with the same name and type as
     * a factory would win. Each call returns a new registry with its own instances.
     */
    fun createRegistry(): ServicesRegistry {
        val registry = ServicesRegistry()
        // UnityAdsModule has no fields, so sharing one instance among providers carries no state
        // between them.
        registry.registerFactories(UnityAdsModule())
        registry.registerStandIns()
        return registry
    }

    /**
     * As an extension, `this` here is the registry being filled, so providers given `this` hold
     * the same registry their own key lives in. Each provider runs only on the first resolve of
     * its key, which comes after createRegistry has registered both groups.
     */
    private fun ServicesRegistry.registerFactories(module: UnityAdsModule) {
        // These providers are passed as they are, with neither registry nor module, and are keyed
        // by their declared result type under the empty name.
        register(provider = ApplicationContextFactory)
        register(provider = ConfigurationReaderProvider)
        register(provider = GatewayStoreExceptionHandlerProvider)
        register(provider = GetByteStringIdFactory)
        register(provider = GetDiagnosticEventBatchRequestProvider)
        register(provider = GetSharedDataTimestampsFactory)
        register(provider = HandleGatewayEventResponseProvider)
        register(provider = OperativeEventRepositoryFactory)
        register(provider = TransactionEventRepositoryFactory)

        // Three GetRequestPolicy entries share one type, so only the name tells them apart; a
        // fourth, "ad_req", is added by registerStandIns.
        register("init_req", GetInitRequestPolicyFactory(this))
        register("other_req", GetOtherRequestPolicyFactory(this))
        register("operative_event_req", GetOperativeEventRequestPolicyFactory(this))

        // UnityAdsModule's scope functions give each scope its own SupervisorJob, made a child of
        // the job passed in, so one failing coroutine does not cancel its siblings in that scope.
        // The lazy entry means each name yields one scope for the registry's life.
        register("public_job", PublicApiJobProvider(module, this))
        register("init_scope", InitCoroutineScopeProvider(module, this))
        register("load_scope", LoadCoroutineScopeProvider(module, this))
        register("token_scope", TokenCoroutineScopeFactory(module, this))
        register("transaction_scope", TransactionCoroutineScopeFactory(module, this))
        register("omid_scope", OmidCoroutineScopeProvider(module, this))
        // Both entries are named "privacy.pb" yet coexist because their classes differ, DataStore
        // and ByteStringDataSource. A KClass carries no type arguments, so another DataStore of
        // any element type under this name would replace the first.
        register("privacy.pb", PrivacyDataStoreProvider(module, this))
        register("privacy.pb", PrivacyByteStringDataSourceProvider(module, this))

        // These take only the registry and are keyed by declared type under the empty name, so two
        // with the same declared type would collide and the later one would be kept.
        register(provider = AdPlayerScopeProvider(this))
        register(provider = AndroidAttributionProvider(this))
        register(provider = AndroidGetWebViewContainerUseCaseProvider(this))
        register(provider = AndroidWebViewClientProvider(this))
        register(provider = AwaitInitializationProvider(this))
        register(provider = CacheFileFactory(this))
        register(provider = ClearCacheFactory(this))
        register(provider = DiagnosticEventObserverProvider(this))
        register(provider = EventObserversProvider(this))
        register(provider = ExecuteAdViewerRequestFactory(this))
        register(provider = GetAdObjectFactory(this))
        register(provider = GetAdPlayerProvider(this))
        register(provider = GetAsyncHeaderBiddingTokenProvider(this))
        register(provider = GetCachedAssetFactory(this))
        register(provider = GetDiagnosticEventRequestProvider(this))
        register(provider = GetHeaderBiddingTokenFactory(this))
        register(provider = GetLatestWebViewConfigurationFactory(this))
        register(provider = GetLimitedSessionTokenFactory(this))
        register(provider = GetOpenGLRendererInfoFactory(this))
        register(provider = GetOperativeEventApiProvider(this))
        register(provider = GetOperativeEventRequestProvider(this))
        register(provider = GetPrivacyUpdateRequestFactory(this))
        register(provider = GetTransactionDataProvider(this))
        register(provider = GetTransactionRequestProvider(this))
        register(provider = GetUniversalRequestForPayLoadFactory(this))
        register(provider = GetUniversalRequestSharedDataFactory(this))
        register(provider = GetWebViewBridgeUseCaseFactory(this))
        register(provider = HandleGatewayInitializationResponseFactory(this))
        register(provider = HandleGatewayUniversalResponseFactory(this))
        register(provider = HandleOpenUrlFactory(this))
        register(provider = InitializeBoldSDKFactory(this))
        register(provider = InitializeStateCreateProvider(this))
        register(provider = InitializeStateErrorProvider(this))
        register(provider = InitializeStateLoadCacheProvider(this))
        register(provider = InitializeStateLoadWebProvider(this))
        register(provider = InitializeStateResetProvider(this))
        register(provider = LegacyShowUseCaseProvider(this))
        register(provider = LegacyUserConsentRepositoryFactory(this))
        register(provider = LoadProvider(this))
        register(provider = MediationRepositoryFactory(this))
        register(provider = OpenMeasurementRepositoryFactory(this))
        register(provider = OperativeEventObserverProvider(this))
        register(provider = RefreshFactory(this))
        register(provider = SendDiagnosticEventFactory(this))
        register(provider = SendPrivacyUpdateRequestProvider(this))
        register(provider = SendWebViewClientErrorDiagnosticsFactory(this))
        register(provider = SessionRepositoryFactory(this))
        register(provider = ShowFactory(this))
        register(provider = StoreEventListenerFactoryProvider(this))
        register(provider = StoreMonitorProvider(this))
        register(provider = StoreWebViewEventSenderProvider(this))
        register(provider = TransactionEventObserverProvider(this))
        register(provider = TriggerInitializationCompletedRequestProvider(this))
        register(provider = TriggerInitializeListenerProvider(this))
        register(provider = UniversalRequestEventSenderProvider(this))
    }

    private fun ServicesRegistry.registerStandIns() {
        // Consumers pick a dispatcher by name; Dispatchers.Main is only touched once
        // "main_dispatcher" is first resolved.
        register<CoroutineDispatcher>("default_dispatcher") { Dispatchers.Default }
        register<CoroutineDispatcher>("main_dispatcher") { Dispatchers.Main }
        register<CoroutineDispatcher>("io_dispatcher") { Dispatchers.IO }
        // The handler named "sdk" has an empty body, so an exception handed to it produces no
        // output.
        register<CoroutineExceptionHandler>("sdk") { CoroutineExceptionHandler { _, _ -> } }
        // Its default is Dispatchers.Default, the same object "default_dispatcher" resolves to, so
        // code using either reaches one dispatcher.
        register<ISDKDispatchers> { object : ISDKDispatchers { override val default = Dispatchers.Default } }
        // "ad_req" completes the named GetRequestPolicy keys begun in registerFactories; unlike
        // those three, it is a plain object.
        register<GetRequestPolicy>("ad_req") { object : GetRequestPolicy {} }
        // Four byte stores are plain objects; "privacy.pb" is absent here because
        // registerFactories backs it with a file-based DataStore.
        register<ByteStringDataSource>("gateway_cache.pb") { object : ByteStringDataSource {} }
        register<ByteStringDataSource>("privacy_fsm.pb") { object : ByteStringDataSource {} }
        register<ByteStringDataSource>("native_configuration.pb") { object : ByteStringDataSource {} }
        register<ByteStringDataSource>("iap_transaction.pb") { object : ByteStringDataSource {} }
        // Its flush does nothing, so UnityAdsModule.publicApiJob's completion flush has no effect
        // when given this repository.
        register<DiagnosticEventRepository> { object : DiagnosticEventRepository { override fun flush() {} } }
        // Each remaining type is keyed under the empty name, and its object is built on first
        // resolve and returned on every later one.
        register<GatewayClient> { object : GatewayClient {} }
        register<HttpClient> { object : HttpClient {} }
        register<IEventSender> { object : IEventSender {} }
        register<NativeConfiguration> { object : NativeConfiguration {} }
        register<InitializeStateNetworkError> { object : InitializeStateNetworkError {} }
        register<GetAdAssetLoader> { object : GetAdAssetLoader {} }
        register<GetWebViewCacheAssetLoader> { object : GetWebViewCacheAssetLoader {} }
        register<GameServerIdReader> { object : GameServerIdReader {} }
        register<LegacyUserConsentDataSource> { object : LegacyUserConsentDataSource {} }
        register<MediationDataSource> { object : MediationDataSource {} }
        register<UniversalRequestDataSource> { object : UniversalRequestDataSource {} }
        register<WebviewConfigurationDataSource> { object : WebviewConfigurationDataSource {} }
        register<OmidManager> { object : OmidManager {} }
        register<SDKPropertiesManager> { object : SDKPropertiesManager {} }
        register<StorageManager> { object : StorageManager {} }
        register<TransactionEventManager> { object : TransactionEventManager {} }
        register<AdRepository> { object : AdRepository {} }
        register<CacheRepository> { object : CacheRepository {} }
        register<CampaignRepository> { object : CampaignRepository {} }
        register<DeveloperConsentRepository> { object : DeveloperConsentRepository {} }
        register<DeviceInfoRepository> { object : DeviceInfoRepository {} }
        register<BuildHeaderBiddingToken> { object : BuildHeaderBiddingToken {} }
        register<GetAdDataRefreshRequest> { object : GetAdDataRefreshRequest {} }
        register<GetAdPlayerConfigRequest> { object : GetAdPlayerConfigRequest {} }
        register<GetAdRequest> { object : GetAdRequest {} }
        register<GetInitializationCompletedRequest> { object : GetInitializationCompletedRequest {} }
        register<GetInitializationRequest> { object : GetInitializationRequest {} }
        register<GetInitializationState> { object : GetInitializationState {} }
        register<HandleGatewayAdResponse> { object : HandleGatewayAdResponse {} }
        register<InitializeOMSDK> { object : InitializeOMSDK {} }
        register<BackgroundWorker> { object : BackgroundWorker {} }
    }
}
