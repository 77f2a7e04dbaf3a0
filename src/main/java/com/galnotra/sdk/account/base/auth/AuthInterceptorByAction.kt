/*
 * Picks one of two interceptors from the request's action and passes it the same request and
 * chain, so that interceptor alone decides whether and how to proceed.
 */
package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor

class AuthInterceptorByAction(
    private val loginAuthInterceptor: Interceptor<AuthRequest, AuthResponse, AuthContext>,
    private val bindAuthInterceptor: Interceptor<AuthRequest, AuthResponse, AuthContext>
) : Interceptor<AuthRequest, AuthResponse, AuthContext> {
    override suspend fun intercept(
        request: AuthRequest,
        chain: Chain<AuthRequest, AuthResponse, AuthContext>
    ): AuthResponse {
        // The when covers every AuthAction, so a new action will not compile until it is mapped
        // here.
        val authInterceptor: Interceptor<AuthRequest, AuthResponse, AuthContext> = when (request.action) {
            AuthAction.LOGIN -> loginAuthInterceptor
            AuthAction.BIND -> bindAuthInterceptor
        }
        return authInterceptor.intercept(request, chain)
    }
}
