package com.galnotra.sdk.core.async

import android.os.Handler
import android.os.Looper

/**
 * Wraps this callback so that its result is delivered on the main thread: at once when the
 * result arrives on the main thread, otherwise posted to the main looper.
 */
fun <V, E> ResultCallback<V, E>.onMainThread(): ResultCallback<V, E> {
    val target = this
    return ResultCallback { result ->
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.onComplete(result)
        } else {
            Handler(Looper.getMainLooper()).post { target.onComplete(result) }
        }
    }
}
