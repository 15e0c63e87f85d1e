// Stand-in for the ad SDK's BackgroundWorker.
package com.unity3d.ads.core.domain.work

interface BackgroundWorker
