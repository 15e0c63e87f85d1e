/*
 * Creates an AndroidHandleOpenUrl bound to the unnamed Context entry from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import com.unity3d.ads.core.domain.HandleOpenUrl

internal class HandleOpenUrlFactory(
    private val registry: ServicesRegistry
): () -> HandleOpenUrl {
    /**
     * Context is looked up on each invocation rather than held by the factory.
     */
    override fun invoke(): HandleOpenUrl = AndroidHandleOpenUrl(
        registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
