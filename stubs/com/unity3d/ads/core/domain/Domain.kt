// Stand-ins for the ad SDK's use cases that the factories in com.unity3d.services.core.di name.
package com.unity3d.ads.core.domain

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * None of these interfaces declares a member, so nothing can be called through them, whereas the
 * SDK's use cases of these names carry their operations.
 */
interface AwaitInitialization
interface BuildHeaderBiddingToken
interface CacheFile
interface ClearCache
interface ExecuteAdViewerRequest
interface GetAdDataRefreshRequest
interface GetAdObject
interface GetAdPlayer
interface GetAdPlayerConfigRequest
interface GetAdRequest
interface GetAsyncHeaderBiddingToken
interface GetByteStringId
interface GetHeaderBiddingToken
interface GetInitializationCompletedRequest
interface GetInitializationRequest
interface GetInitializationState
interface GetLimitedSessionToken
interface GetOpenGLRendererInfo
interface GetRequestPolicy
interface GetSharedDataTimestamps
interface GetUniversalRequestForPayLoad
interface GetUniversalRequestSharedData
interface GetWebViewBridgeUseCase
interface HandleGatewayAdResponse
interface HandleGatewayInitializationResponse
interface HandleGatewayUniversalResponse
interface HandleOpenUrl
interface InitializeBoldSDK
interface Load
interface Refresh
interface SendDiagnosticEvent
interface SendWebViewClientErrorDiagnostics
interface Show
interface TriggerInitializationCompletedRequest

/**
 * Each class below only keeps its constructor arguments as properties and has no behaviour, so
 * building one runs none of the SDK's work.
 */
class AndroidGenerateByteStringId : GetByteStringId
class AndroidGetSharedDataTimestamps : GetSharedDataTimestamps
class AndroidHandleOpenUrl(val context: Context) : HandleOpenUrl
class CommonAwaitInitialization(val sessionRepository: SessionRepository) : AwaitInitialization
class CommonGetAdObject(val adRepository: AdRepository) : GetAdObject
class CommonGetHeaderBiddingToken(val buildHeaderBiddingToken: BuildHeaderBiddingToken) : GetHeaderBiddingToken
class CommonGetWebViewBridgeUseCase(val defaultDispatcher: CoroutineDispatcher) : GetWebViewBridgeUseCase
class GetInitRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class GetOperativeEventRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class GetOtherRequestPolicy(val sessionRepository: SessionRepository) : GetRequestPolicy
class AndroidGetOpenGLRendererInfo(val sessionRepository: SessionRepository) : GetOpenGLRendererInfo
class AndroidSendWebViewClientErrorDiagnostics(val sendDiagnosticEvent: SendDiagnosticEvent) : SendWebViewClientErrorDiagnostics
class GetLatestWebViewConfiguration(val webviewConfigurationDataSource: WebviewConfigurationDataSource)
class GetPrivacyUpdateRequest(val getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad)
class TriggerInitializeListener(val mainDispatcher: CoroutineDispatcher)

class AndroidGetUniversalRequestForPayLoad(
    val getUniversalRequestSharedData: GetUniversalRequestSharedData
) : GetUniversalRequestForPayLoad

class AndroidExecuteAdViewerRequest(
    val ioDispatcher: CoroutineDispatcher,
    val httpClient: HttpClient
) : ExecuteAdViewerRequest

class CommonCacheFile(
    val cacheRepository: CacheRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent
) : CacheFile

class CommonClearCache(
    val cacheRepository: CacheRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent
) : ClearCache

class AndroidSendDiagnosticEvent(
    val diagnosticEventRepository: DiagnosticEventRepository,
    val getDiagnosticEventRequest: GetDiagnosticEventRequest
) : SendDiagnosticEvent

class AndroidHandleGatewayUniversalResponse(
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository
) : HandleGatewayUniversalResponse

class GetCachedAsset(val cacheRepository: CacheRepository, val context: Context)

class AndroidGetLimitedSessionToken(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val mediationRepository: MediationRepository
) : GetLimitedSessionToken

class AndroidShow(
    val adRepository: AdRepository,
    val gameServerIdReader: GameServerIdReader,
    val sendDiagnosticEvent: SendDiagnosticEvent
) : Show

class SendPrivacyUpdateRequest(
    val getPrivacyUpdateRequest: GetPrivacyUpdateRequest,
    val getRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient
)

class AndroidRefresh(
    val defaultDispatcher: CoroutineDispatcher,
    val getAdDataRefreshRequest: GetAdDataRefreshRequest,
    val getAdRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient
) : Refresh

class AndroidTriggerInitializationCompletedRequest(
    val getInitializationCompletedRequest: GetInitializationCompletedRequest,
    val getRequestPolicy: GetRequestPolicy,
    val gatewayClient: GatewayClient,
    val sendDiagnosticEvent: SendDiagnosticEvent
) : TriggerInitializationCompletedRequest

class AndroidHandleGatewayInitializationResponse(
    val transactionEventManager: TransactionEventManager,
    val triggerInitializationCompletedRequest: TriggerInitializationCompletedRequest,
    val sessionRepository: SessionRepository,
    val initScope: CoroutineScope
) : HandleGatewayInitializationResponse

class AndroidGetUniversalRequestSharedData(
    val getSharedDataTimestamps: GetSharedDataTimestamps,
    val sessionRepository: SessionRepository,
    val deviceInfoRepository: DeviceInfoRepository,
    val getLimitedSessionToken: GetLimitedSessionToken,
    val developerConsentRepository: DeveloperConsentRepository
) : GetUniversalRequestSharedData

class AndroidGetWebViewContainerUseCase(
    val context: Context,
    val client: AndroidWebViewClient,
    val sendWebViewClientErrorDiagnostics: SendWebViewClientErrorDiagnostics,
    val mainDispatcher: CoroutineDispatcher,
    val defaultDispatcher: CoroutineDispatcher
)

class CommonInitAwaitingGetHeaderBiddingToken(
    val getHeaderBiddingToken: GetHeaderBiddingToken,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getInitializationState: GetInitializationState,
    val awaitInitialization: AwaitInitialization,
    val sessionRepository: SessionRepository
) : GetAsyncHeaderBiddingToken

class CommonGetAdPlayer(
    val deviceInfoRepository: DeviceInfoRepository,
    val sessionRepository: SessionRepository,
    val executeAdViewerRequest: ExecuteAdViewerRequest,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val defaultDispatcher: CoroutineDispatcher,
    val adPlayerScope: CoroutineScope,
    val openMeasurementRepository: OpenMeasurementRepository
) : GetAdPlayer

class LegacyShowUseCase(
    val mainDispatcher: CoroutineDispatcher,
    val show: Show,
    val adRepository: AdRepository,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val getOperativeEventApi: GetOperativeEventApi,
    val getInitializationState: GetInitializationState,
    val sessionRepository: SessionRepository
)

class AndroidLoad(
    val defaultDispatcher: CoroutineDispatcher,
    val getAdRequest: GetAdRequest,
    val getAdPlayerConfigRequest: GetAdPlayerConfigRequest,
    val getAdRequestPolicy: GetRequestPolicy,
    val handleGatewayAdResponse: HandleGatewayAdResponse,
    val sessionRepository: SessionRepository,
    val gatewayClient: GatewayClient,
    val adRepository: AdRepository
) : Load

class AndroidInitializeBoldSDK(
    val defaultDispatcher: CoroutineDispatcher,
    val initializeOMSDK: InitializeOMSDK,
    val getInitializationRequest: GetInitializationRequest,
    val getRequestPolicy: GetRequestPolicy,
    val clearCache: ClearCache,
    val handleGatewayInitializationResponse: HandleGatewayInitializationResponse,
    val gatewayClient: GatewayClient,
    val sessionRepository: SessionRepository,
    val eventObservers: EventObservers,
    val triggerInitializeListener: TriggerInitializeListener,
    val sendDiagnosticEvent: SendDiagnosticEvent,
    val diagnosticEventRepository: DiagnosticEventRepository,
    val storageManager: StorageManager,
    val configurationReader: ConfigurationReader,
    val sdkPropertiesManager: SDKPropertiesManager
) : InitializeBoldSDK
