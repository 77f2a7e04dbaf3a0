/*
 * Entry points for account checks and password set, reset and change that run without SDK screens.
 * Each call writes a trace log with the code and password values masked, creates a fresh handler
 * and returns that handler's Task. The nullable arguments and callback are passed on as they are,
 * with no checks here. The only state the object holds is its log tag.
 */
package com.galnotra.sdk.account.abroad

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.abroad.handler.CheckHandler
import com.galnotra.sdk.account.abroad.handler.ResetPassHandler
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

object LilithWithoutUIAbroad {

    private const val TAG = "LilithWithoutUIAbroad"

    fun checkAccount(
        account: String?,
        callback: ResultCallback<CheckAccountResult, Unit>?
    ): Task {
        LLog.reportTraceLog(TAG, "checkAccount, account = $account")
        // A new CheckHandler is created per call, so no handler state carries over from one call
        // to the next.
        return CheckHandler().checkAccount(account, callback)
    }

    fun setPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        // Only the account is written to the trace; the verification code and password are always
        // masked, even when params is null.
        LLog.reportTraceLog(
            TAG,
            "setPwd, account = ${params?.account}, code = ***, pwd = ***"
        )
        // setPwd and forgetPwd take the same PassParams and PassResult types but call different
        // ResetPassHandler methods.
        return ResetPassHandler().setPwd(activity, params, callback)
    }

    fun forgetPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        LLog.reportTraceLog(
            TAG,
            "forgetPwd, account = ${params?.account}, code = ***, pwd = ***"
        )
        return ResetPassHandler().forgetPwd(activity, params, callback)
    }

    fun changePwd(
        activity: Activity?,
        params: ChangePassParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        LLog.reportTraceLog(
            TAG,
            "changePwd, account = ${params?.account}, oldPwd = ***, newPwd = ***"
        )
        // On success the callback gets Unit, not a result object, unlike setPwd and forgetPwd.
        return ResetPassHandler().changePwd(activity, params, callback)
    }
}
