package com.galnotra.sdk.account.interfaces.account

import android.app.Activity

import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Binds another account (e.g. an email) to the current user.
 */
interface IBind {
    fun bind(activity: Activity?, params: IAccountParams?, callback: ResultCallback<Unit, BindFailResult>?): Task
}
