package com.galnotra.sdk.base.account

/**
 * Result of [AccountInfoManager.getAccountInfo]; called on the network thread.
 */
interface AccountInfoCallback {
    fun onResult(succ: Boolean, errCode: Int, accountInfo: AccountInfo?)
}
