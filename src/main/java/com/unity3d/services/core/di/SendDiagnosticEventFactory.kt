/*
 * Builds an AndroidSendDiagnosticEvent from the unnamed DiagnosticEventRepository and
 * GetDiagnosticEventRequest entries in the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventFactory(
    private val registry: ServicesRegistry
): () -> SendDiagnosticEvent {
    /**
     * The cache file, clear cache, session, show and web view error factories all resolve the
     * SendDiagnosticEvent key and so depend on what this factory supplies.
     */
    override fun invoke(): SendDiagnosticEvent = AndroidSendDiagnosticEvent(
        registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
        registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)) as GetDiagnosticEventRequest
    )
}
