package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Deletes the current account (domestic: confirmed with the real name and id number).
 */
interface ICancelAccount {
    fun cancelAccount(name: String?, id: String?, callback: ResultCallback<Unit, Unit>?): Task
}
