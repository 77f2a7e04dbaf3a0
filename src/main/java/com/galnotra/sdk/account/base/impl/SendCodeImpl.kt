/*
 * Requests a verification code. It trims the account, rejects it when null or blank, and posts the
 * account, type and scene values through AccountRequest.send. It returns an empty SendCodeResult
 * once the call returns without throwing.
 */
package com.galnotra.sdk.account.base.impl

import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.interfaces.account.ISendCode
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Asks the server to send a verification code (CMD_SEND_AUTH_CODE). An empty account fails with
 * -1 without a request.
 */
class SendCodeImpl : ISendCode {
    override fun sendCode(
        account: String?,
        type: SendCodeType,
        scene: SendCodeScene,
        callback: ResultCallback<SendCodeResult, Unit>?
    ): Task = launchAccountCall(callback, { }) {
        val to = account?.trim()
        // The check runs after trimming, so whitespace-only input such as "  " also fails with -1
        // and no request goes out.
        if (to.isNullOrEmpty()) throw GeneralException(-1, "no account to send the code to")
        AccountRequest.send(
            ObserverConstants.CMD_SEND_AUTH_CODE,
            mapOf("account" to to, "type" to type.value.toString(), "scene" to scene.value.toString())
        )
        // This line is reached only when send did not throw; the reply's content is not used.
        SendCodeResult()
    }
}
