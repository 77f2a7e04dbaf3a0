package com.galnotra.sdk.account.abroad.bean

/**
 * An account, the verification code sent to it and the password to set.
 */
class PassParams {
    var account: String? = null
    var code: String? = null
    var pwd: String? = null

    override fun toString(): String = "PassParams(account=$account, code=***, pwd=***)"
}
