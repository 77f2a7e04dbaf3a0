package com.galnotra.sdk.account.abroad.bean

/**
 * Whether an account exists on the server and whether it has a password.
 */
class CheckAccountResult(val exists: Boolean, val hasPass: Boolean)
