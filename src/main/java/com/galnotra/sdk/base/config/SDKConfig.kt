/*
 * Holds process-wide SDK settings in a singleton. init stores the Application and caches two
 * boolean Android resource flags in writableConfigBundle, while other switches such as isForeign,
 * isCloudGame and isPublication are read from resources again on every access through context.
 * initConfiguration supplies an LLHConfiguration from which envId, publisher and area derive, with
 * defaults for null fields. Setting locale builds a localized context that replaces the
 * Application for later resource lookups, so init must run first for that override to exist.
 */
package com.galnotra.sdk.base.config

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.model.LLHConfiguration
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.constant.PublisherType
import java.util.Locale

object SDKConfig {
    private const val M_SWITCHER_IS_PUBLICATION = "lilith_sdk_switcher_publication" //主动切换（R.bool.lilith_sdk_switcher_publication）
    private const val M_SWITCHER_IS_PUBLICATION_THIRD_PAY =
        "lilith_sdk_switcher_pay_virtual"// 投放第三方渠道支付场景
    private const val M_SWITCHER_IS_CLOUD_GAME = "lilith_sdk_switcher_cloudgame"

    private const val M_IS_FOREIGN = "lilith_sdk_is_foreign"
    private const val M_SWITCHER_PAY_GOOGLE_GP_LILITHPAY = "lilith_sdk_switcher_pay_google"
    @Volatile
    var isAudit: Boolean = false
    @Volatile
    var isShowCustomDialog: Boolean = false
    /**
     * The JVM name keeps this getter from clashing with the explicit getConfigParams() below;
     * isCloudGameValue and isForeignValue solve the same clash.
     */
    @get:JvmName("configParamsValue")
    val configParams = ConfigParmsInfo()

    // Java-style forms that Kotlin callers also use (SDKConfig.getConfigParams(), isForeign(), isCloudGame()).
    fun getConfigParams(): ConfigParmsInfo = configParams
    fun isForeign(): Boolean = isForeign
    fun isCloudGame(): Boolean = isCloudGame

    /**
     * Until initConfiguration runs, a default LLHConfiguration is used, so the getters below fall
     * back to their defaults.
     */
    @Volatile
    private var configuration: LLHConfiguration = LLHConfiguration()

    fun initConfiguration(configuration: LLHConfiguration) {
        this.configuration = configuration
    }
    /**
     * Each read returns a new Bundle copied from the writable one, so changes to the returned
     * Bundle never reach writableConfigBundle.
     */
    val readOnlyConfigBundle: Bundle
        get() = Bundle(writableConfigBundle)

    /**
     * Filled by init with the two cached flags; any caller can add to it.
     */
    val writableConfigBundle = Bundle()


    @get:JvmName("isWithoutUI")
    val isWithoutUI
        get() = _isWithoutUI

    val application: Application?
        get() {
            return _app
        }

    @Volatile
    private var _app: Application? = null
    @Volatile
    private var _isWithoutUI: Boolean = false

    @Volatile
    private var _overrideContext: Context? = null

    /**
     * A locale override context takes precedence over the Application.
     */
    val context: Context?
        get() = _overrideContext ?: _app

    /**
     * _app must be stored before the bundle is filled, because the resource lookups go through
     * context.
     */
    fun init(application: Application, isWithoutUI: Boolean) {
        this._app = application
        this._isWithoutUI = isWithoutUI
        initConfigBundleFromAndroidRes()
    }

    @Volatile
    var locale: Locale = Locale.getDefault()
        set(value) {
            field = value
            _overrideContext = _app
                ?.createConfigurationContext(Configuration().apply { setLocale(value) })
        }

    private fun initConfigBundleFromAndroidRes() {
        // Only these two flags are cached at init; isForeign still reads the resource live rather
        // than using this copy.
        val keys = arrayOf(M_IS_FOREIGN, M_SWITCHER_PAY_GOOGLE_GP_LILITHPAY)
        keys.forEach {
            writableConfigBundle.putBoolean(it, getAndroidBoolRes(it))
        }
    }

    private fun getAndroidBoolRes(key: String, defaultValue: Boolean = false): Boolean {
        return AndroidResConfig.getConfigValue(context, key, defaultValue)
    }

    private fun getAndroidStringRes(key: String, defaultValue: String = ""): String {
        // Throws if AndroidResConfig returns null for the key.
        return AndroidResConfig.getConfigValue(context, key, defaultValue)!!
    }

    @Volatile
    var isEEA: Boolean = false

    inline val isDebug: Boolean
        get() = configParams.isSDKDebug

    /**
     * True when either the publication switch or the third-party pay switch is on.
     */
    val isPublication: Boolean
        get() = getAndroidBoolRes(M_SWITCHER_IS_PUBLICATION) ||
                getAndroidBoolRes(M_SWITCHER_IS_PUBLICATION_THIRD_PAY)

    val isCloudGame: Boolean
        @JvmName("isCloudGameValue") get() = getAndroidBoolRes(M_SWITCHER_IS_CLOUD_GAME)

    val isForeign: Boolean
        @JvmName("isForeignValue") get() = getAndroidBoolRes(M_IS_FOREIGN)

    inline val isFarlight: Boolean
        get() = publisher == PublisherType.TYPE_FARLIGHT

    val envId: String
        get() = configuration.envId ?: ""

    val publisher: PublisherType
        get() = configuration.publisherType?: PublisherType.TYPE_LILITH

    val area: AreaCodeType
        get() = configuration.areaCodeType?:AreaCodeType.TYPE_ABROAD

    // 越南：地区为越南且为外服
    val isVietnam: Boolean
        /**
         * Needs both the configured area and the live foreign resource flag.
         */
        inline get() = area == AreaCodeType.TYPE_VIETNAM && isForeign
}
