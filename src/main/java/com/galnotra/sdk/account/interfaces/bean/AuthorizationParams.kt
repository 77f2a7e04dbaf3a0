package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * What a login type's authorization produced: the server login parameters (type, auth_type,
 * login_mode, player_id, pass ...).
 */
interface AuthorizationParams {
    val loginType: LoginType
    val params: Map<String, String>
}
