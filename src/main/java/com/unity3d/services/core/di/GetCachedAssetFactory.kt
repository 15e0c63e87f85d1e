/*
 * Builds a GetCachedAsset from the registry's CacheRepository and Context, both looked up only
 * when the factory is invoked.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset

internal class GetCachedAssetFactory(private val registry: ServicesRegistry) : () -> GetCachedAsset {
  override fun invoke(): GetCachedAsset {
    // Arguments resolve left to right, and an object of the wrong type fails the cast.
    return GetCachedAsset(registry.resolveService(
        ServiceKey(
            "",
            CacheRepository::class
        )
    ) as CacheRepository, registry.resolveService(
      ServiceKey(
          "",
          Context::class
      )
  ) as Context)
  }
}
