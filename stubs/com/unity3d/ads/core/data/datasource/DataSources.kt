// Stand-ins for the ad SDK's data sources that the factories in com.unity3d.services.core.di name.
package com.unity3d.ads.core.data.datasource

interface ByteStringDataSource
interface LegacyUserConsentDataSource
interface MediationDataSource
interface UniversalRequestDataSource
interface WebviewConfigurationDataSource
