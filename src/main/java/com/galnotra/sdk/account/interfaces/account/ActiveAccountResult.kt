package com.galnotra.sdk.account.interfaces.account

/**
 * The account activated again.
 */
class ActiveAccountResult(val appUid: Long)
