/*
 * Passes the request down the chain. On success it clears the active account's app uid and token.
 * On codes 137 or 11006 with a JSON extra it records the forbidden app uid and rethrows with an
 * ExtraInfo that carries the login type and app uid.
 */
package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor
import com.galnotra.sdk.account.base.helper.AccountHelper
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.core.async.GeneralException

import org.json.JSONObject

/**
 * 处理用户禁登的情况
 */
class UserForbiddenInterceptor : Interceptor<AuthRequest, AuthResponse, AuthContext> {

    override suspend fun intercept(
        request: AuthRequest,
        chain: Chain<AuthRequest, AuthResponse, AuthContext>
    ): AuthResponse {
        try {
            val response = chain.proceed(request)
            AccountHelper.clearActiveAccountAppUidAndToken()
            return response
        } catch (e: GeneralException) {
            if (e.errCode == 137 || e.errCode == 11006) {
                val extra = e.extra
                if (extra is JSONObject) {
                    // A missing or non-integer app_uid gives 0, while "42" gives 42.
                    val appUid = extra.optString("app_uid").toLongOrNull() ?: 0L
                    AccountHelper.initUserForbiddenAppUid(appUid)

                    val newExtra = ExtraInfo()
                    newExtra.loginType = request.loginType
                    newExtra.extra = mapOf("appUid" to extra.optLong("app_uid", 0L))
                    // The code, message and cause are kept, so callers still see the forbidden
                    // code but get the ExtraInfo in place of the raw JSON.
                    throw GeneralException(e.errCode, e.errMsg, newExtra, e.cause)
                }
            }
            // Other codes, and forbidden codes without a JSON extra, are rethrown unchanged.
            throw e
        }
    }
}
