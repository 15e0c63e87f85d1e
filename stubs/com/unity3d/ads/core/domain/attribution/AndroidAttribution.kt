// Stand-in for the ad SDK's AndroidAttribution.
package com.unity3d.ads.core.domain.attribution

import android.content.Context
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.domain.ISDKDispatchers

/**
 * This stub only stores its three constructor arguments and has no methods, so no attribution work
 * happens.
 */
class AndroidAttribution(
    val context: Context,
    val dispatchers: ISDKDispatchers,
    val sessionRepository: SessionRepository
)
