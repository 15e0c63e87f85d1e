// Stand-ins for the ad SDK's managers that the factories in com.unity3d.services.core.di name.
package com.unity3d.ads.core.data.manager

interface OmidManager
interface SDKPropertiesManager
interface StorageManager
interface TransactionEventManager
