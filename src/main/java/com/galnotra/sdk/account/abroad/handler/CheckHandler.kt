/*
 * Runs through launchAccountCall, so the callback gets a CheckAccountResult or an Error with a
 * Unit extra.
 */
package com.galnotra.sdk.account.abroad.handler

import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Asks the server whether an account exists (CMD_CHECK_ACCOUNT).
 */
class CheckHandler {
    fun checkAccount(account: String?, callback: ResultCallback<CheckAccountResult, Unit>?): Task =
        launchAccountCall(callback, { }) {
            // A null account is sent as "".
            val data = AccountRequest.send(ObserverConstants.CMD_CHECK_ACCOUNT, mapOf("account" to (account ?: "")))
            // optBoolean reads a missing key as false, so such a reply means no account and no
            // password.
            CheckAccountResult(data.optBoolean("exists"), data.optBoolean("has_pass"))
        }
}
