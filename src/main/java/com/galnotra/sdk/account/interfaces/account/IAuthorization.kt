package com.galnotra.sdk.account.interfaces.account

import android.app.Activity

import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Authorizes with a login type's strategy (e.g. the third-party SDK) without logging in.
 */
interface IAuthorization {
    fun authorize(
        activity: Activity?,
        loginType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task
}
