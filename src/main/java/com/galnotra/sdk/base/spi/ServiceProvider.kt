/*
 * Supplies instances of a service type from exactly one source: a fixed value, a factory or an
 * implementation class. A fixed value is returned as is. Singleton mode creates one instance
 * lazily and reuses it, while other modes create one per call. Creation errors are logged and give
 * null.
 */
package com.galnotra.sdk.base.spi

import android.util.Log
import java.util.concurrent.Callable
import kotlin.reflect.KClass

class ServiceProvider<T : Any>(
    val type: Class<T>,
    val name: String? = null,
    private val isSingleton: Boolean = true,
    private val implementationClass: Class<out T>? = null,
    private val factory: Callable<out T>? = null,
    private val value: T? = null
) {

    init {
        val providesSource = listOfNotNull(value, implementationClass, factory)
        // Passing two sources, or none, throws IllegalStateException at construction.
        check(providesSource.size == 1) { "$this[$type][$name] must provides service in exactly one way" }
    }

    private val singletonValue: T? by lazy {
        if (isSingleton) {
            newInstance()
        } else {
            null
        }
    }

    fun getInstance(): T? {
        return value ?: if (isSingleton) getSingleton() else newInstance()
    }

    private fun getSingleton(): T? = singletonValue

    @Suppress("UNCHECKED_CAST")
    private fun newInstance(): T? = runCatching {
        // The factory is tried first, then a Kotlin object instance, then a public no-argument
        // constructor.
        factory?.call() ?:
        (implementationClass?.kotlin?.getObjectInstanceOrNull()) ?: (implementationClass?.getConstructor()?.run {
            isAccessible = true
            newInstance()
        })
    }.onFailure {
        Log.e("ServiceProvider", "Failed to create instance of $type", it)
    }.getOrNull() as T

    private fun KClass<*>.getObjectInstanceOrNull(): Any? {
        return runCatching { objectInstance }
            .onFailure {
                Log.e("ServiceProvider", "Failed to get object instance of $this", it)
            }.getOrNull()
    }
}
