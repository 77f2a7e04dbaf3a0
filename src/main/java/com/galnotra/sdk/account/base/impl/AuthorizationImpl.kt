/*
 * Turns a login type's strategy into a suspending call: authorizeWithStrategy wraps the strategy's
 * PreLoginListener callback in a cancellable coroutine. AuthorizationImpl.authorize runs it
 * through launchAccountCall, so the game gets the credentials without a server login. LoginImpl
 * also calls authorizeWithStrategy for its strategy-based credentials.
 */
package com.galnotra.sdk.account.base.impl

import android.app.Activity
import android.os.Bundle

import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParamsImpl
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.base.strategy.login.LoginDependencyManager
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Authorizes with the installed strategy of a login type, without logging in.
 */
class AuthorizationImpl : IAuthorization {
    /**
     * The bundle is null here, so the strategy gets no extra input; the empty second lambda
     * supplies the Unit failure extra that the callback type expects.
     */
    override fun authorize(
        activity: Activity?,
        loginType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task = launchAccountCall(callback, { }) { authorizeWithStrategy(activity, loginType, null) }
}

/**
 * Runs the strategy of [loginType] (installed and switched on) with [bundle] and returns the
 * credentials it produced; throws GeneralException with the strategy's code when it fails, or -1
 * when the type has no strategy.
 */
internal suspend fun authorizeWithStrategy(
    activity: Activity?,
    loginType: LoginType?,
    bundle: Bundle?
): AuthorizationParamsImpl = suspendCancellableCoroutine { continuation ->
    val listener = object : BaseLoginStrategy.PreLoginListener {
        override fun onPreLoginFinish(
            strategy: BaseLoginStrategy?,
            success: Boolean,
            errCode: Int,
            authInfo: Map<String, String>?
        ) {
            // The strategy can report after the coroutine was cancelled or already resumed, and
            // resuming twice would throw, so such late calls are dropped.
            if (!continuation.isActive) return
            // All three must hold; a success flag with a null strategy or null authInfo is treated
            // as a failure carrying the strategy's errCode.
            if (success && strategy != null && authInfo != null) {
                continuation.resume(AuthorizationParamsImpl(authInfo, strategy))
            } else {
                continuation.resumeWithException(GeneralException(errCode, "authorize $loginType failed"))
            }
        }
    }
    // The listener must exist before the lookup because the strategy is created bound to it; a
    // null result means there is no usable strategy for this type.
    val strategy = LoginDependencyManager.getInstance().getLoginStrategy(activity, loginType, listener)
    if (strategy == null) {
        continuation.resumeWithException(GeneralException(-1, "login type $loginType is not available"))
    } else {
        // actionId 0 and the bundle go straight to the strategy; the result comes later through
        // onPreLoginFinish, which resumes the coroutine.
        strategy.startActionReAuth(0, bundle)
    }
}
