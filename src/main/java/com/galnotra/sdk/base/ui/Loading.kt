/*
 * Shows a non-cancelable loading dialog over this activity and returns it; call dismiss() on it
 * (from any thread) when the work is done.
 */
package com.galnotra.sdk.base.ui

import android.app.Activity
import com.galnotra.sdk.common.widget.LoadingDialog

fun Activity.showLoading(): LoadingDialog {
    val dialog = LoadingDialog(this, false)
    dialog.show()
    return dialog
}
