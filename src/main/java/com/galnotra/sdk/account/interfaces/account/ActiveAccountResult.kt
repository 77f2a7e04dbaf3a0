package com.galnotra.sdk.account.interfaces.account

/**
 * An account that was activated again.
 */
class ActiveAccountResult
