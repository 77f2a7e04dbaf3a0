package com.galnotra.sdk.account.base.auth

import com.galnotra.sdk.common.constant.LoginType

/**
 * A login or bind request: what to do, for which login type, and the server parameters (type,
 * auth_type, login_mode, player_id, pass ...). Interceptors may change the parameters on retry.
 */
class AuthRequest(
    val action: AuthAction,
    val loginType: LoginType?,
    val params: MutableMap<String, String>
)
