package com.galnotra.sdk.account.interfaces.account

import com.galnotra.sdk.common.constant.LoginType

/**
 * Extra of a failed bind: the login type that could not be bound.
 */
class BindFailResult(val loginType: LoginType?)
