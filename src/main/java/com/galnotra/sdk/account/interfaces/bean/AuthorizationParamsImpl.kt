package com.galnotra.sdk.account.interfaces.bean

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.common.constant.LoginType

/**
 * Authorization parameters together with the login strategy that produced them.
 */
class AuthorizationParamsImpl(
    override val params: Map<String, String>,
    private val strategy: BaseLoginStrategy
) : AuthorizationParams {
    override val loginType: LoginType
        get() = strategy.loginType
}
