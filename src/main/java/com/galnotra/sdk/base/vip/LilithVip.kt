package com.galnotra.sdk.base.vip

import com.galnotra.sdk.common.util.LLog

/** The VIP module; init() marks it ready once the remote config has been fetched. */
object LilithVip {
    @Volatile
    var isInitialized: Boolean = false
        private set

    fun init() {
        isInitialized = true
        LLog.d("LilithVip", "init")
    }
}
