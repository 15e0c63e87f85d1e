/*
 * Wraps the registry's unnamed AdRepository entry in a new CommonGetAdObject each time the factory
 * is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import com.unity3d.ads.core.domain.GetAdObject

internal class GetAdObjectFactory(
    private val registry: ServicesRegistry
): () -> GetAdObject {
    /**
     * An entry that is not an AdRepository fails at the cast.
     */
    override fun invoke(): GetAdObject = CommonGetAdObject(
        registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository
    )
}
