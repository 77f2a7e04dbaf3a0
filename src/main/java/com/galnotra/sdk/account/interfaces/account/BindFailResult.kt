package com.galnotra.sdk.account.interfaces.account

/**
 * Extra of a failed bind.
 */
class BindFailResult
