/*
 * Creates a StoreEventListenerFactory on every call, passing it the StoreWebViewEventSender that
 * the registry resolves.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory

internal class StoreEventListenerFactoryProvider(
    private val registry: ServicesRegistry
) : () -> StoreEventListenerFactory {
    override fun invoke(): StoreEventListenerFactory {
        return StoreEventListenerFactory(
            storeWebViewEventSender = registry.resolveService(ServiceKey("", StoreWebViewEventSender::class))
        )
    }
}
