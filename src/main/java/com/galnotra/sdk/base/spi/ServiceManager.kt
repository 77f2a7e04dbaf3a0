package com.galnotra.sdk.base.spi

import java.util.concurrent.ConcurrentHashMap

/**
 * The registry the module loaders fill (ModuleBootstrap): one provider per service type (and
 * optional name); get() hands out the instance of the type's unnamed provider, or null when
 * nothing is registered.
 */
class ServiceManager private constructor() {

    private val providers = ConcurrentHashMap<String, ServiceProvider<*>>()

    fun put(provider: ServiceProvider<*>) {
        providers[key(provider.type, provider.name)] = provider
    }

    fun <T : Any> get(type: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return providers[type.name]?.getInstance() as T?
    }

    private fun key(type: Class<*>, name: String?) = if (name == null) type.name else "${type.name}#$name"

    companion object {
        @JvmField
        val instance = ServiceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
