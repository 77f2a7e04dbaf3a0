package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.core.async.CallResult

/**
 * Result of a one-key (carrier number) auth page: the token on success.
 */
interface OneKeyAuthListener {
    fun onComplete(result: CallResult<String, Unit>)
}
