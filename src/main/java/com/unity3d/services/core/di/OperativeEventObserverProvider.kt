/*
 * Builds an OperativeEventObserver from five registry services: GetUniversalRequestForPayLoad, the
 * "default_dispatcher" CoroutineDispatcher, the OperativeEventRepository, the
 * UniversalRequestDataSource and the BackgroundWorker. The list matches the diagnostic observer's
 * except that no batch-request builder is passed and the repository is the operative one.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker

internal class OperativeEventObserverProvider(private val registry: ServicesRegistry) : () -> OperativeEventObserver {
    override fun invoke(): OperativeEventObserver {
        // Only the dispatcher is picked by a name. Changing "default_dispatcher" to another
        // qualifier would still compile, because the cast checks only the CoroutineDispatcher
        // type.
        return OperativeEventObserver(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
            registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource,
            registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker
        )
    }
}
