package com.unity3d.services.core.di

/**
 * Holds one provider per ServiceKey. A provider runs on the first resolve of its key; later
 * resolves return that same instance.
 */
class ServicesRegistry {
    private val services = HashMap<ServiceKey, Lazy<Any>>()

    fun register(key: ServiceKey, provider: () -> Any) {
        services[key] = lazy(provider)
    }

    /** Registers [provider] under the key of [named] and the provider's result type. */
    inline fun <reified T : Any> register(named: String = "", noinline provider: () -> T) =
        register(ServiceKey(named, T::class), provider)

    @Suppress("UNCHECKED_CAST")
    fun <T> resolveService(key: ServiceKey): T {
        val service = services[key] ?: throw IllegalStateException("No service registered for $key")
        return service.value as T
    }
}
