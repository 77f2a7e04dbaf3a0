package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Asks the server whether an account exists.
 */
interface ICheckAccount {
    fun checkAccount(account: String?, callback: ResultCallback<CheckAccountResult, Unit>?): Task
}
