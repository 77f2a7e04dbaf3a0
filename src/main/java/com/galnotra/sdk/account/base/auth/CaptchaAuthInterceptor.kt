/*
 * Wraps the rest of the auth chain and retries it while the server answers with a captcha error.
 * On such an error it patches the request params from the error's extra JSON, shows a captcha for
 * the login or bind scene, merges the captcha result into the params and runs the chain again. The
 * same request object is changed in place across retries.
 */
package com.galnotra.sdk.account.base.auth

import android.app.Activity
import android.widget.Toast

import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.Chain
import com.galnotra.sdk.account.base.Interceptor
import com.galnotra.sdk.base.manager.CaptchaManager
import com.galnotra.sdk.common.widget.CommonToast
import com.galnotra.sdk.core.async.GeneralException

import org.json.JSONObject

/**
 * 验证码拦截器具体实现，处理需要验证码的情况，获取验证码成功走重试操作，获取验证码失败结束操作，并提示失败
 */
class CaptchaAuthInterceptor : Interceptor<AuthRequest, AuthResponse, AuthContext> {
    override suspend fun intercept(
        request: AuthRequest,
        chain: Chain<AuthRequest, AuthResponse, AuthContext>
    ): AuthResponse {
        // The loop ends only when proceed returns, an error is rethrown or the no-activity case
        // breaks out. It has no retry limit, so every captcha that is passed leads to another
        // attempt.
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: GeneralException) {
                // Without an activity no captcha can be shown: a captcha error ends with 10990107,
                // other errors pass unchanged.
                val activity = chain.context.activity
                    ?: if (e.errCode in listOf(135, 136, 11027, 11028)) break else throw e
                // Only codes 135, 136, 11027 and 11028 count as captcha errors, and any other code
                // is rethrown unchanged.
                if (!handleCaptchaError(e, activity)) throw e
                // Params are updated before the captcha is shown, so the retry sends any open_id,
                // access_token and login_mode the error returned along with the captcha result.
                updateRequestParamsByResponse(request, e)
                val extra = (e.extra as? JSONObject)
                val scene = when (request.action) {
                    AuthAction.LOGIN -> "login"
                    AuthAction.BIND -> "bind"
                }
                val captcha = CaptchaManager.showCaptcha(activity, extra, scene)
                // Captcha result keys overwrite params of the same name, and the next proceed call
                // sends them.
                request.params.putAll(captcha)
            }
        }
        throw GeneralException(CaptchaManager.ERR_CAPTCHA, "show captcha error, activity is null")
    }


    /**
     * Returns true for codes that should lead to a captcha. For 135, 136 and 11028 a centered
     * toast is shown first, and 11027 shows none.
     */
    private fun handleCaptchaError(e: GeneralException, activity: Activity): Boolean {
        return when (e.errCode) {
            135,
            136,
            11028 -> {
                CommonToast.makeCommonText(activity, activity.getString(R.string.lilith_sdk_server_captcha_error), Toast.LENGTH_SHORT).showAtCenter()
                true
            }

            11027 -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 需要验证码的情况下，大部分需要更新一下请求参数的， 比如：open_id、access_token、login_mode
     * @param request 请求参数
     * @param e 验证码异常
     */
    private fun updateRequestParamsByResponse(request: AuthRequest, e: GeneralException) {
        // Without a JSON extra nothing changes. For example, an extra of {open_id: 7, login_mode:
        // 2} sets player_id to "7" and login_mode to "2" and leaves pass as it was.
        val extra = (e.extra as? JSONObject) ?: return
        val openId = extra.opt("open_id")
        if (openId != null) {
            request.params["player_id"] = openId.toString()
        }
        val accessToken = extra.opt("access_token")
        if (accessToken != null) {
            request.params["pass"] = accessToken.toString()
        }
        // Int.MIN_VALUE marks the value as absent, so a missing or non-numeric login_mode leaves
        // the param untouched.
        val loginMode = extra.optInt("login_mode", Int.MIN_VALUE)
        if (loginMode != Int.MIN_VALUE) {
            request.params["login_mode"] = loginMode.toString()
        }
    }
}
