/*
 * Reactivates an account in deletion, using the uid and token that LoginImpl stored in
 * AccountHelper when a login failed with 11030. After the request succeeds, the stored pair is
 * cleared, so a second call fails with -1 until another 11030 login stores a new pair.
 */
package com.galnotra.sdk.account.domestic.impl

import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.interfaces.account.ActiveAccountResult
import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Activates again the account whose login was refused as "in deletion" (CMD_REQUEST_ACTIVATE_ACCOUNT);
 * fails with -1 when there is none.
 */
class ActiveAccountImpl : IActiveAccount {
    override fun activateAccount(callback: ResultCallback<ActiveAccountResult, Unit>?): Task =
        launchAccountCall(callback, { }) {
            val appUid = AccountHelper.activeAccountAppUid
            // 0 is AccountHelper's empty value, both at start and after clear; it is also what
            // LoginImpl stores when the error reply had no app_uid.
            if (appUid == 0L) throw GeneralException(-1, "no account to activate")
            AccountRequest.send(
                ObserverConstants.CMD_REQUEST_ACTIVATE_ACCOUNT,
                mapOf("app_uid" to appUid.toString(), "app_token" to (AccountHelper.activeAccountAppToken ?: ""))
            )
            // The pair is cleared only after send returns, so a failed request keeps it and the
            // player can retry.
            AccountHelper.clearActiveAccountAppUidAndToken()
            ActiveAccountResult()
        }
}
