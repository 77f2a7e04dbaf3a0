/*
 * Implements the account API as one object. Login, bind, account activation and code sending are
 * delegated wholesale to their implementation objects, and user lookups read the UserManager
 * singleton. Password, account-check and cancellation calls go to the overseas or domestic UI
 * helpers. Those forwarding methods share one pattern: log, pass the callback through
 * onMainThread, call the helper, and on any exception log it and return EmptyTask, so callers
 * always get a Task back. Preset request parameters are stored in PresetDataManager under the
 * account type.
 */
package com.galnotra.sdk.account

import android.app.Activity

import com.galnotra.sdk.account.abroad.LilithWithoutUIAbroad
import com.galnotra.sdk.account.abroad.bean.ChangePassParams
import com.galnotra.sdk.account.abroad.bean.CheckAccountResult
import com.galnotra.sdk.account.abroad.bean.PassParams
import com.galnotra.sdk.account.abroad.bean.PassResult
import com.galnotra.sdk.account.base.impl.AuthorizationImpl
import com.galnotra.sdk.account.base.impl.BindImpl
import com.galnotra.sdk.account.base.impl.SendCodeImpl
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.domestic.LilithWithoutUIDomestic
import com.galnotra.sdk.account.domestic.impl.ActiveAccountImpl
import com.galnotra.sdk.account.interfaces.account.ActiveAccountResult
import com.galnotra.sdk.account.interfaces.account.BindFailResult
import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.account.ISendCode
import com.galnotra.sdk.account.interfaces.account.SendCodeResult
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo
import com.galnotra.sdk.account.interfaces.bean.IAccountParams
import com.galnotra.sdk.account.login.LoginImpl
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.base.strategy.login.LoginOrderManager
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.constant.SendCodeScene
import com.galnotra.sdk.common.constant.SendCodeType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.EmptyTask
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.Task
import com.galnotra.sdk.core.async.onMainThread
import com.galnotra.sdk.presetdata.LLHLogPresetDataType
import com.galnotra.sdk.presetdata.PresetDataManager

/**
 * 账户模块的Api实现
 */
internal object AccountServiceImpl: AccountService, ILogin by LoginImpl, IBind by BindImpl(),
    IActiveAccount by ActiveAccountImpl(), ISendCode by SendCodeImpl() {

    private const val TAG = "AccountService"

    /**
     * 初始化微博SDK
     */
    override fun initWeibo(activity: Activity?) {
        // Exceptions from the domestic helper are logged and swallowed, so the caller cannot tell
        // that initialization failed.
        try {
            LLog.d(TAG, "initWeibo")
            LilithWithoutUIDomestic.initWeibo(activity)
        } catch (e: Exception) {
            LLog.re(TAG, "initWeibo: fail $e")
        }
    }

    /**
     * 获取当前渠道可用的第三方登录方式
     * @return  可用的第三方登录方式
     */
    override fun getAvailableLoginTypes(): List<LoginType> {
        // Both the order and the set of login types come entirely from LoginOrderManager.
        return LoginOrderManager.getOrderedThirdPartyLoginTypes()
    }

    /**
     * 当前登录的用户信息
     * @return 用户信息，为null说明未登录
     */
    override fun getCurrentUser(): User? {
        return UserManager.getInstance().currentUser
    }

    /**
     * 用于自动登录的user
     * @return 用户信息，为null说明该设备从未登录过这个游戏
     */
    override fun getAutoLoginUser(): User? {
        return UserManager.getInstance().autoLoginUser
    }

    /**
     * 获取角色信息
     * @return 角色信息
     */
    override fun getCurrentRoleInfo(): RoleInfo? {
        return UserManager.getInstance().roleInfo
    }

    /**
     * 渠道包是否禁止了登录注册功能
     */
    override fun isForbiddenLoginOrRegister(): Boolean {
        return SDKConfig.getConfigParams().isForbiddenLoginOrRegister
    }

    /**
     * 获取雷狐绑定的账号信息，为邮箱或手机号
     * @return 绑定的账号，为空字符串的话说明账号未绑定
     */
    override fun getLilithBindAccount(): String {
        // Stays empty unless a user is logged in and has the region's account login type; any
        // exception also leaves it empty.
        var bindAccount: String = ""
        LLog.d(TAG, "getLilithBindAccount")
        try {
            val user: User = UserManager.getInstance().currentUser ?: return bindAccount
            // Overseas builds return the bound email only when the user has TYPE_LILITH_LOGIN;
            // domestic builds return the bound phone only when TYPE_MOBILE_LOGIN is present.
            if (SDKConfig.isForeign()) {
                if (!user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) return bindAccount
                bindAccount = user.userInfo.bindEmail
            } else {
                if (!user.userInfo.containsLoginType(LoginType.TYPE_MOBILE_LOGIN)) return bindAccount
                bindAccount = user.userInfo.bindPhone
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bindAccount
    }

    override fun cancelAccount(
        name: String?,
        id: String?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return try {
            LLog.d(TAG, "cancelAccount, name = $name, id = $id")
            // If the helper throws, the caller gets EmptyTask and this method itself never invokes
            // the callback.
            LilithWithoutUIDomestic.cancelAccount(name, id, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "cancelAccount: fail $e")
            EmptyTask
        }
    }

    override fun authorize(
        activity: Activity?,
        loginType: LoginType?,
        callback: ResultCallback<AuthorizationParams, Unit>?
    ): Task {
        // Unlike the other forwarding methods, there is no try/catch here, so exceptions from the
        // new AuthorizationImpl reach the caller, and the callback is passed on without
        // onMainThread.
        return AuthorizationImpl().authorize(activity, loginType, callback)
    }

    /**
     * setPwd and forgetPwd below use the same guard as this method, differing only in the helper
     * called and the result type.
     */
    override fun changePwd(
        activity: Activity?,
        params: ChangePassParams?,
        callback: ResultCallback<Unit, Unit>?
    ): Task {
        return try {
            LLog.d(TAG, "changePwd, params = $params")
            LilithWithoutUIAbroad.changePwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "changePwd: fail $e")
            EmptyTask
        }
    }

    override fun setPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        return try {
            LLog.d(TAG, "setPwd, params = $params")
            LilithWithoutUIAbroad.setPwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "setPwd: fail $e")
            EmptyTask
        }
    }

    override fun forgetPwd(
        activity: Activity?,
        params: PassParams?,
        callback: ResultCallback<PassResult, Unit>?
    ): Task {
        return try {
            LLog.d(TAG, "forgetPwd, params = $params")
            LilithWithoutUIAbroad.forgetPwd(activity, params, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "forgetPwd: fail $e")
            EmptyTask
        }
    }

    override fun checkAccount(
        account: String?,
        callback: ResultCallback<CheckAccountResult, Unit>?
    ): Task {
        return try {
            // The inner return exits directly, and the catch still maps any exception to
            // EmptyTask; unlike its siblings, no debug log is written before the call.
            return LilithWithoutUIAbroad.checkAccount(account, callback?.onMainThread())
        } catch (e: Exception) {
            LLog.re(TAG, "checkAccount: fail $e")
            EmptyTask
        }
    }

    override fun presetReqParams(paramsMap: Map<String, String>?) {
        // Null or empty maps are ignored, so they never overwrite an earlier preset for the
        // account type.
        if (paramsMap == null || paramsMap.isEmpty()) return
        PresetDataManager.setPresetData(LLHLogPresetDataType.ACCOUNT, paramsMap)
    }
}
