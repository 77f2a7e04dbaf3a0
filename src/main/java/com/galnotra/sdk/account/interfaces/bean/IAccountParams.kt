package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * An account to log in with or bind: its login type and the server parameters it sends.
 */
interface IAccountParams {
    val loginType: LoginType

    fun toRequestParams(): Map<String, String>
}
