/*
 * ModuleBootstrap creates implementations by class name and passes them the Context.
 */
package com.galnotra.sdk.base.spi

import android.content.Context

interface ModuleLoader {
    fun load(context: Context)
}
