package com.galnotra.sdk.account.abroad.bean

/**
 * An account with its old password and the new one.
 */
class ChangePassParams {
    var account: String? = null
    var oldPwd: String? = null
    var newPwd: String? = null

    override fun toString(): String = "ChangePassParams(account=$account, oldPwd=***, newPwd=***)"
}
