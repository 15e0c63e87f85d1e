/*
 * Assembles the GetAdPlayer use case by returning a new CommonGetAdPlayer whose seven
 * collaborators are resolved from the registry inside invoke. Among them are the device-info,
 * session and open-measurement repositories, the ad-viewer request executor, the diagnostic event
 * sender, the default dispatcher and the registered AdPlayerScope.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlinx.coroutines.CoroutineDispatcher

internal class GetAdPlayerProvider(
    private val registry: ServicesRegistry
) : () -> GetAdPlayer {
    override fun invoke(): GetAdPlayer {
        // Only the dispatcher key carries a name, default_dispatcher; changing it would select a
        // different registered dispatcher, or none at all, while the code still compiles.
        return CommonGetAdPlayer(
            deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)),
            executeAdViewerRequest = registry.resolveService(ServiceKey("", ExecuteAdViewerRequest::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)),
            // the registered AdPlayerScope is passed on as a plain coroutine scope
            adPlayerScope = registry.resolveService(ServiceKey("", AdPlayerScope::class)),
            openMeasurementRepository = registry.resolveService(ServiceKey("", OpenMeasurementRepository::class))
        )
    }

}
