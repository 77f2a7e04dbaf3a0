/*
 * Declares the password calls: change, set and recover a password. Each one reports through a
 * ResultCallback and returns a Task.
 */
package com.galnotra.sdk.account.interfaces.account

import android.app.Activity

import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Account passwords (overseas).
 */
interface IPassword {
    /**
     * Success carries no value (Unit), unlike setPwd and forgetPwd, which both deliver a
     * PassResult.
     */
    fun changePwd(activity: Activity?, params: ChangePassParams?, callback: ResultCallback<Unit, Unit>?): Task

    fun setPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task

    fun forgetPwd(activity: Activity?, params: PassParams?, callback: ResultCallback<PassResult, Unit>?): Task
}
