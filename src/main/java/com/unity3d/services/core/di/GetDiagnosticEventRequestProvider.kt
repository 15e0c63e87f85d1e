/*
 * Creates a GetDiagnosticEventRequest whose only dependency is the GetSharedDataTimestamps service
 * resolved from the registry. The cast fails at invoke time if that key holds another type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class GetDiagnosticEventRequestProvider(private val registry: ServicesRegistry) : () -> GetDiagnosticEventRequest {
    override fun invoke(): GetDiagnosticEventRequest {
        return GetDiagnosticEventRequest(
            registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)) as GetSharedDataTimestamps
        )
    }
}
