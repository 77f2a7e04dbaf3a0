package com.galnotra.sdk.base.autologin

import android.content.Context
import android.content.SharedPreferences

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

import org.json.JSONArray
import org.json.JSONObject

/**
 * The users saved on this device for auto login (SharedPreferences), oldest first, and which of
 * them logged in last.
 */
object AutoLoginUtil {

    private const val PREFS = "lilith_sdk_auto_login"
    private const val KEY_USERS = "users"
    private const val KEY_LAST = "last_app_uid"

    private val prefs: SharedPreferences?
        get() = SDKConfig.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** All saved users, newest first. */
    val reversedAutoLoginUsers: List<AutoLoginUser>
        get() = readUsers().reversed()

    /** The user that logged in last; null after logout or when none is saved. */
    val lastAutoLoginUser: AutoLoginUser?
        get() {
            val last = prefs?.getLong(KEY_LAST, 0L) ?: 0L
            return readUsers().lastOrNull { it.appUid == last }
        }

    /** Saves the user (replacing an older entry with the same app uid) as the last one. */
    @JvmStatic
    fun save(user: User) {
        writeUsers(
            readUsers().filter { it.appUid != user.appUid } +
                    AutoLoginUser(user.appUid, user.appToken, user.loginType)
        )
        prefs?.edit()?.putLong(KEY_LAST, user.appUid)?.apply()
    }

    /** Forgets which user logged in last, so no auto login happens; the saved list stays. */
    fun clearLastAutoLoginUser() {
        prefs?.edit()?.remove(KEY_LAST)?.apply()
    }

    private fun writeUsers(users: List<AutoLoginUser>) {
        val array = JSONArray()
        users.forEach {
            array.put(
                JSONObject().put("app_uid", it.appUid).put("app_token", it.appToken)
                    .put("type", it.loginType.loginType).put("auth_type", it.loginType.authType)
            )
        }
        prefs?.edit()?.putString(KEY_USERS, array.toString())?.apply()
    }

    private fun readUsers(): List<AutoLoginUser> {
        val array = JSONArray(prefs?.getString(KEY_USERS, null) ?: return emptyList())
        return (0 until array.length()).mapNotNull { i ->
            val o = array.getJSONObject(i)
            val type = LoginType.parseValue(o.optInt("type"), o.optInt("auth_type")) ?: return@mapNotNull null
            AutoLoginUser(o.optLong("app_uid"), o.optString("app_token"), type)
        }
    }
}
