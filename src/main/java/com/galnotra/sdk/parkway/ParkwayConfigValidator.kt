package com.galnotra.sdk.parkway

import android.text.TextUtils
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo

class ParkwayConfigValidator {

    /** True when there is no config or it was issued more than MAX_AGE_MS ago. */
    fun shouldUpdate(config: ConfigPair<ParkWayInfo, ReportJsonInfo>?): Boolean {
        return config == null || System.currentTimeMillis() - config.timestamp > MAX_AGE_MS
    }

    /** A usable config names its app and at least one SDK host. */
    fun validate(config: ConfigPair<ParkWayInfo, ReportJsonInfo>?): Boolean {
        val info = config?.parkwayConfig ?: return false
        val baseUrl = info.baseUrl ?: return false
        return info.appInfo != null && !TextUtils.isEmpty(info.appInfo.appId) &&
                (!TextUtils.isEmpty(baseUrl.sdk) || !baseUrl.sdkServerList.isNullOrEmpty())
    }

    companion object {
        /** The same period as the foreground polling. */
        const val MAX_AGE_MS = 30 * 60 * 1000L
    }
}
