/*
 * Builds the ordered, filtered list of third-party login types to show. The order comes from the
 * config's per-language map, else its "default" entry, else the built-in list. Each code is parsed
 * to a LoginType and kept only if it is third-party and passes LoginDependencyManager's login and
 * module checks. The manual list reuses that result without Google Play Games Services.
 */
package com.galnotra.sdk.base.strategy.login

import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.DeviceUtils

/**
 * 第三方登录显示顺序管理
 */
object LoginOrderManager {

    /**
     * Used only when the config has no per-language map, or has neither the language key nor
     * "default".
     */
    private val DEFAULT_THIRD_PARTY_LOGIN_TYPE_ORDERS = listOf(
        LoginType.TYPE_GOOGLE_LOGIN.loginType,
        LoginType.TYPE_FACEBOOK_LOGIN.loginType,
        LoginType.TYPE_TWITTER_LOGIN.loginType,
        LoginType.TYPE_STEAM_LOGIN.loginType,
        LoginType.TYPE_TIKTOK_LOGIN.loginType,
        LoginType.TYPE_LINE_LOGIN.loginType,
        LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN.loginType,
        LoginType.TYPE_WECHAT_LOGIN.loginType,
        LoginType.TYPE_QQ_LOGIN.loginType,
        LoginType.TYPE_WEIBO_LOGIN.loginType
    )

    /**
     * 获取排好序、可用的第三方登录列表
     */
    @JvmStatic
    fun getOrderedThirdPartyLoginTypes(): List<LoginType> {
        val loginOrder: List<Int> = getLoginOrderListOrNull() ?: DEFAULT_THIRD_PARTY_LOGIN_TYPE_ORDERS

        return loginOrder.map {
            // Codes that parse to null are dropped by filterNotNull, so unknown config values are
            // skipped.
            LoginType.parseValue(it, -1)
        }.filterNotNull().filter {
            it.isThirdParty
                    && LoginDependencyManager.getInstance().isLoginValid(it)
                    && LoginDependencyManager.getInstance().isModuleValid(it)
        }
    }

    /**
     * 获取排好序、主动触发展示时候的的第三方登录列表，默认不显示静默登录
     */
    @JvmStatic
    fun getOrderedManualThirdPartyLoginTypes(): List<LoginType> {
        return getOrderedThirdPartyLoginTypes().filter {
            it != LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN
        }
    }


    @JvmStatic
    fun getLoginOrderListOrNull(): List<Int>? {
        val orderConfig = SDKConfig.getConfigParams().loginOrderByLang ?: return null
        // An empty list under a key is returned as is, which yields no login types instead of the
        // built-in order.
        val orderByLang = orderConfig[DeviceUtils.getLilithLanguageCode(SDKConfig.locale)]
            ?: orderConfig["default"]

        return orderByLang
    }
}
