package com.galnotra.sdk.common.util

import android.content.Context
import android.net.Uri
import android.util.Pair
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.model.ConfigParmsInfo
import com.galnotra.sdk.base.report.FirebaseService
import com.galnotra.sdk.base.report.ReporterCenter
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.common.constant.ReporterConstants
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Helpers of the reporters: the event-name mapping from the remote config, the attribution ids
 * (Adjust adid, AppsFlyer id, Firebase app instance id, OAID, Meta install referrer) and the
 * device's IPv6 address.
 */
object ReportUtil {
    private const val TAG = "ReportUtil"
    private const val SP_NAME = "lilith_sdk_report"
    private const val KEY_ADJUST_ADID = "adjust_adid"
    private const val KEY_FIREBASE_ID = "firebase_id"
    private const val FB_REFERRER_URI = "content://com.facebook.katana.provider.InstallReferrerProvider/"

    /** An id that arrives asynchronously. */
    fun interface IdCallback {
        fun onResult(id: String?)
    }

    /**
     * The (name, token) a reporter type sends for the game's event name, from the config's report
     * maps. Adjust (2): (name, token of name). AppsFlyer (3), Firebase (4), Facebook (5),
     * Kuaishou (10), TikTok (12): (mapped name, null). For 2 and 3 an unmapped name gives
     * (null, null), which ReporterCenter skips. Other types have no map: (name, null).
     */
    @JvmStatic
    fun getRealName(cfg: ConfigParmsInfo?, name: String?, type: Int): Pair<String?, String?> {
        if (cfg == null || name == null) {
            return Pair(null, null)
        }
        return when (type) {
            ReporterConstants.ADJUST_REPORTER -> {
                val token = cfg.adjustReportJsonInfoMap?.get(name)?.get("token")
                if (token.isNullOrEmpty()) Pair(null, null) else Pair(name, token)
            }
            ReporterConstants.APPS_FLYER_REPORTER -> Pair(cfg.appFlyerReportMap?.get(name), null)
            ReporterConstants.FIREBASE_REPORTER -> Pair(cfg.fireBaseReportJsonInfoMap?.get(name), null)
            ReporterConstants.FACEBOOK_REPORTER -> Pair(runCatching { JSONObject(cfg.faceBookReportJson).optString(name, null) }.getOrNull(), null)
            ReporterConstants.KUAISHOU_REPORTER -> Pair(cfg.kuaishouReportMap?.get(name), null)
            ReporterConstants.TIKTOK_REPORTER -> Pair(cfg.tiktokReportJsonInfoMap?.get(name), null)
            else -> Pair(name, null)
        }
    }

    /**
     * OAID (domestic builds) comes from the MSA OAID SDK, which this build does not carry: no id
     * is known, so the callback is not called.
     */
    @JvmStatic
    fun getOaId(context: Context?, callback: IdCallback) {
        LLog.d(TAG, "getOaId: no OAID provider in this build")
    }

    /** The Firebase app instance id, through the Firebase module's service when it is present; cached. */
    @JvmStatic
    fun getFirebaseId(context: Context?, callback: IdCallback) {
        if (context == null) return
        val service = ServiceManager.instance.get(FirebaseService::class.java) ?: return
        service.getAppInstanceId(context) { id ->
            if (!id.isNullOrEmpty()) {
                sp(context).edit().putString(KEY_FIREBASE_ID, id).apply()
                callback.onResult(id)
            }
        }
    }

    fun getFirebaseIdFromSp(context: Context?): String {
        return context?.let { sp(it).getString(KEY_FIREBASE_ID, "") } ?: ""
    }

    fun putAdId(context: Context?, adId: String?) {
        if (context != null && adId != null) {
            sp(context).edit().putString(KEY_ADJUST_ADID, adId).apply()
        }
    }

    /** The Adjust adid goes to the SDK's interior tracking (type 8). */
    @JvmStatic
    fun reportExtraAdId(context: Context?, adId: String?) {
        if (!adId.isNullOrEmpty()) {
            ReporterCenter.getInstance().setThirdAdid(ReporterConstants.ADJUST_REPORTER, adId)
        }
    }

    /** The AppsFlyer id goes to the SDK's interior tracking (type 8). */
    @JvmStatic
    fun reportExtraAfId(context: Context?, afId: String?) {
        if (!afId.isNullOrEmpty()) {
            ReporterCenter.getInstance().setThirdAdid(ReporterConstants.APPS_FLYER_REPORTER, afId)
        }
    }

    /** Meta install referrer, read from the Facebook app's provider; "" when there is none. */
    fun getFacebookAttributionInfo(context: Context?): String {
        val appId = SDKConfig.configParams.facebookAppId
        if (context == null || appId.isNullOrEmpty()) return ""
        return try {
            context.contentResolver.query(
                Uri.parse(FB_REFERRER_URI + appId), arrayOf("install_referrer"), null, null, null
            )?.use { c -> if (c.moveToFirst()) c.getString(0) ?: "" else "" } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The device's IPv6 address as the config's ipv6 URL answers it (its body, trimmed), read
     * once, on first use and off the main thread; "" when there is no URL or the request fails.
     */
    val ipV6: Lazy<String> = lazy {
        val url = SDKConfig.configParams.ipv6Url
        if (url.isNullOrEmpty()) return@lazy ""
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { r ->
                if (r.isSuccessful) r.body()?.string()?.trim() ?: "" else ""
            }
        } catch (e: Exception) {
            LLog.w(TAG, "ipv6: $e")
            ""
        }
    }

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}
