package com.galnotra.sdk.account

import android.app.Activity

import com.galnotra.sdk.account.interfaces.account.IActiveAccount
import com.galnotra.sdk.account.interfaces.account.IAuthorization
import com.galnotra.sdk.account.interfaces.account.IBind
import com.galnotra.sdk.account.interfaces.account.ICancelAccount
import com.galnotra.sdk.account.interfaces.account.ICheckAccount
import com.galnotra.sdk.account.interfaces.account.ILogin
import com.galnotra.sdk.account.interfaces.account.IPassword
import com.galnotra.sdk.account.interfaces.account.ISendCode
import com.galnotra.sdk.base.model.RoleInfo
import com.galnotra.sdk.base.model.User
import com.galnotra.sdk.common.constant.LoginType

/**
 * 账户模块的Api
 */
interface AccountService : ILogin, IBind, ISendCode, IPassword, ICheckAccount, IActiveAccount,
    ICancelAccount, IAuthorization {

    /**
     * 当前登录的用户信息
     * @return 用户信息，为null说明未登录
     */
    fun getCurrentUser(): User?

    /**
     * 用于自动登录的user
     * @return 用户信息，为null说明该设备从未登录过这个游戏
     */
    fun getAutoLoginUser(): User?

    /**
     * 获取角色信息
     * @return 角色信息
     */
    fun getCurrentRoleInfo(): RoleInfo?

    /**
     * 初始化微博SDK
     */
    fun initWeibo(activity: Activity?)

    /**
     * 获取当前渠道可用的第三方登录方式
     * @return  可用的第三方登录方式
     */
    fun getAvailableLoginTypes(): List<LoginType>

    /**
     * 预置请求参数
     */
    fun presetReqParams(paramsMap: Map<String, String>?)

    /**
     * 渠道包是否禁止了登录注册功能
     */
    fun isForbiddenLoginOrRegister(): Boolean

    /**
     * 获取雷狐绑定的账号信息，为邮箱或手机号
     * @return 绑定的账号，为空字符串的话说明账号未绑定
     */
    fun getLilithBindAccount(): String
}
