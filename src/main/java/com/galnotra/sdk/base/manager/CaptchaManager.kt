/*
 * Shows a captcha for a given reason and returns its result, either through CaptchaResultCallback
 * or as a suspend call. The provider depends on the server data: a non-blank captcha_url goes to
 * HeimdallrCaptchaManager, and anything else goes to TencentCaptchaManager. The suspend form turns
 * onResult into a return value and onCancel into a GeneralException carrying ERR_CAPTCHA.
 * CaptchaFunnel records the page being shown, and on the TencentCaptchaManager path it also
 * records success.
 */
package com.galnotra.sdk.base.manager

import android.app.Activity
import com.galnotra.sdk.core.async.ContinuationOnce
import com.galnotra.sdk.core.async.GeneralException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

internal object CaptchaManager {
    /** A captcha that was cancelled or could not be shown. */
    const val ERR_CAPTCHA = 10990107

    /**
     * Returns the result map on success; a cancel instead throws GeneralException with ERR_CAPTCHA
     * to the caller.
     */
    suspend fun showCaptcha(activity: Activity?, data: JSONObject?, reason: String) =
        suspendCoroutine<Map<String, String>> { continuation ->
            // 保证只恢复一次
            val once = ContinuationOnce(continuation)
            showCaptcha(activity, data, reason, object : CaptchaResultCallback {
                override fun onResult(result: Map<String, String>) {
                    once.resume(result)
                }

                override fun onCancel() {
                    once.resumeWithException(GeneralException(ERR_CAPTCHA, "captcha cancelled"))
                }
            })
        }

    fun showCaptcha(
        activity: Activity?,
        data: JSONObject?,
        reason: String,
        callback: CaptchaResultCallback
    ) {
        // On the TencentCaptchaManager path it receives captcha_ticket and captcha_randstr; on the
        // captcha_url path it is passed on to heimCaptchaCallback.
        val result = mutableMapOf<String, String>()
        // Without an activity, no captcha can be shown: cancelled at once, no funnel event.
        if (activity == null) {
            callback.onCancel()
            return
        }
        CaptchaFunnel.showCaptchaPage(reason)
        // optString yields an empty string for a missing key and data may be null, so both cases
        // fall through to the TencentCaptchaManager branch.
        val captchaUrl = data?.optString("captcha_url")
        if (captchaUrl.isNullOrBlank()) {
            TencentCaptchaManager.getInstance().captcha(activity, { callback.onCancel() }) { tecTicket, tecRandStr ->
                //腾讯验证码成功时，回传 ticket 和 randstr
                result["captcha_ticket"] = tecTicket
                result["captcha_randstr"] = tecRandStr
                // The caller gets the result before the success funnel event is recorded.
                callback.onResult(result)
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

        /** The captcha was closed without a result. */
        fun onCancel()
    }
}
