/*
 * Runs the scan-to-login flow. It checks the scan switch, then chooses an account: a picker when
 * several auto-login users are saved, otherwise the last auto-login user. The chosen account's
 * binding state is then checked against the visitor switch before LilithScanActivity is started
 * with that user's uid and token. Guests who may not scan are sent to a bind or profile screen
 * instead. accountDialog holds the most recent picker so the bind flow can close it.
 */
package com.galnotra.sdk.base.scanlogin

import android.app.Activity
import android.content.Intent
import com.galnotra.sdk.R
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.ui.AccountNavigator
import com.galnotra.sdk.account.ui.view.AccountPicker
import com.galnotra.sdk.account.ui.view.AutoLoginUserDisplay
import com.galnotra.sdk.base.account.AccountInfo
import com.galnotra.sdk.base.account.AccountInfoCallback
import com.galnotra.sdk.base.account.AccountInfoManager
import com.galnotra.sdk.base.account.AccountSearchType
import com.galnotra.sdk.base.activity.LilithScanActivity
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.config.CommonSwitchManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.showLoading
import com.galnotra.sdk.common.constant.CommonSwitchType
import com.galnotra.sdk.common.error.CommonErrorHelper
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.common.util.runOnUiThread

object ScanLoginManager {
    private const val TAG = "ScanLoginUtils"

    @JvmStatic
    fun scanLoginValid(): Boolean {
        return CommonSwitchManager.commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN)
    }

    /**
     * 入口函数
     */
    fun scanLogin(activity: Activity) {
        if (!scanLoginValid()) {
            LLog.re(TAG, "login_scan is inValid")
            return
        }

        // The list is split on more than one user. With three saved users the picker is shown.
        // With one or none, the flow uses lastAutoLoginUser, and if that is null only a warning is
        // logged later.
        val accountList = AutoLoginUtil.reversedAutoLoginUsers
        if (accountList.size > 1) {
            accountDialog = AccountPicker(activity, accountList) { alert, accPicker ->
                alert.setTitle(R.string.lilith_sdk_select_account)
                    .setCloseButton(true)
                    .setPositiveButton(R.string.lilith_sdk_new_login) { _, _ ->
                        val loginUser = accPicker.selectedUser ?: return@setPositiveButton
                        checkUserDetail(activity, loginUser)
                    }.show().setOnDismissListener { if (accountDialog === accPicker) accountDialog = null }
            }
        } else {
            // The guest check here looks at UserManager's current user, not at the auto-login
            // list.
            if (checkUserIsGuest() && !isVisitorAllowed()) {
                showBindDialog(activity)
            } else {
                checkScanPermission(activity, AutoLoginUtil.lastAutoLoginUser)
            }
        }
    }


    /**
     * Shows a loading view and fetches binding info for the chosen user. The loading view is
     * dismissed in the callback before the result is handled on the UI thread.
     */
    private fun checkUserDetail(activity: Activity, loginUser: AutoLoginUser) {
        val loading = activity.showLoading()
        AccountInfoManager.getAccountInfo(loginUser,
            AccountSearchType.SEARCH_BINDING_INFO,
            object : AccountInfoCallback {
                override fun onResult(succ: Boolean, errCode: Int, accountInfo: AccountInfo?) {
                    loading.dismiss()
                    runOnUiThread {
                        if (succ) {
                            // When the visitor switch is on, binding state is ignored and scanning
                            // starts straight away.
                            if (isVisitorAllowed()) {
                                checkScanPermission(activity, loginUser)
                            } else {
                                // Only a non-null, empty bindingTypes list counts as unbound. If
                                // accountInfo or bindingTypes is null, the flow goes on to
                                // scanning.
                                if (accountInfo != null && accountInfo.bindingTypes != null && accountInfo.bindingTypes.size == 0) {
                                    // An unbound account that is also the current user gets the
                                    // bind dialog. Any other unbound account only gets a notice.
                                    if (compareCurrentUser(loginUser)) {
                                        showBindDialog(activity)
                                    } else {
                                        Alert.Builder(activity)
                                            .setMessage(R.string.lilith_sdk_new_scanlogin_dialog_content_tourist_skip_tips)
                                            .setConfirmButton().show()
                                    }
                                } else {
                                    checkScanPermission(activity, loginUser)
                                }
                            }
                        } else {
                            // Known codes map to fixed messages, and 11025 and 11404 share one.
                            // Any other code goes to CommonErrorHelper, with the
                            // server-internal-error string as the fallback.
                            val tips: CharSequence = when (errCode) {
                                11006 -> {
                                    activity.getString(com.galnotra.sdk.R.string.lilith_sdk_account_banned)
                                }
                                11025, 11404 -> {
                                    activity.getString(com.galnotra.sdk.R.string.lilith_sdk_account_token_invalid)
                                }
                                11030 -> { //账号已删除
                                    activity.getString(com.galnotra.sdk.R.string.lilith_sdk_account_delete)
                                }
                                1001 -> { //参数错误
                                    activity.getString(com.galnotra.sdk.R.string.lilith_sdk_request_param_error)
                                }
                                else -> {
                                    CommonErrorHelper.getErrorTips(
                                        activity,
                                        errCode,
                                        "",
                                        com.galnotra.sdk.R.string.lilith_sdk_server_internal_error_new
                                    )
                                }
                            }
                            Alert.Builder(activity)
                                .setMessage(tips)
                                .setConfirmButton().show()
                        }
                    }
                }
            })
    }


    private fun checkUserIsGuest(): Boolean {
        val user = UserManager.getInstance().currentUser
        // A missing user is treated as a guest, so the caller falls into the bind path.
        if (user == null) {
            LLog.re(TAG, "scan login checkUserIsGuest: user is null")
            return true
        }
        val userInfo = user.userInfo
        // Which binding check applies depends on SDKConfig.isForeign.
        return if (SDKConfig.isForeign) {
            !userInfo.aboradHasBindAnyOne()
        } else {
            !userInfo.domesticHasBindAnyOne()
        }
    }

    private fun compareCurrentUser(compareUser: AutoLoginUser?): Boolean {
        val currentLoginUser = AutoLoginUtil.lastAutoLoginUser
        // Returns false if either user is null. Otherwise two users match only when their appUid
        // values are equal.
        return compareUser != null && currentLoginUser != null && currentLoginUser.appUid == compareUser.appUid
    }


    /**
     * Replaced each time the picker path runs, and cleared when that picker closes.
     */
    private var accountDialog: AccountPicker? = null

    private fun checkScanPermission(activity: Activity, loginUser: AutoLoginUser?) {
        if (loginUser != null) {
            val nickName: CharSequence = AutoLoginUserDisplay.getUserDisplayName(loginUser)
            LLog.d(TAG, "checkScanPermission, nickName = " + nickName + ", type = " + loginUser.loginType.loginType
            )
            try {
                val intent = Intent(activity, LilithScanActivity::class.java)
                // LilithScanActivity reads these extra keys, so renaming them on one side only
                // would break the handoff.
                intent.putExtra("nick_name", nickName.toString())
                intent.putExtra("login_type", loginUser.loginType.loginType)
                intent.putExtra("app_uid", loginUser.appUid)
                intent.putExtra("app_token", loginUser.appToken)
                activity.startActivity(intent)
            } catch (e: java.lang.Exception) {
                LLog.e(TAG, "start scan activity error", e)
            }
        } else {
            LLog.w(TAG, "user null")
        }
    }

    private fun showBindDialog(activity: Activity) {
        // The dialog cannot be cancelled from outside. Confirming opens showBind on foreign builds
        // and showProfile otherwise, then closes any open account picker.
        Alert.Builder(activity)
            .setCancelable(false)
            .setMessage(R.string.lilith_park_sdk_scan_login_camera_guest)
            .setPositiveButton(R.string.lilith_park_sdk_scan_login_camera_guest_confirm) { _, _ ->
                try {
                    if (SDKConfig.isForeign) {
                        AccountNavigator.showBind(activity, false)
                    } else {
                        AccountNavigator.showProfile(activity)
                    }
                    dismissScanAccountList()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .setNegativeButton(R.string.lilith_sdk_hint_cancel)
            .show()
    }

    private fun isVisitorAllowed(): Boolean {
        // 游客可扫码登录的开关
        return SDKConfig.readOnlyConfigBundle.getBoolean("lilith_sdk_switcher_pup_auth", false)
    }

    fun dismissScanAccountList() {
        // Does nothing when no picker has been created.
        accountDialog?.dismiss()
    }
}
