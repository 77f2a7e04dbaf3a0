package com.galnotra.sdk.account.abroad.bean

import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.common.constant.LoginType

/**
 * An email and the verification code sent to it, to log in with or to bind.
 */
class EmailLoginParams : IAccountParams {
    var account: String? = null
    var code: String? = null

    override val loginType: LoginType
        get() = LoginType.TYPE_EMAIL_LOGIN

    override fun toRequestParams(): Map<String, String> = mapOf(
        "type" to loginType.loginType.toString(),
        "auth_type" to loginType.authType.toString(),
        "player_id" to (account ?: ""),
        "pass" to (code ?: "")
    )

    override fun toString(): String = "EmailLoginParams(account=$account, code=***)"
}
