package com.galnotra.sdk.account.base.auth

import android.app.Activity

import com.galnotra.sdk.account.base.RealChain

/**
 * Runs a login or bind request through the interceptors: forbidden-user handling, then captcha
 * retries, then the server call.
 */
object AuthChain {
    suspend fun proceed(activity: Activity?, request: AuthRequest): AuthResponse =
        RealChain(
            listOf(UserForbiddenInterceptor(), CaptchaAuthInterceptor(), CallServerAuthInterceptor),
            AuthContext(activity)
        ).proceed(request)
}
