/*
 * Constructs an AndroidMediationRepository over the unnamed MediationDataSource from the registry
 * and returns it as a MediationRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import com.unity3d.ads.core.data.repository.MediationRepository

internal class MediationRepositoryFactory(
    private val registry: ServicesRegistry
): () -> MediationRepository {
    /**
     * A new repository is created on each invocation.
     */
    override fun invoke(): MediationRepository = AndroidMediationRepository(
        registry.resolveService(ServiceKey("", MediationDataSource::class)) as MediationDataSource
    )
}
