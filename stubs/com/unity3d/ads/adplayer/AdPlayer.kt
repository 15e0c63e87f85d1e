// Stand-ins for the ad SDK's ad player types that the factories in com.unity3d.services.core.di name.
package com.unity3d.ads.adplayer

import com.unity3d.ads.core.domain.GetCachedAsset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

interface GetAdAssetLoader
interface GetWebViewCacheAssetLoader

class AdPlayerScope(val dispatcher: CoroutineDispatcher) : CoroutineScope by CoroutineScope(dispatcher)

class AndroidWebViewClient(
    val getWebViewCacheAssetLoader: GetWebViewCacheAssetLoader,
    val getAdAssetLoader: GetAdAssetLoader,
    val getCachedAsset: GetCachedAsset
)
