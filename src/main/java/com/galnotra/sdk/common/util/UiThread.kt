/*
 * Runs a task on the main thread: at once when already there, else posted to the main Looper.
 */
package com.galnotra.sdk.common.util

import android.os.Looper
import com.galnotra.sdk.base.manager.ThreadManager

fun runOnUiThread(r: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        r.run()
    } else {
        ThreadManager.getUIHandler().post(r)
    }
}
