/*
 * Binds the GetTransactionRequest interface to CommonGetTransactionRequest, whose single
 * dependency is the DeviceInfoRepository resolved from the registry. Swapping implementations
 * means changing only the constructor call in invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.CommonGetTransactionRequest
import com.unity3d.ads.core.domain.events.GetTransactionRequest

internal class GetTransactionRequestProvider(private val registry: ServicesRegistry) : () -> GetTransactionRequest {
    override fun invoke(): GetTransactionRequest {
        return CommonGetTransactionRequest(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository
        )
    }
}
