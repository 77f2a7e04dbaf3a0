/*
 * Shared interceptor sending login and bind requests to their call-server interceptors.
 */
package com.galnotra.sdk.account.base.auth

val CallServerAuthInterceptor: AuthInterceptorByAction =
    AuthInterceptorByAction(CallServerLoginAuthInterceptor(), CallServerBindAuthInterceptor())
