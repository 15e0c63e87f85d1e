/*
 * Checks the wiring that UnityAdsServices.createRegistry builds, under Robolectric. Each test
 * resolves a consumer by its registered interface and casts it to the class that exposes its
 * dependencies. It then asserts by identity that each dependency is the instance its expected key
 * yields. Identity holds because each key resolves to one lazily built instance, and JUnit makes a
 * new test object, and so a new registry, for every test.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.properties.ClientProperties
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UnityAdsServicesTest {
    private val registry = UnityAdsServices.createRegistry()

    /**
     * T must be the type the provider was registered under; resolving a concrete class such as
     * AndroidLoad would be another key and throw.
     */
    private inline fun <reified T : Any> get(named: String = ""): T = registry.resolveService(ServiceKey(named, T::class))

    private val defaultDispatcher get() = get<CoroutineDispatcher>("default_dispatcher")
    private val mainDispatcher get() = get<CoroutineDispatcher>("main_dispatcher")

    @Before
    fun setApplicationContext() {
        // Runs after the registry field is built but before any test resolves a key, which is when
        // providers first run.
        ClientProperties.setApplicationContext(RuntimeEnvironment.getApplication())
    }

    @Test
    fun initializeBoldSdkGetsTheInitRequestPolicy() {
        val sdk = get<InitializeBoldSDK>() as AndroidInitializeBoldSDK
        assertSame(get<GetRequestPolicy>("init_req"), sdk.getRequestPolicy)
        assertTrue(sdk.getRequestPolicy is GetInitRequestPolicy)
        // The two named policies are distinct objects, so the name, not only the type, selects the
        // entry.
        assertNotSame(get<GetRequestPolicy>("other_req"), sdk.getRequestPolicy)
        assertSame(defaultDispatcher, sdk.defaultDispatcher)
        assertSame(get<SessionRepository>(), sdk.sessionRepository)
    }

    @Test
    fun eventObserversGetTheDefaultDispatcher() {
        val observers = (get<InitializeBoldSDK>() as AndroidInitializeBoldSDK).eventObservers
        // Precondition: were main and default the same object, the assertSame checks below could
        // not catch a consumer wired to the wrong one.
        assertNotSame(mainDispatcher, defaultDispatcher)
        assertSame(defaultDispatcher, observers.operativeEventObserver.defaultDispatcher)
        assertSame(defaultDispatcher, observers.diagnosticEventObserver.defaultDispatcher)
        assertSame(defaultDispatcher, observers.transactionEventObserver.defaultDispatcher)
        assertSame(get<ByteStringDataSource>("iap_transaction.pb"), observers.transactionEventObserver.iapTransactionDataSource)
    }

    @Test
    fun loadGetsTheAdRequestPolicy() {
        val load = get<Load>() as AndroidLoad
        // A second resolve returns the same Load because the lazy entry runs its provider once.
        assertSame(load, get<Load>())
        // "ad_req" is registered after the factories, so this also shows that a factory-built
        // consumer reaches a key added later.
        assertSame(get<GetRequestPolicy>("ad_req"), load.getAdRequestPolicy)
        assertSame(defaultDispatcher, load.defaultDispatcher)
        assertSame(get<GatewayClient>(), load.gatewayClient)
        assertSame(get<AdRepository>(), load.adRepository)
    }

    @Test
    fun showGetsItsRepositoryReaderAndDiagnostics() {
        val show = get<Show>() as AndroidShow
        assertSame(get<AdRepository>(), show.adRepository)
        assertSame(get<GameServerIdReader>(), show.gameServerIdReader)
        assertTrue(show.sendDiagnosticEvent is AndroidSendDiagnosticEvent)
    }

    @Test
    fun legacyShowUseCaseGetsTheMainDispatcher() {
        val useCase = get<LegacyShowUseCase>()
        assertSame(mainDispatcher, useCase.mainDispatcher)
        assertSame(get<Show>(), useCase.show)
        assertSame(get<SessionRepository>(), useCase.sessionRepository)
    }

    @Test
    fun getAdPlayerGetsItsScopeAndDispatchers() {
        val getAdPlayer = get<GetAdPlayer>() as CommonGetAdPlayer
        assertSame(defaultDispatcher, getAdPlayer.defaultDispatcher)
        assertSame(get<AdPlayerScope>(), getAdPlayer.adPlayerScope)
        val executeRequest = getAdPlayer.executeAdViewerRequest as AndroidExecuteAdViewerRequest
        assertSame(get<CoroutineDispatcher>("io_dispatcher"), executeRequest.ioDispatcher)
        val openMeasurement = getAdPlayer.openMeasurementRepository as AndroidOpenMeasurementRepository
        assertSame(mainDispatcher, openMeasurement.mainDispatcher)
    }

    @Test
    fun sessionRepositoryGetsTheFourStoresInOrder() {
        val repository = get<SessionRepository>() as AndroidSessionRepository
        val stores = listOf("gateway_cache.pb", "privacy.pb", "privacy_fsm.pb", "native_configuration.pb")
        // List equality compares element by element in order, so swapping two of the four
        // same-typed arguments fails; each element's equals is identity here.
        assertEquals(
            stores.map { get<ByteStringDataSource>(it) },
            with(repository) { listOf(gatewayCacheDataSource, privacyDataSource, privacyFsmDataSource, nativeConfigurationDataSource) }
        )
        // The cast reaches the DataStore behind the one file-backed store, which must be the very
        // object registered as DataStore under the same name.
        val privacyStore = (repository.privacyDataSource as PrivacyByteStringDataSource).dataStore
        assertSame(get<DataStore<ByteArray>>("privacy.pb"), privacyStore)
        // updateData returns once the bytes are written and runBlocking waits for it, so the file
        // can be read at once; ByteArraySerializer writes bytes as they are, so [1, 2] in gives
        // exactly [1, 2] on disk.
        runBlocking { privacyStore.updateData { byteArrayOf(1, 2) } }
        val file = File(RuntimeEnvironment.getApplication().filesDir, "datastore/privacy.pb")
        assertArrayEquals(byteArrayOf(1, 2), file.readBytes())
    }

    @Test
    fun unregisteredKeyFails() {
        // GetRequestPolicy has other named entries but none called "missing", so this checks that
        // the name is part of the lookup; the message holds the data class's toString, which lists
        // both fields.
        val key = ServiceKey("missing", GetRequestPolicy::class)
        val error = assertThrows(IllegalStateException::class.java) { registry.resolveService<Any>(key) }
        assertTrue(error.message!!.contains(key.toString()))
    }
}
