// Stand-in for the ad SDK's GameServerIdReader.
package com.unity3d.ads.core.configuration

interface GameServerIdReader
