package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Activates again an account in deletion whose login was refused (error 11030).
 */
interface IActiveAccount {
    fun activateAccount(callback: ResultCallback<ActiveAccountResult, Unit>?): Task
}
