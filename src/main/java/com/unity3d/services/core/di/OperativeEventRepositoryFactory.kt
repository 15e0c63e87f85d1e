/*
 * Singleton factory that returns a new OperativeEventRepository, built with no dependencies, on
 * each call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository

internal object OperativeEventRepositoryFactory: () -> OperativeEventRepository {
    override fun invoke(): OperativeEventRepository {
        return OperativeEventRepository()
    }

}
