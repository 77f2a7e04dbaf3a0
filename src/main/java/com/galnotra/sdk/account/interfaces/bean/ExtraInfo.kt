package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.common.constant.LoginType

/**
 * Extra of a failed login: the login type tried and server details (e.g. the forbidden appUid).
 */
class ExtraInfo {
    var loginType: LoginType? = null
    var extra: Map<String, Any?>? = null

    override fun toString(): String = "ExtraInfo(loginType=$loginType, extra=$extra)"
}
