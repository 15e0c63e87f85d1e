/*
 * Builds a GetLatestWebViewConfiguration around the registry's WebviewConfigurationDataSource,
 * which is resolved on each invoke and so must be registered before the first call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

internal class GetLatestWebViewConfigurationFactory(private val registry: ServicesRegistry) : () -> GetLatestWebViewConfiguration {
  override fun invoke(): GetLatestWebViewConfiguration {
    return GetLatestWebViewConfiguration(registry.resolveService(
        ServiceKey(
            "",
            WebviewConfigurationDataSource::class
        )
    ) as WebviewConfigurationDataSource)
  }
}
