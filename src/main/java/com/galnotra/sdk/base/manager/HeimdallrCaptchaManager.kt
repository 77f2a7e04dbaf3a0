/*
 * captcha builds the page URL from the config's captchaUrl and then shows it through
 * captchaInternal. captchaInternal creates the dialog and WebView on the UI thread and wires the
 * page's bridge to them. Its local answer function makes sure the callback fires once, whichever
 * of a result, a close or a dismissal comes first. heimCaptchaCallback turns that single answer
 * into CaptchaManager's result or cancel and reports the funnel on success.
 */
package com.galnotra.sdk.base.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import org.json.JSONObject

/**
 * The web captcha (Heimdallr): the captcha page at a URL, in a dialog. The page reports through
 * its JS bridge `LilithCaptcha`: `onResult(json)` with the fields to send with the retried
 * request, or `onClose()`; closing the dialog counts as closed.
 */
object HeimdallrCaptchaManager {
    private const val TAG = "HeimdallrCaptchaManager"
    const val JS_BRIDGE = "LilithCaptcha"

    interface HeimCaptchaCallback {
        fun onSuccess(result: Map<String, String>)

        fun onFail(errCode: Int, errMsg: String)
    }

    /**
     * The game's captcha (LilithSDK.showCaptcha): the config's captcha page for [reqClient].
     */
    fun captcha(activity: Activity, reqClient: String?, callback: HeimCaptchaCallback) {
        val base = SDKConfig.configParams.captchaUrl
        // A null or blank URL fails at once, and no dialog is shown.
        if (base.isNullOrBlank()) {
            callback.onFail(CaptchaManager.ERR_CAPTCHA, "captcha url is empty")
            return
        }
        // Query parameters already in the base URL are kept. A null reqClient is sent as an empty
        // req_client value.
        val url = Uri.parse(base).buildUpon().appendQueryParameter("req_client", reqClient.orEmpty()).build()
        captchaInternal(activity, url.toString(), callback)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun captchaInternal(activity: Activity, url: String, callback: HeimCaptchaCallback) {
        activity.runOnUiThread {
            val dialog = Dialog(activity)
            // answered is only read and written on the UI thread, from runOnUiThread blocks and
            // the dismiss listener, so it needs no lock.
            var answered = false
            fun answer(result: Map<String, String>?) {
                if (answered) return
                answered = true
                if (result != null) callback.onSuccess(result) else callback.onFail(CaptchaManager.ERR_CAPTCHA, "captcha closed")
            }
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun onResult(json: String?) {
                    // If parsing fails, the failure is logged and the fields gathered so far,
                    // possibly none, are still sent as a success. optString gives the text form of
                    // nested values.
                    val fields = mutableMapOf<String, String>()
                    try {
                        val obj = JSONObject(json ?: "{}")
                        for (key in obj.keys()) fields[key] = obj.optString(key)
                    } catch (e: Exception) {
                        LLog.w(TAG, "bad captcha result: $e")
                    }
                    // answer runs before dismiss, so the dismiss listener's answer(null) finds
                    // answered already set and does nothing.
                    activity.runOnUiThread {
                        answer(fields)
                        dialog.dismiss()
                    }
                }

                @JavascriptInterface
                fun onClose() {
                    // onClose only dismisses; the dismiss listener then delivers the "captcha
                    // closed" failure.
                    activity.runOnUiThread { dialog.dismiss() }
                }
            }, JS_BRIDGE)
            dialog.setContentView(webView)
            // The listener also catches dismissals not started by the page, such as the back
            // button.
            dialog.setOnDismissListener { answer(null) }
            webView.loadUrl(url)
            dialog.show()
        }
    }
}

/**
 * Adapts the web captcha's answer for [CaptchaManager]: its fields go into [result].
 */
internal fun heimCaptchaCallback(
    result: MutableMap<String, String>,
    callback: CaptchaManager.CaptchaResultCallback,
    reason: String,
): HeimdallrCaptchaManager.HeimCaptchaCallback = object : HeimdallrCaptchaManager.HeimCaptchaCallback {
    override fun onSuccess(fields: Map<String, String>) {
        // Captcha fields replace any entries with the same key in result, and the same map goes to
        // the callback.
        result.putAll(fields)
        callback.onResult(result)
        CaptchaFunnel.captchaResultSuccess(reason)
    }

    override fun onFail(errCode: Int, errMsg: String) {
        // The error code and message are not passed on; any failure reaches the caller as a
        // cancel.
        callback.onCancel()
    }
}
