package com.galnotra.sdk.account

import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.base.handler.ProtoResultListener
import com.galnotra.sdk.base.network.JsonResponse

/**
 * Watches every server reply: when one refuses the current user's app token (11025, 11404), the
 * user is marked and the game told (UserManager.onAppTokenInvalid). A request made for another
 * app uid is ignored.
 */
object ValidateAppTokenFailListener : ProtoResultListener {
    private val TOKEN_INVALID_CODES = setOf(11025, 11404)

    override fun onProtoResult(requestParams: Map<String, String>?, response: JsonResponse?) {
        if (response == null || response.errCode !in TOKEN_INVALID_CODES) return
        val user = UserManager.getInstance().currentUser ?: return
        val appUid = requestParams?.get("app_uid")
        if (appUid != null && appUid != user.appUid.toString()) return
        UserManager.getInstance().onAppTokenInvalid()
    }
}
