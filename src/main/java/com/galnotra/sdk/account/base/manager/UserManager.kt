package com.galnotra.sdk.account.base.manager

import com.galnotra.sdk.base.SDKRuntime
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.model.UserInfo
import com.galnotra.sdk.base.model.UserPropertyConversion
import com.galnotra.sdk.base.model.VipInfo
import com.galnotra.sdk.base.observer.Observables
import com.galnotra.sdk.base.strategy.login.LoginDependencyManager
import com.galnotra.sdk.common.constant.BroadcastConstants
import com.galnotra.sdk.common.constant.LoginType
import com.google.gson.Gson

import org.json.JSONObject

/**
 * The logged-in user, the saved auto-login user, the game role and VIP state. Login, bind and
 * token results are told to the game's observers (SDKObserver) as
 * Object[]{type, success, appUid, appToken, loginType, errCode} with type
 * BroadcastConstants.TYPE_LOGIN or TYPE_BIND, and Object[]{TYPE_APP_TOKEN_INVALID, appUid}.
 */
class UserManager private constructor() {

    @Volatile
    var currentUser: User? = null
        private set

    /** The user that logged in last on this device, for auto login; null if none. */
    val autoLoginUser: User?
        get() = AutoLoginUtil.lastAutoLoginUser?.let { User(it.appUid, it.appToken, it.loginType) }

    @Volatile
    var roleInfo: RoleInfo? = null

    val vipInfo: VipInfo = VipInfo()

    /** A copy of the current user's info, or null when nobody is logged in. */
    fun queryCurrentUserInfo(): UserInfo? = UserInfo.from(currentUser?.userInfo)

    fun isAutoLoginSupported(): Boolean =
        LoginDependencyManager.getInstance().isLoginValid(LoginType.TYPE_AUTO_LOGIN) &&
                AutoLoginUtil.lastAutoLoginUser != null

    fun isCurrentUserNewReg(): Boolean = currentUser?.userInfo?.isNewReg ?: false

    /** Forgets the current user and role; the next login does not log this user in automatically. */
    fun logout() {
        currentUser = null
        roleInfo = null
        AutoLoginUtil.clearLastAutoLoginUser()
    }

    /** The user of a login reply (see UserPropertyConversion). */
    fun createUser(data: JSONObject, loginType: LoginType): User {
        val reply = Gson().fromJson(data.toString(), UserPropertyConversion::class.java)
        val user = User(reply.appUid, reply.appToken, loginType)
        user.lastLoginTime = System.currentTimeMillis()
        reply.chargeLimit?.let {
            user.isSafe = it.isSafe == 1
            user.limitDeviceCount = it.limitDevices
        }
        fillUserInfo(user.userInfo, reply)
        return user
    }

    fun onLoginSuccess(user: User) {
        currentUser = user
        AutoLoginUtil.save(user)
        if (user.userInfo.isNewReg) SDKRuntime.getInstance().reporterCenter?.reportRegister(user)
        SDKRuntime.getInstance().reporterCenter?.reportLogin(user)
        notifyResult(BroadcastConstants.TYPE_LOGIN, true, user.appUid, user.appToken, user.loginType, 0)
    }

    fun onLoginFailed(loginType: LoginType?, errCode: Int) {
        notifyResult(BroadcastConstants.TYPE_LOGIN, false, 0L, "", loginType, errCode)
    }

    /** Adds the bindings of a bind reply to the user. */
    fun onBindSuccess(user: User, data: JSONObject, loginType: LoginType?) {
        fillUserInfo(user.userInfo, Gson().fromJson(data.toString(), UserPropertyConversion::class.java))
        user.userInfo.addBoundLoginType(loginType)
        notifyResult(BroadcastConstants.TYPE_BIND, true, user.appUid, user.appToken, loginType, 0)
    }

    fun onBindFailed(loginType: LoginType?, errCode: Int) {
        val user = currentUser
        notifyResult(BroadcastConstants.TYPE_BIND, false, user?.appUid ?: 0L, user?.appToken ?: "", loginType, errCode)
    }

    /** The server refused the current user's app token: marks the user and tells the game. */
    fun onAppTokenInvalid() {
        val user = currentUser ?: return
        user.isTokenInvalid = true
        Observables.getPublic().notifyObservers(arrayOf<Any>(BroadcastConstants.TYPE_APP_TOKEN_INVALID, user.appUid))
    }

    private fun notifyResult(
        type: Int, success: Boolean, appUid: Long, appToken: String?, loginType: LoginType?, errCode: Int
    ) {
        Observables.getPublic().notifyObservers(arrayOf<Any?>(type, success, appUid, appToken ?: "", loginType, errCode))
    }

    private fun fillUserInfo(info: UserInfo, reply: UserPropertyConversion) {
        reply.bindings?.forEach { id -> LoginType.parseValue(id, -1)?.let { info.addBoundLoginType(it) } }
        reply.lilithBindings?.forEach { binding ->
            val type = LoginType.parseValue(binding.type ?: return@forEach, -1) ?: return@forEach
            info.addBoundLoginType(type, mapOf(UserInfo.KEY_BOUND_ID to (binding.id ?: "")))
            when (type) {
                LoginType.TYPE_LILITH_LOGIN, LoginType.TYPE_EMAIL_LOGIN -> info.bindEmail = binding.id ?: ""
                LoginType.TYPE_MOBILE_LOGIN -> info.bindPhone = binding.id ?: ""
                else -> {}
            }
            info.lilithId = binding.lilithId.toString()
            info.lilithToken = binding.accessToken ?: ""
            info.isHasPass = binding.isHasPass
        }
        info.isNewReg = reply.isReg
        reply.identity?.let {
            info.isIdentified = it.isRn
            info.isAbusePrevented = it.isAdult
            info.setCanPlay(it.canPlay ?: true)
            info.ageLevel = it.ageLevel
            info.isVietnamPhoneVerify = it.isPhoneVerify
        }
        reply.region?.let { info.userRegion = it }
        reply.restPoints?.let { info.restPoint = it }
        reply.ip?.let { info.ip = it }
        reply.ipRegion?.let {
            info.loginCountryName = it.countryName
            info.loginCityName = it.cityName
        }
        reply.openId?.let { info.open_id = it }
        reply.gmOpenid?.let { info.gmOpenId = it }
        reply.pgsNickName?.let { info.bindPGSName = it }
        reply.sdkRegion?.let { info.sdkServerRegion = it }
        info.isNeedBindAccount = reply.needBindAccount
    }

    companion object {
        private val INSTANCE = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = INSTANCE
    }
}
