/*
 * Assembles an EventObservers value from the operative, diagnostic and transaction observers
 * resolved from the registry. The arguments are positional, in operative, diagnostic, transaction
 * order, and must stay aligned with the EventObservers constructor.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal class EventObserversProvider(private val registry: ServicesRegistry) : () -> EventObservers {
    override fun invoke(): EventObservers {
        return EventObservers(
            registry.resolveService(ServiceKey("", OperativeEventObserver::class)) as OperativeEventObserver,
            registry.resolveService(ServiceKey("", DiagnosticEventObserver::class)) as DiagnosticEventObserver,
            registry.resolveService(ServiceKey("", TransactionEventObserver::class)) as TransactionEventObserver
        )
    }
}
