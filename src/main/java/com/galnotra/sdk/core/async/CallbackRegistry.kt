package com.galnotra.sdk.core.async

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Keeps callbacks of running calls under numeric ids, so a result that comes back later (with the
 * id carried through request attributes) finds its callback. Each callback is completed at most
 * once; unknown or null ids are ignored. Ids are unique across all registries.
 */
class CallbackRegistry<T, E> {
    private val calls = ConcurrentHashMap<Long, ResultCallback<T, E>>()

    inner class Call(val callId: Long) : Task {
        override fun cancel() {
            calls.remove(callId)
        }
    }

    fun newCall(callback: ResultCallback<T, E>?): Call {
        val call = Call(nextId.incrementAndGet())
        if (callback != null) {
            calls[call.callId] = callback
        }
        return call
    }

    fun callSuccess(callId: Long?, value: T) {
        take(callId)?.onComplete(CallResult.Success(value))
    }

    fun callError(callId: Long?, code: Int, message: String, extra: E) {
        take(callId)?.onComplete(CallResult.Error(code, message, extra))
    }

    private fun take(callId: Long?): ResultCallback<T, E>? =
        if (callId == null) null else calls.remove(callId)

    private companion object {
        val nextId = AtomicLong(0)
    }
}
