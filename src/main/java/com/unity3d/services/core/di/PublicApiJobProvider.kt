/*
 * Produces the Job by calling UnityAdsModule.publicApiJob with the DiagnosticEventRepository from
 * the registry. Creating this job therefore first requires that repository to resolve.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.Job

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository

internal class PublicApiJobProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> Job {
    override fun invoke(): Job {
        return module.publicApiJob(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository
        )
    }
}
