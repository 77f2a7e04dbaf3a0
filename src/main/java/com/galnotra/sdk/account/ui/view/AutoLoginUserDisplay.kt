package com.galnotra.sdk.account.ui.view

import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.common.constant.LoginType

/**
 * How a saved user is named in lists: its login type and app uid, e.g. "Guest 10001".
 */
object AutoLoginUserDisplay {

    fun getUserDisplayName(user: AutoLoginUser): CharSequence =
        "${typeName(user.loginType)} ${user.appUid}"

    /** "Guest", "Email", "Phone", or the type's name (TYPE_FACEBOOK_LOGIN gives "Facebook"). */
    fun typeName(type: LoginType?): String = when (type) {
        null, LoginType.TYPE_NONE -> ""
        LoginType.TYPE_QUICK_LOGIN -> "Guest"
        LoginType.TYPE_LILITH_LOGIN, LoginType.TYPE_EMAIL_LOGIN -> "Email"
        LoginType.TYPE_MOBILE_LOGIN -> "Phone"
        else -> type.name.removePrefix("TYPE_").removeSuffix("_LOGIN").split('_')
            .joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) }
    }
}
