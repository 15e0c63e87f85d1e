/*
 * Builds an AndroidGetOpenGLRendererInfo from the registry's SessionRepository and returns it as a
 * GetOpenGLRendererInfo, with each invoke making a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

internal class GetOpenGLRendererInfoFactory(private val registry: ServicesRegistry) : () -> GetOpenGLRendererInfo {
  override fun invoke(): GetOpenGLRendererInfo {
    return AndroidGetOpenGLRendererInfo(registry.resolveService(
      ServiceKey(
          "",
          SessionRepository::class
      )
  ) as SessionRepository)
  }
}
