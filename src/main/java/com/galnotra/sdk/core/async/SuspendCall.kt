package com.galnotra.sdk.core.async

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Runs a callback-style call inside a coroutine: [block] gets a [ResultCallback]; a success
 * resumes with its value, an error throws [GeneralException] (code, message, extra). Only the
 * first result counts.
 */
suspend fun <V, E> suspendCall(block: (ResultCallback<V, E>) -> Any?): V =
    suspendCoroutine { continuation ->
        val once = ContinuationOnce(continuation)
        block(ResultCallback { result ->
            when (result) {
                is CallResult.Success -> once.resume(result.value)
                is CallResult.Error ->
                    once.resumeWithException(GeneralException(result.code, result.message, result.extra))
            }
        })
    }
