package com.galnotra.sdk.account.login.mno

import android.app.Activity
import android.os.Bundle
import com.galnotra.sdk.account.interfaces.account.OneKeyAuthListener
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.core.async.CallResult

/**
 * One-key (carrier number) login: opens the vendor's auth page of [setAuthManager]'s service and
 * reports its token as the login parameters (login_mode 2, pass = token, plus [setLoginInfo]'s
 * service_provider), as [MnoLoginManager.createAuthParams] does.
 */
class MnoLoginStrategy(
    activity: Activity?,
    loginType: LoginType,
    listener: PreLoginListener?,
) : BaseLoginStrategy(activity, loginType, listener) {

    private var loginInfo: Map<String, String> = emptyMap()
    private var authManager: OneKeyLoginAuthService? = null

    fun setLoginInfo(info: MutableMap<String, String>) {
        loginInfo = info
    }

    fun setAuthManager(manager: OneKeyLoginAuthService?) {
        authManager = manager
    }

    override fun startActionReAuth(actionId: Int, bundle: Bundle?) {
        val manager = authManager
        if (manager == null || !manager.isAvailable) {
            notifyPreLoginFinish(false, ERR_NO_SERVICE, null)
            return
        }
        manager.launchAuthPage(object : OneKeyAuthListener {
            override fun onComplete(result: CallResult<String, Unit>) {
                when (result) {
                    is CallResult.Success -> notifyPreLoginFinish(
                        true, 0,
                        loginInfo + mapOf("login_mode" to "2", "player_id" to "", "pass" to result.value),
                    )
                    is CallResult.Error -> notifyPreLoginFinish(false, result.code, null)
                }
            }
        })
    }

    private companion object {
        /** Same code MnoLoginManager.preAuth gives when no service is ready. */
        const val ERR_NO_SERVICE = 10027001
    }
}
