package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository

internal class OpenMeasurementRepositoryFactory(
    private val registry: ServicesRegistry
): () -> OpenMeasurementRepository {
    /**
     * The CoroutineDispatcher must be the one registered as "main_dispatcher". The unnamed key would look up a
     * different entry.
     */
    override fun invoke(): OpenMeasurementRepository = AndroidOpenMeasurementRepository(
        registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        registry.resolveService(ServiceKey("", OmidManager::class)) as OmidManager
    )
}
