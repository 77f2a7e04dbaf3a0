package com.galnotra.sdk.account.interfaces.account

/**
 * A verification code that was sent.
 */
class SendCodeResult
