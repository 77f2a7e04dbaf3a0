package com.galnotra.sdk.account.abroad.bean

/**
 * A password that was set.
 */
class PassResult
