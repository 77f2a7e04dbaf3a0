package com.galnotra.sdk

import com.galnotra.sdk.common.callback.ParkInitCallback
import com.galnotra.sdk.common.util.LLog

/**
 * Trace points of the SDK's initialisation: the start (1 = the config must be fetched, 2 = the
 * cached one is used) and its end, success or failure with the code.
 */
object InitializeFunnel {
    private const val TAG = "InitializeFunnel"

    fun callInitialize(step: Int) {
        LLog.reportTraceLog(TAG, "initialize start, step=$step")
    }

    /** Wraps the game's callback so that its result is traced too; null stays null. */
    @JvmStatic
    fun wrapCallback(callback: ParkInitCallback?): ParkInitCallback? {
        if (callback == null) return null
        return object : ParkInitCallback {
            override fun initSuccess() {
                LLog.reportTraceLog(TAG, "initialize success")
                callback.initSuccess()
            }

            override fun initFail(errCode: String) {
                LLog.reportTraceLog(TAG, "initialize fail, code=$errCode")
                callback.initFail(errCode)
            }
        }
    }
}
