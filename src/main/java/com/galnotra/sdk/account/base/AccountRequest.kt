package com.galnotra.sdk.account.base

import android.os.Bundle

import com.galnotra.sdk.base.handler.BaseProtoHandler
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.cancellableTask

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

import java.util.Collections
import java.util.IdentityHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends account commands to the SDK server and waits for the reply in a coroutine.
 */
object AccountRequest : BaseProtoHandler() {

    private val pending: MutableMap<Map<String, String>, CancellableContinuation<JSONObject>> =
        Collections.synchronizedMap(IdentityHashMap())

    /**
     * Sends [params] as command [cmd]; returns the reply's data (empty when it has none) or throws
     * GeneralException(err_code, err_msg, data) when the server refuses.
     */
    suspend fun send(cmd: Int, params: Map<String, String>): JSONObject =
        suspendCancellableCoroutine { continuation ->
            val attrs = HashMap(params)
            pending[attrs] = continuation
            continuation.invokeOnCancellation { pending.remove(attrs) }
            sendHttpsRequest(cmd, attrs)
        }

    override fun onReceive(
        cmd: Int,
        requestAttrs: Map<String, String>?,
        resultBundle: Bundle?,
        bSuccess: Boolean,
        errCode: Int,
        data: JSONObject?,
        result: JSONObject?
    ) {
        val continuation = pending.remove(requestAttrs) ?: return
        if (bSuccess) {
            continuation.resume(data ?: JSONObject())
        } else {
            continuation.resumeWithException(GeneralException(errCode, result?.optString("err_msg") ?: "", data))
        }
    }
}

private val accountScope = MainScope()

/**
 * Runs [block] on the main thread and hands its value, or its GeneralException as an error with
 * [errorExtra], to [callback]. Cancelling the returned task stops the call without a result.
 */
internal fun <V, E> launchAccountCall(
    callback: ResultCallback<V, E>?,
    errorExtra: (GeneralException) -> E,
    block: suspend () -> V
): Task {
    val job = accountScope.launch {
        val result: CallResult<V, E> = try {
            CallResult.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = e as? GeneralException ?: GeneralException(-1, e.toString())
            CallResult.Error(error.errCode, error.errMsg ?: "", errorExtra(error))
        }
        callback?.onComplete(result)
    }
    return cancellableTask { job.cancel() }
}
