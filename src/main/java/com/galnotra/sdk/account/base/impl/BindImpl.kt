/*
 * Binds an account to the logged-in user: it adds the user's app_uid and app_token to the
 * account's request params, runs them through AuthChain as a BIND request, and reports the outcome
 * to UserManager. UserManager then adds the reply's bindings to the user and notifies observers.
 * Every GeneralException is reported as a failed bind before it is rethrown to launchAccountCall.
 */
package com.galnotra.sdk.account.base.impl

import android.app.Activity

import com.galnotra.sdk.account.base.auth.AuthAction
import com.galnotra.sdk.account.base.auth.AuthChain
import com.galnotra.sdk.account.base.auth.AuthRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.interfaces.account.BindFailResult
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

/**
 * Binds an account to the current user through the auth interceptor chain (AuthAction.BIND).
 * Fails with -3 when nobody is logged in.
 */
class BindImpl : IBind {
    override fun bind(
        activity: Activity?,
        params: IAccountParams?,
        callback: ResultCallback<Unit, BindFailResult>?
    ): Task {
        // This is null when params is null, so such a failure is reported with a null login type.
        val loginType = params?.loginType
        return launchAccountCall(callback, { BindFailResult() }) {
            val userManager = UserManager.getInstance()
            try {
                // The -3 and -1 checks sit inside the try, so they are also reported through
                // onBindFailed.
                val user = userManager.currentUser ?: throw GeneralException(-3, "no user logged in")
                val request = (params ?: throw GeneralException(-1, "no account to bind")).toRequestParams().toMutableMap()
                // The current user's credentials overwrite any app_uid or app_token keys the
                // params produced; a null token is sent as an empty string.
                request["app_uid"] = user.appUid.toString()
                request["app_token"] = user.appToken ?: ""
                val response = AuthChain.proceed(activity, AuthRequest(AuthAction.BIND, loginType, request))
                // This updates the User object read at the start, adding the bindings found in the
                // reply.
                userManager.onBindSuccess(user, response.data, loginType)
            } catch (e: GeneralException) {
                // Only GeneralException is reported here; any other exception skips onBindFailed
                // and propagates unchanged.
                userManager.onBindFailed(loginType, e.errCode)
                throw e
            }
        }
    }
}
