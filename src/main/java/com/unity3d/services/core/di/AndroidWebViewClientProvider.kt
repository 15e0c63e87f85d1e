/*
 * Produces a new AndroidWebViewClient per call, combining the two asset-loader getters and the
 * cached-asset lookup that the registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.domain.GetCachedAsset

internal class AndroidWebViewClientProvider(
    private val registry: ServicesRegistry
) : () -> AndroidWebViewClient {
    override fun invoke(): AndroidWebViewClient {
        // Every dependency is resolved again on each invoke, so whatever the registry returns at
        // that moment is what the new client receives.
        return AndroidWebViewClient(
            getWebViewCacheAssetLoader = registry.resolveService(ServiceKey("", GetWebViewCacheAssetLoader::class)),
            getAdAssetLoader = registry.resolveService(ServiceKey("", GetAdAssetLoader::class)),
            getCachedAsset = registry.resolveService(ServiceKey("", GetCachedAsset::class))
        )
    }
}
