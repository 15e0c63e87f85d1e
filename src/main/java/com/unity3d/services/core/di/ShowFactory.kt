/*
 * Builds an AndroidShow from the unnamed AdRepository, GameServerIdReader and SendDiagnosticEvent
 * entries in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show

internal class ShowFactory(
    private val registry: ServicesRegistry
): () -> Show {
    /**
     * The three dependencies have distinct types, so their keys differ only by class, and each
     * cast fails on an entry of another type.
     */
    override fun invoke(): Show = AndroidShow(
        registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
        registry.resolveService(ServiceKey("", GameServerIdReader::class)) as GameServerIdReader,
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
