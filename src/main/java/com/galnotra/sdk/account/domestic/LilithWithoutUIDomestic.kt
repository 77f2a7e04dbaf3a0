package com.galnotra.sdk.account.domestic

import android.app.Activity

import com.galnotra.sdk.account.base.AccountRequest
import com.galnotra.sdk.account.base.launchAccountCall
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.ObserverConstants
import com.galnotra.sdk.common.util.ExtendParmsEncode
import com.galnotra.sdk.core.async.GeneralException
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.sina.weibo.sdk.WeiboSdk

/**
 * Domestic account calls without SDK UI.
 */
object LilithWithoutUIDomestic {

    /** Registers the game with Weibo's SDK, with the app key and redirect URL of the applied config. */
    fun initWeibo(activity: Activity?) {
        val params = SDKConfig.configParams
        WeiboSdk.init(activity, params.weiboAppKey, params.weiboRedirectUrl)
    }

    /**
     * Deletes the current account (CMD_REQUEST_DEL_ACCOUNT), confirmed with the owner's real name
     * and id number; on success the user is logged out. Fails with -3 when nobody is logged in.
     */
    fun cancelAccount(name: String?, id: String?, callback: ResultCallback<Unit, Unit>?): Task =
        launchAccountCall(callback, { }) {
            val user = UserManager.getInstance().currentUser ?: throw GeneralException(-3, "no user logged in")
            AccountRequest.send(
                ObserverConstants.CMD_REQUEST_DEL_ACCOUNT,
                mapOf(
                    "app_uid" to user.appUid.toString(),
                    "app_token" to (user.appToken ?: ""),
                    "identity_name" to ExtendParmsEncode.getEnCodeNumber(SDKConfig.context, name ?: ""),
                    "identity_code" to ExtendParmsEncode.getEnCodeNumber(SDKConfig.context, id ?: "")
                )
            )
            UserManager.getInstance().logout()
        }
}
