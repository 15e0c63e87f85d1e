/*
 * Produces the privacy ByteStringDataSource in two steps: the DataStore registered under the
 * privacy.pb key is resolved, then passed to the module's privacyDataStore function, which builds
 * the source.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource

import androidx.datastore.core.DataStore

internal class PrivacyByteStringDataSourceProvider(
    private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    override fun invoke(): ByteStringDataSource {
        return moduleInstance.privacyDataStore(
            dataStore = registry.resolveService(ServiceKey("privacy.pb", DataStore::class))
        )
    }
}
