package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor
import com.galnotra.sdk.common.constant.ObserverConstants

/**
 * Last step for logins: sends the login request (CMD_LOGIN); a server error is thrown as
 * GeneralException with the reply's data as extra.
 */
class CallServerLoginAuthInterceptor : Interceptor<AuthRequest, AuthResponse, AuthContext> {
    override suspend fun intercept(
        request: AuthRequest,
        chain: Chain<AuthRequest, AuthResponse, AuthContext>
    ): AuthResponse = AuthResponse(AccountRequest.send(ObserverConstants.CMD_LOGIN, request.params))
}
