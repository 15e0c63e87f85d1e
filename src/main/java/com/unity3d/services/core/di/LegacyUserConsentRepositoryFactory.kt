/*
 * Produces an AndroidLegacyUserConsentRepository backed by the registry's unnamed
 * LegacyUserConsentDataSource and returns it as a LegacyUserConsentRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository

internal class LegacyUserConsentRepositoryFactory(
    private val registry: ServicesRegistry
): () -> LegacyUserConsentRepository {
    /**
     * Only the data source comes from the registry, and the factory keeps no other state, so each
     * call yields a separate repository object.
     */
    override fun invoke(): LegacyUserConsentRepository = AndroidLegacyUserConsentRepository(
        registry.resolveService(ServiceKey("", LegacyUserConsentDataSource::class)) as LegacyUserConsentDataSource
    )
}
