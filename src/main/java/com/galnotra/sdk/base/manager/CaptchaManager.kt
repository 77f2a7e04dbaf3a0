package com.galnotra.sdk.base.manager

import android.app.Activity
import com.galnotra.sdk.core.async.ContinuationOnce
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

internal object CaptchaManager {
    /**
     * Suspends until the first result; later results are ignored by ContinuationOnce.
     */
    suspend fun showCaptcha(activity: Activity?, data: JSONObject?, reason: String) =
        suspendCoroutine<Map<String, String>> { continuation ->
            // 保证只恢复一次
            val once = ContinuationOnce(continuation)
            showCaptcha(activity, data, reason, object : CaptchaResultCallback {
                override fun onResult(result: Map<String, String>) {
                    once.resume(result)
                }
            })
        }

    fun showCaptcha(
        activity: Activity?,
        data: JSONObject?,
        reason: String,
        callback: CaptchaResultCallback
    ) {
        val result = mutableMapOf<String, String>()
        // Without an activity, an empty map is delivered at once and no funnel event is recorded.
        if (activity == null) {
            callback.onResult(result)
            return
        }
        CaptchaFunnel.showCaptchaPage(reason)
        val captchaUrl = data?.optString("captcha_url")
        // A missing or blank captcha_url selects the Tencent captcha; otherwise the given URL is
        // shown through Heimdallr.
        if (captchaUrl.isNullOrBlank()) {
            TencentCaptchaManager.getInstance().captcha(activity) { tecTicket, tecRandStr ->
                //腾讯验证码成功时，回传 ticket 和 randstr
                result["captcha_ticket"] = tecTicket
                result["captcha_randstr"] = tecRandStr
                callback.onResult(result)
                // The success event is recorded only after the callback returns.
                CaptchaFunnel.captchaResultSuccess(reason)
            }
        } else {
            HeimdallrCaptchaManager.captchaInternal(
                activity,
                captchaUrl,
                heimCaptchaCallback(result, callback, reason)
            )
        }
    }

    interface CaptchaResultCallback {
        fun onResult(result: Map<String, String>)
    }
}
