/*
 * Stores one raw config string per env id and converts it to typed form on read. Reads return null
 * when there is no Context, no entry, or an entry that fails to parse or convert.
 */
package com.galnotra.sdk.parkway

import android.content.Context
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo

/** Keeps the last valid raw config per env id in the shared preferences file "park_cache". */
class ParkwayLocalConfigManager {

    private fun prefs() = SDKConfig.context?.getSharedPreferences("park_cache", Context.MODE_PRIVATE)

    fun getLocalConfig(envId: String): ConfigPair<ParkWayInfo, ReportJsonInfo>? {
        val json = prefs()?.getString(envId, null) ?: return null
        return try {
            RawConfig.fromJson(json).toTyped()
        } catch (e: Exception) {
            LLog.e("ParkwayLocalConfigManager", "bad cache for $envId", e)
            null
        }
    }

    fun putRawCache(envId: String, raw: RawConfig) {
        // Without a Context the write is skipped silently; apply commits to disk asynchronously.
        prefs()?.edit()?.putString(envId, raw.toJson())?.apply()
    }
}
