package com.galnotra.sdk.core.async

import com.galnotra.sdk.common.util.runOnUiThread

/**
 * Wraps this callback so that its result is delivered on the main thread: at once when the
 * result arrives on the main thread, otherwise posted to the main looper.
 */
fun <V, E> ResultCallback<V, E>.onMainThread(): ResultCallback<V, E> {
    val target = this
    return ResultCallback { result -> runOnUiThread { target.onComplete(result) } }
}
