/*
 * Picks one working one-key login service from the configured vendors and builds login parameters
 * and strategies from it. On the first init, loadServices reads provider IDs from SDKConfig,
 * creates each service through the factory or by reflection, wraps it in
 * OneKeyLoginManagerWithTrace, and stores its provider ID and secret in the shared params map.
 * init then tries the services in list order and records as currentManager the one whose init
 * callback reports success. isAvailable, accelerate, createAuthParams, createLoginStrategy and
 * preAuth all read currentManager, so before init succeeds they return false, null or an error, or
 * skip their work.
 */
package com.galnotra.sdk.account.login.mno

import android.app.Activity
import android.content.Context
import com.galnotra.sdk.account.interfaces.account.OneKeyLoginAuthService
import com.galnotra.sdk.account.interfaces.account.Vendor
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParamsImpl
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy
import com.galnotra.sdk.base.strategy.login.DummyLoginStrategy
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.async.CallResult
import com.galnotra.sdk.core.async.ResultCallback
import com.galnotra.sdk.core.async.suspendCall
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 管理一键登录，持有各供应商的一键登录服务，并记录当前可用的服务。
 */
class MnoLoginManager private constructor(
    val authManagers: MutableList<OneKeyLoginAuthService> =
        mutableListOf(),
) {
    /**
     * Set only from an init callback that reports success; it stays null if every service fails,
     * and nothing in this class clears it.
     */
    private var currentManager: OneKeyLoginAuthService? = null

    val authService:OneKeyLoginAuthService?
        get() = currentManager

    fun vendor(): Vendor? {
        return currentManager?.vendor()
    }

    /**
     * 依次尝试初始化每个一键登录服务，首个初始化成功后即返回。
     *
     * @param context 用于初始化SDK的上下文。
     */
    suspend fun init(context: Context) {
        LLog.d(TAG, "init: ")
        // Services are loaded on the first init. If the config lists none or none can be created,
        // the list stays empty and init returns without choosing a service, so a later init tries
        // loading again.
        if (authManagers.isEmpty()) loadServices()
        if (authManagers.isEmpty()) {
            return
        }
        // Once a service is available, repeated calls, for example from initAsync, skip
        // initialising again.
        if (isAvailable()) {
            return
        }
        // 一个一个尝试 authManager 的 init 函数
        for (authManager in authManagers) {
            // params is keyed by the wrapper instances that loadServices added; a service with no
            // entry is given an empty secret.
            val param = params[authManager]
            val key = param?.second ?: ""
            try {
                // suspendCall suspends until the callback completes. The loop ends after the first
                // service whose suspendCall returns normally, whether or not that result set
                // currentManager; only a thrown exception moves on to the next service.
                suspendCall { callback: ResultCallback<Unit, Unit> ->
                    authManager.init(context, key) { result ->
                        if (result.isSuccess) {
                            currentManager = authManager
                        }
                        callback.onComplete(result)
                    }
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Creates the services of the providers in the config's provider list (through the factory,
     * else by class name), each wrapped in [OneKeyLoginManagerWithTrace], with its provider id and
     * secret in params. Providers whose class is absent are skipped.
     */
    private fun loadServices() {
        val config = SDKConfig.configParams
        // A null provider list ends loading, and IDs with no matching Provider are skipped.
        // Example: a list of [2, 1] creates the ALI_YUN service first, so init tries it first.
        for (providerId in config.mianyanProviderList ?: return) {
            val provider = Provider.fromProviderId(providerId) ?: continue
            try {
                // When no factory is set or it returns null, the provider's class is instantiated
                // by name. A missing class, or one that is not an OneKeyLoginAuthService, throws
                // and is caught below, so that provider is skipped.
                val service = factory?.create(provider.vendor)
                    ?: Class.forName(provider.authManagerClassName).newInstance() as OneKeyLoginAuthService
                val traced = OneKeyLoginManagerWithTrace(service)
                authManagers.add(traced)
                // The pair is (provider ID, secret); for example, ALI_YUN maps to (2,
                // aliYunSecret), or to an empty secret when that config value is null.
                params[traced] = providerId to (provider.getSecret(config) ?: "")
            } catch (e: Exception) {
                LLog.w(TAG, "no one-key login service for $provider: $e")
            }
        }
    }

    /**
     * 在协程中异步调用 init(context) 函数
     *
     * @param context
     */
    fun initAsync(context: Context) {
        // Runs on GlobalScope, so the work is not tied to any caller's lifecycle, and its outcome
        // is seen only through isAvailable and the other readers of currentManager.
        GlobalScope.launch {
            init(context)
        }
    }

    /**
     * 当前一键登录服务是否可用。
     *
     * @return 如果当前一键登录服务可用，返回 true，否则返回 false。
     */
    fun isAvailable(): Boolean {
        return currentManager?.isAvailable ?: false
    }

    /**
     * 当前服务可用时，在超时时间内预先获取token。
     */
    @JvmOverloads
    fun accelerate(timeoutSec: Int = 4) {
        // Does nothing when init has not chosen a service or the service reports it is not ready.
        // No callback is passed, so the fetch result is not delivered anywhere.
        val service = currentManager ?: return
        if (service.isAvailable) {
            service.accelerate(timeoutSec, null)
        }
    }

    val loginType: LoginType
        get() {
            return LoginType.TYPE_MOBILE_LOGIN
        }


    /**
     * 实时创建/获取授权参数。
     *
     * @return [AuthorizationParams]
     */
    fun createAuthParams(
        token: String,
    ): AuthorizationParams {
        // LinkedHashMap keeps the keys in insertion order.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["type"] = loginType.loginType.toString()
        map["auth_type"] = loginType.authType.toString()
        map["login_mode"] = "2"
        val param = params[currentManager]
        // Takes the provider ID of the current service, for example "2" for ALI_YUN. With no
        // current service or no params entry, toString on null yields the text "null".
        map["service_provider"] = param?.first.toString()
        map["player_id"] = ""
        map["pass"] = token

        return AuthorizationParamsImpl(map, DummyLoginStrategy(loginType))
    }

    /**
     * 根据服务管理器类型获取登录策略。
     * 这里用于获取当前服务管理器的登录策略。
     * @param listener 检查和准备阶段的监听器
     * @return 登录策略，当服务不可用，返回 null
     */
    fun createLoginStrategy(
        activity: Activity?, listener: BaseLoginStrategy.PreLoginListener?,
    ): BaseLoginStrategy? {
        // Returns null until init has selected a ready service; preAuth reports that case as an
        // error.
        if (!isAvailable()) {
            return null
        }
        val loginStrategy = MnoLoginStrategy(activity, loginType, listener)
        val param = params[currentManager]
        loginStrategy.setLoginInfo(
            mutableMapOf(
                "service_provider" to
                        param?.first.toString(),
            ),
        )
        loginStrategy.setAuthManager(currentManager)
        return loginStrategy
    }

    /**
     * 触发即将展开的一键登录界面。
     *
     * @param activity 显示登录界面的Activity
     * @param callback 登录结果回调函数
     */
    fun preAuth(activity: Activity, callback: ResultCallback<AuthorizationParams, Unit>) {
        val loginStrategy =
            createLoginStrategy(
                activity,
                object : BaseLoginStrategy.PreLoginListener {
                    override fun onPreLoginFinish(
                        strategy: BaseLoginStrategy?,
                        success: Boolean,
                        errCode: Int,
                        authInfo: Map<String, String>?,
                    ) {
                        // Success needs all three: the flag, a non-null strategy and non-null
                        // authInfo. Otherwise the listener's errCode is passed through in an error
                        // result.
                        if (success && strategy != null && authInfo != null) {
                            callback.onComplete(CallResult.Value(AuthorizationParamsImpl(authInfo, strategy)))
                        } else {
                            callback.onComplete(CallResult.Error(errCode, "mno preLogin failed", Unit))
                        }
                    }
                },
            )
        // Reached when no service is available; the callback gets an error at once and no strategy
        // is started.
        if (loginStrategy == null) {
            callback.onComplete(CallResult.Error(10027001, "mno loginStrategy is null", Unit))
            return
        }
        loginStrategy.startActionReAuth(0, null)
    }

    /**
     * Maps each vendor to the class name loaded by reflection when no factory is set, and to the
     * config field used as its secret; CHUANG_LAN uses its app ID for this.
     */
    internal enum class Provider(
        val vendor: Vendor,
        val authManagerClassName: String,
        val getSecret: (configParmsInfo: ConfigParmsInfo) -> String?,
    ) {
        CHUANG_LAN(
            Vendor.CHUANG_LAN,
            "com.galnotra.sdk.base.strategy.login.shanyan.ShanyanOneKeyLoginAuthService",
            { configParmsInfo -> configParmsInfo.chuanglanAppId },
        ),
        ALI_YUN(
            Vendor.ALI_YUN,
            "com.galnotra.sdk.base.strategy.login.ali.ALiYunOneKeyLoginAuthService",
            { configParmsInfo -> configParmsInfo.aliYunSecret },
        ),
        ;

        companion object {
            /**
             * Matches on the vendor's ID, the same numbering used in the config provider list;
             * unknown IDs give null.
             */
            fun fromProviderId(providerId: Int): Provider? {
                for (provider in entries) {
                    if (provider.vendor.id == providerId) {
                        return provider
                    }
                }
                return null
            }
        }
    }

    companion object {
        /**
         * The JvmName renames the generated getter so its JVM signature does not clash with
         * getInstance below, which is the public accessor.
         */
        @get:JvmName("lazyInstance")
        private val instance: MnoLoginManager by lazy { MnoLoginManager() }
        /**
         * Read only in loadServices, so it takes effect only if set before the first init loads
         * the services.
         */
        private var factory: OneKeyLoginAuthService.Factory? = null

        /**
         * Lives in the companion, so its entries are shared by the whole process and keyed by the
         * wrapper instances created in loadServices.
         */
        private val params: MutableMap<OneKeyLoginAuthService, Pair<Int, String>?> =
            LinkedHashMap()

        private const val TAG = "MnoLoginManager"

        /**
         * 设置供应商工厂类。
         *
         * @param factory 供应商工厂类
         */
        @JvmStatic
        fun setFactory(factory: OneKeyLoginAuthService.Factory) {
            Companion.factory = factory
        }
        @JvmStatic
        fun getInstance(): MnoLoginManager {
            return instance
        }
    }
}
