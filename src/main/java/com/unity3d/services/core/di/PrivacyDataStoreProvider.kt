/*
 * Builds the raw DataStore of bytes for privacy data by calling the module's privacyDataStore with
 * the app context and the io_dispatcher dispatcher.
 */
package com.unity3d.services.core.di

import android.content.Context

import kotlinx.coroutines.CoroutineDispatcher

import androidx.datastore.core.DataStore

internal class PrivacyDataStoreProvider(
    private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry
) : () -> DataStore<ByteArray> {
    override fun invoke(): DataStore<ByteArray> {
        // This overload takes a context and a dispatcher, unlike the one taking a DataStore; the
        // named arguments choose between the two.
        return moduleInstance.privacyDataStore(
            context = registry.resolveService(ServiceKey("", Context::class)),
            dispatcher = registry.resolveService(
                ServiceKey("io_dispatcher", CoroutineDispatcher::class)
            )
        )
    }
}
