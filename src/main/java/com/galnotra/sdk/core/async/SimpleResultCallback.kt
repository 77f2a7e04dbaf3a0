package com.galnotra.sdk.core.async

/**
 * A [ResultCallback] split into a success and an error method, for Java callers.
 */
abstract class SimpleResultCallback<V, E> : ResultCallback<V, E> {

    override fun onComplete(result: CallResult<V, E>) {
        when (result) {
            is CallResult.Success -> onSuccess(result.value)
            is CallResult.Error -> onError(result.code, result.message, result.extra)
        }
    }

    abstract fun onSuccess(value: V)

    abstract fun onError(errCode: Int, errMsg: String, extra: E)
}
