package com.galnotra.sdk.base.vip

import com.galnotra.sdk.common.util.LLog

/** The VIP module; InitManager calls init() once the remote config has been fetched. */
object LilithVip {
    fun init() {
        LLog.d("LilithVip", "init")
    }
}
