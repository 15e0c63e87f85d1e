/*
 * Builds a CommonGetHeaderBiddingToken around the unnamed BuildHeaderBiddingToken service taken
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.BuildHeaderBiddingToken
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken

internal class GetHeaderBiddingTokenFactory(
    private val registry: ServicesRegistry
): () -> GetHeaderBiddingToken {
    /**
     * The builder is resolved when invoke runs, not when the factory is constructed.
     */
    override fun invoke(): GetHeaderBiddingToken = CommonGetHeaderBiddingToken(
        registry.resolveService(ServiceKey("", BuildHeaderBiddingToken::class)) as BuildHeaderBiddingToken
    )
}
