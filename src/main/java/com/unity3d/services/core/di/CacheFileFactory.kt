/*
 * Builds a CommonCacheFile on each call by resolving the unnamed CacheRepository and
 * SendDiagnosticEvent entries from the ServicesRegistry given to the constructor.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class CacheFileFactory(
    private val registry: ServicesRegistry
): () -> CacheFile {
    /**
     * Each cast fails if the registry returns an entry of another type for that key.
     */
    override fun invoke(): CacheFile = CommonCacheFile(
        registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
