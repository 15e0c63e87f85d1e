/*
 * Creates an AndroidSendWebViewClientErrorDiagnostics that takes only the unnamed
 * SendDiagnosticEvent service from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

internal class SendWebViewClientErrorDiagnosticsFactory(
    private val registry: ServicesRegistry
): () -> SendWebViewClientErrorDiagnostics {
    /**
     * The diagnostic sender is resolved again on each invocation, through the same key the other
     * factories use.
     */
    override fun invoke(): SendWebViewClientErrorDiagnostics = AndroidSendWebViewClientErrorDiagnostics(
        registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent
    )
}
