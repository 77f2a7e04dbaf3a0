package com.galnotra.sdk.base.manager

import android.app.Activity
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.common.constant.BroadcastConstants
import com.galnotra.sdk.common.util.LLog
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.TCaptchaVerifyListener

/**
 * Tencent's captcha (app id = the config's captcha app id), shown on the UI thread over [Activity].
 */
class TencentCaptchaManager private constructor() {

    /**
     * Captcha for a request the server refused: [onSuccess] with the ticket and randstr to send
     * again, or [onCancel] when the user closed it.
     */
    fun captcha(activity: Activity, onCancel: () -> Unit, onSuccess: (ticket: String, randstr: String) -> Unit) {
        show(activity, null) { result ->
            if (result.optInt("ret", TCaptchaDialog.RET_CANCEL) == TCaptchaDialog.RET_OK) {
                onSuccess(result.optString("ticket"), result.optString("randstr"))
            } else {
                onCancel()
            }
        }
    }

    /**
     * The game's own verification (LilithSDK.startVerifyService): the result goes to [callback]
     * and, with [notifyObservers], to the public observers as
     * {TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK, success, ticket, flag, ret, randstr}.
     */
    fun captcha(
        activity: Activity?, serviceType: String?, ext: String?, notifyUrl: String?, flag: String?,
        notifyObservers: Boolean, callback: VerifyCallback?,
    ) {
        if (activity == null) {
            LLog.w(TAG, "captcha: activity is null")
            return
        }
        LLog.d(TAG, "captcha: serviceType = $serviceType, notifyUrl = $notifyUrl, flag = $flag")
        show(activity, ext) { result ->
            val ret = result.optInt("ret", TCaptchaDialog.RET_CANCEL)
            val ticket = result.optString("ticket")
            val randstr = result.optString("randstr")
            callback?.onResult(ret == TCaptchaDialog.RET_OK, ticket, randstr)
            if (notifyObservers) {
                Observables.getPublic().notifyObservers(
                    arrayOf<Any?>(
                        BroadcastConstants.TYPE_OUTSIDE_VERIFY_SERVICE_CALLBACK,
                        ret == TCaptchaDialog.RET_OK, ticket, flag, ret, randstr,
                    )
                )
            }
        }
    }

    private fun show(activity: Activity, params: String?, listener: TCaptchaVerifyListener) {
        activity.runOnUiThread {
            TCaptchaDialog(activity, SDKConfig.configParams.captchaAppId, listener, params).show()
        }
    }

    fun interface VerifyCallback {
        fun onResult(success: Boolean, ticket: String, randstr: String)
    }

    companion object {
        private const val TAG = "TencentCaptchaManager"
        private val instance = TencentCaptchaManager()

        @JvmStatic
        fun getInstance(): TencentCaptchaManager = instance
    }
}
