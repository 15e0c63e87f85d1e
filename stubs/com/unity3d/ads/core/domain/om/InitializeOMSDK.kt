// Stand-in for the ad SDK's InitializeOMSDK.
package com.unity3d.ads.core.domain.om

interface InitializeOMSDK
