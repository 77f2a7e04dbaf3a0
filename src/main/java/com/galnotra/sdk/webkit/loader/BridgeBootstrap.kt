package com.galnotra.sdk.webkit.loader

import android.content.Context

/** Start-up of the web JS bridges: keeps the application context they use; later calls keep the first. */
object BridgeBootstrap {
    @Volatile
    var context: Context? = null
        private set

    fun bootstrap(context: Context) {
        if (this.context == null) this.context = context.applicationContext
    }
}
