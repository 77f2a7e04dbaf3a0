package com.galnotra.sdk.account.report

import com.galnotra.sdk.base.report.FunnelTrace

/**
 * Funnel events of the login UI ("login_ui_funnel").
 */
object LoginUiFunnel {
    private const val FUNNEL = "login_ui_funnel"

    /** The game asked for the login UI. */
    @JvmStatic
    fun callLogin() {
        FunnelTrace.newAction(FUNNEL, "call_login").report()
    }
}
