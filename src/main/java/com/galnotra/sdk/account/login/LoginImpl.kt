/*
 * Runs every login through one private login function. Each public entry only supplies a
 * suspending lambda that produces the server credentials; login turns them into an AuthChain LOGIN
 * request, builds the User from the reply and hands it to UserManager. Failures are turned into
 * GeneralException and reported to UserManager. An 11030 reply also saves the account's uid and
 * token in AccountHelper for ActiveAccountImpl.
 */
package com.galnotra.sdk.account.login

import android.app.Activity
import android.os.Bundle

import com.galnotra.sdk.account.base.auth.AuthAction
import com.galnotra.sdk.account.base.auth.AuthChain
import com.galnotra.sdk.account.base.auth.AuthRequest
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.base.impl.authorizeWithStrategy
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

import kotlinx.coroutines.CancellationException

import org.json.JSONObject

/**
 * Logins: credentials from the login type (strategy, account or guest), then the auth
 * interceptor chain to the server, then UserManager.
 */
object LoginImpl : ILogin {

    /** The server refused the login because the account is being deleted; it can be activated. */
    private const val ERR_ACCOUNT_IN_DELETION = 11030

    override fun autoLogin(
        activity: Activity?,
        user: AutoLoginUser?,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task {
        // An explicit user wins over the saved one; the request is labelled with that user's
        // loginType, or with TYPE_AUTO_LOGIN when there is no user at all.
        val saved = user ?: AutoLoginUtil.lastAutoLoginUser
        return login(activity, saved?.loginType ?: LoginType.TYPE_AUTO_LOGIN, callback) {
            // The error is thrown inside credentials so that a missing user goes through login's
            // failure path, and observers still get a failed login.
            if (saved == null) throw GeneralException(-1, "no auto login user")
            val bundle = Bundle()
            // The credentials always come from the auto-login strategy, told which saved uid to
            // use through KEY_APP_UID, even when the request carries the user's original type.
            bundle.putLong(AutoLoginStrategy.KEY_APP_UID, saved.appUid)
            authorizeWithStrategy(activity, LoginType.TYPE_AUTO_LOGIN, bundle).params
        }
    }

    override fun quickLogin(activity: Activity?, callback: ResultCallback<User, ExtraInfo>?): Task =
        login(activity, LoginType.TYPE_QUICK_LOGIN, callback) {
            // Guest credentials are fixed: only the quick-login type and auth type, with no player
            // id or password.
            mapOf(
                "type" to LoginType.TYPE_QUICK_LOGIN.loginType.toString(),
                "auth_type" to LoginType.TYPE_QUICK_LOGIN.authType.toString()
            )
        }

    override fun accountLogin(
        activity: Activity?,
        params: IAccountParams,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task = login(activity, params.loginType, callback) { params.toRequestParams() }

    override fun thirdPartyLogin(
        activity: Activity?,
        loginType: LoginType,
        callback: ResultCallback<User, ExtraInfo>?
    ): Task = login(activity, loginType, callback) { authorizeWithStrategy(activity, loginType, null).params }

    /**
     * credentials runs inside the launched call, so its exceptions, such as authorization
     * failures, take the same failure path as server errors. The failure extra is the exception's
     * own ExtraInfo if it has one, else a new ExtraInfo naming loginType.
     */
    private fun login(
        activity: Activity?,
        loginType: LoginType,
        callback: ResultCallback<User, ExtraInfo>?,
        credentials: suspend () -> Map<String, String>
    ): Task = launchAccountCall(callback, { e ->
        e.extra as? ExtraInfo ?: ExtraInfo().also { it.loginType = loginType }
    }) {
        val userManager = UserManager.getInstance()
        try {
            // AuthRequest gets its own mutable copy, so the map returned by credentials is never
            // changed.
            val request = AuthRequest(AuthAction.LOGIN, loginType, credentials().toMutableMap())
            val response = AuthChain.proceed(activity, request)
            // The User is labelled with the requested loginType, not any type found in the reply.
            val user = userManager.createUser(response.data, loginType)
            userManager.onLoginSuccess(user)
            user
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception becomes error -1, with the original as its cause, so the rest of
            // this block and the callers always see a GeneralException code.
            val error = e as? GeneralException ?: GeneralException(-1, e.toString(), null, e)
            if (error.errCode == ERR_ACCOUNT_IN_DELETION) {
                val data = error.extra as? JSONObject
                // optLong gives 0 when app_uid is missing, and ActiveAccountImpl treats 0 as no
                // account; without a JSONObject extra the pair is stored as 0 and null.
                AccountHelper.initActiveAccountAppUidAndToken(data?.optLong("app_uid") ?: 0L, data?.optString("app_token"))
            }
            // This runs for every failure, including 11030 and errors raised while getting
            // credentials.
            userManager.onLoginFailed(loginType, error.errCode)
            throw error
        }
    }
}
