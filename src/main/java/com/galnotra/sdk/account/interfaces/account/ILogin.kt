package com.galnotra.sdk.account.interfaces.account

import android.app.Activity

import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Logins. Each one goes through the auth interceptor chain to the server; on success the user
 * becomes UserManager's current user and the game's SDKObserver.onLoginFinish fires, on failure
 * onLoginFailed. The error extra names the login type (and the forbidden appUid for 137/11006).
 */
interface ILogin {
    /** Logs in a saved user again (AutoLoginStrategy); null = the user that logged in last. */
    fun autoLogin(activity: Activity?, user: AutoLoginUser?, callback: ResultCallback<User, ExtraInfo>?): Task

    /** Guest login: the server gives a new guest a new app uid and token. */
    fun quickLogin(activity: Activity?, callback: ResultCallback<User, ExtraInfo>?): Task

    /** Login with an account, e.g. EmailLoginParams (email + verification code). */
    fun accountLogin(activity: Activity?, params: IAccountParams, callback: ResultCallback<User, ExtraInfo>?): Task

    /** Login through a third-party login type's strategy (see getAvailableLoginTypes). */
    fun thirdPartyLogin(activity: Activity?, loginType: LoginType, callback: ResultCallback<User, ExtraInfo>?): Task
}
