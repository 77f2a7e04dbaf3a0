package com.galnotra.sdk.core.async

/**
 * Receives the outcome of an asynchronous SDK call exactly as a [CallResult].
 */
fun interface ResultCallback<V, E> {
    fun onComplete(result: CallResult<V, E>)
}
