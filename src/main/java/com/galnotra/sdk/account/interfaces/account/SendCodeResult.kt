package com.galnotra.sdk.account.interfaces.account

/**
 * A sent verification code: the account it went to.
 */
class SendCodeResult(val account: String)
