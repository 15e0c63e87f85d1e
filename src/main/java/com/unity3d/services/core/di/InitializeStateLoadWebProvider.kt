/*
 * Constructs an InitializeStateLoadWeb step on each call, giving it the SDK dispatchers, an HTTP
 * client and the InitializeStateNetworkError state.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

internal class InitializeStateLoadWebProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateLoadWeb {
    override fun invoke(): InitializeStateLoadWeb {
        // The network-error state is resolved as a separate registry entry, so this step receives
        // whatever that entry returns and does not build it itself.
        return InitializeStateLoadWeb(
            dispatchers = registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            errorState = registry.resolveService(ServiceKey("", InitializeStateNetworkError::class)),
            httpClient = registry.resolveService(ServiceKey("", HttpClient::class))
        )
    }
}
