package com.unity3d.services.core.di

import c5.h0_2

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository

internal class OpenMeasurementRepositoryFactory(
    private val registry: ServicesRegistry
): () -> OpenMeasurementRepository {
    /**
     * The h0_2 must be the one registered as "main_dispatcher". The unnamed key would look up a
     * different entry.
     */
    override fun invoke(): OpenMeasurementRepository = AndroidOpenMeasurementRepository(
        registry.resolveService(ServiceKey("main_dispatcher", h0_2::class)) as h0_2,
        registry.resolveService(ServiceKey("", OmidManager::class)) as OmidManager
    )
}
