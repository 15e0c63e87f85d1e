// Stand-in for the ad SDK's HttpClient.
package com.unity3d.services.core.network.core

interface HttpClient
