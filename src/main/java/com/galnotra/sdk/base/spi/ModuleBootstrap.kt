/*
 * Instantiates each class named in an assets folder as a ModuleLoader and calls its load with the
 * Context, at most once per process. A volatile flag, checked again under a lock, guards the run.
 * A class that fails to load or instantiate is logged and skipped.
 */
package com.galnotra.sdk.base.spi

import android.content.Context
import android.util.Log

object ModuleBootstrap {
    private const val MODULE_ASSETS_DIR = "lilith_sdk_modules"
    private const val TAG = "ModuleBootstrap"
    private const val TRACE = false

    @Volatile
    private var isBootstrapped = false

    fun bootstrap(context: Context) {
        if (isBootstrapped) return

        synchronized(this) {
            // The first check avoids the lock after bootstrap has run; this second check stops a
            // thread that waited on the lock from loading the modules again.
            if (isBootstrapped) return

            withTrace("ModuleLoader.bootstrap") {
                val moduleLoaders =
                    try {
                        // A missing or unreadable folder yields an empty list, so bootstrap still
                        // marks itself done.
                        context.assets.list(MODULE_ASSETS_DIR) ?: emptyArray()
                    } catch (e: Exception) {
                        emptyArray()
                    }
                moduleLoaders.forEach { clazz ->
                    withTrace("onCreate $clazz") {
                        runCatching {
                            (Class.forName(clazz).newInstance() as ModuleLoader).load(context)
                        }.onFailure {
                            Log.w(TAG, "load module $clazz failed", it)
                        }
                    }
                }
            }
            isBootstrapped = true
        }
    }

    private inline fun <T> withTrace(name: String, block: () -> T): T {
        return block()
    }
}
