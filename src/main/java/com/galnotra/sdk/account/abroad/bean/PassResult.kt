package com.galnotra.sdk.account.abroad.bean

/**
 * The account whose password was set.
 */
class PassResult(val account: String)
