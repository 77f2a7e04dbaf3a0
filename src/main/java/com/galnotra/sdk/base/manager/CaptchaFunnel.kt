package com.galnotra.sdk.base.manager

import com.galnotra.sdk.base.report.FunnelTrace

/**
 * Funnel events of the captcha shown for a refused request ([reason]: login, bind, realname).
 */
internal object CaptchaFunnel {
    private const val FUNNEL = "captcha_funnel"

    fun showCaptchaPage(reason: String) {
        FunnelTrace.newAction(FUNNEL, "show_captcha_page").putAttribute("reason", reason).report()
    }

    fun captchaResultSuccess(reason: String) {
        FunnelTrace.newAction(FUNNEL, "captcha_result")
            .putAttribute("reason", reason)
            .putAttribute("result", "1")
            .report()
    }
}
