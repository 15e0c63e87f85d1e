/*
 * Creates an AndroidGetWebViewContainerUseCase on each invocation, wiring in the Android context,
 * the web view client, the diagnostics sender for client errors and two coroutine dispatchers, all
 * fetched from the registry given at construction.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

import kotlinx.coroutines.CoroutineDispatcher

internal class AndroidGetWebViewContainerUseCaseProvider(
    private val registry: ServicesRegistry
) : () -> AndroidGetWebViewContainerUseCase {
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        // The main and default dispatchers share the CoroutineDispatcher class and differ only in
        // the key name, so swapping the two names would hand each role the other's dispatcher
        // without any type error.
        return AndroidGetWebViewContainerUseCase(
            context = registry.resolveService(ServiceKey("", Context::class)),
            client = registry.resolveService(ServiceKey("", AndroidWebViewClient::class)),
            sendWebViewClientErrorDiagnostics = registry.resolveService(ServiceKey("", SendWebViewClientErrorDiagnostics::class)),
            mainDispatcher = registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)),
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
        )
    }
}
