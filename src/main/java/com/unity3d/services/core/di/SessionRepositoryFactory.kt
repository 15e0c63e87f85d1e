/*
 * Creates an AndroidSessionRepository from seven registry entries: four ByteStringDataSource
 * instances told apart by their key names, the unnamed NativeConfiguration, the "io_dispatcher"
 * CoroutineDispatcher and the unnamed SendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import gatewayprotocol.v1.NativeConfigurationOuterClass

internal class SessionRepositoryFactory(
    private val registry: ServicesRegistry
): () -> SessionRepository {
    /**
     * The four ByteStringDataSource arguments share a type, so only their position tells the
     * "gateway_cache.pb", "privacy.pb", "privacy_fsm.pb" and "native_configuration.pb" sources
     * apart, and reordering these lines would swap them without any compile error.
     */
    override fun invoke(): SessionRepository = AndroidSessionRepository(
        registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        registry.resolveService(ServiceKey("native_configuration.pb", ByteStringDataSource::class)) as ByteStringDataSource,
        registry.resolveService(ServiceKey("", NativeConfigurationOuterClass.NativeConfiguration::class)) as NativeConfigurationOuterClass.NativeConfiguration,
        registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
