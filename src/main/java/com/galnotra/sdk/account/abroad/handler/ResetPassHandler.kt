/*
 * All three calls go through launchAccountCall, so each returns a cancellable Task and reports a
 * GeneralException as an Error with a Unit extra. setPwd and forgetPwd share sendPass and differ
 * only in the command sent.
 */
package com.galnotra.sdk.account.abroad.handler

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Account passwords: set one for the logged-in account with a code (CMD_RESET_PASS_WITH_LOGIN),
 * reset a forgotten one with a code (CMD_RESET_PASS_BY_CODE), change one with the old password
 * (CMD_OLD_PASS_SET_NEW).
 */
class ResetPassHandler {
    fun setPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task =
        sendPass(ObserverConstants.CMD_RESET_PASS_WITH_LOGIN, params, callback)

    fun forgetPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task =
        sendPass(ObserverConstants.CMD_RESET_PASS_BY_CODE, params, callback)

    fun changePwd(activity: Activity?, params: ChangePassParams?, callback: ResultCallback<Unit, Unit>?): Task =
        launchAccountCall(callback, { }) {
            // Each missing field, or a null params, is sent as an empty string rather than left
            // out.
            AccountRequest.send(
                ObserverConstants.CMD_OLD_PASS_SET_NEW,
                mapOf(
                    "account" to (params?.account ?: ""),
                    "old_pwd" to (params?.oldPwd ?: ""),
                    "new_pwd" to (params?.newPwd ?: "")
                )
            )
            // The reply data is discarded; reaching this line means the server accepted the
            // change.
            Unit
        }

    private fun sendPass(cmd: Int, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task =
        launchAccountCall(callback, { }) {
            AccountRequest.send(
                cmd,
                mapOf("account" to (params?.account ?: ""), "code" to (params?.code ?: ""), "pwd" to (params?.pwd ?: ""))
            )
            // PassResult carries no fields; success only means send returned without throwing.
            PassResult()
        }
}
