// Stand-in for the ad SDK's GatewayClient.
package com.unity3d.ads.gatewayclient

interface GatewayClient
