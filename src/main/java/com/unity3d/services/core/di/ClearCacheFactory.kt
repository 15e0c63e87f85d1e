/*
 * Creates a CommonClearCache from the same two unnamed registry entries that the cache file
 * factory resolves: CacheRepository and SendDiagnosticEvent.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.CommonClearCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class ClearCacheFactory(
    private val registry: ServicesRegistry
): () -> ClearCache {
    /**
     * Arguments go in constructor order, the repository first and then the diagnostic sender.
     */
    override fun invoke(): ClearCache = CommonClearCache(
        registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
