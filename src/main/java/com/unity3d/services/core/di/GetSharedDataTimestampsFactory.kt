/*
 * Creates a new AndroidGetSharedDataTimestamps on each call; it takes no dependencies, so this
 * object needs no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

internal object GetSharedDataTimestampsFactory : () -> GetSharedDataTimestamps {
    override fun invoke(): GetSharedDataTimestamps {
        return AndroidGetSharedDataTimestamps()
    }
}
