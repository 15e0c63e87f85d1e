/*
 * Stateless singleton factory that returns a fresh ConfigurationReader, needing no registry
 * lookups, every time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

internal object ConfigurationReaderProvider : () -> ConfigurationReader {
    override fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
