package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher
import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase

internal class GetWebViewBridgeUseCaseFactory(private val registry: ServicesRegistry) : () -> GetWebViewBridgeUseCase {
  override fun invoke(): GetWebViewBridgeUseCase {
    // The key name 'default_dispatcher' must match the registration; InitializeBoldSDKFactory
    // resolves CoroutineDispatcher under the same name.
    return CommonGetWebViewBridgeUseCase(registry.resolveService(
        ServiceKey(
            "default_dispatcher",
            CoroutineDispatcher::class
        )
    ) as CoroutineDispatcher)
  }
}
