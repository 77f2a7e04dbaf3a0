package com.galnotra.sdk.parkway

import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.core.bean.ParkWayInfo
import com.galnotra.sdk.core.bean.ReportJsonInfo
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The config as the server sent it: the config object's JSON text, the report JSON string, the
 * issue time and the tag. This form is what the local cache stores.
 */
class RawConfig(val config: String, val report: String, val timestamp: Long, val tag: String?) {

    /** Parses the config; null when the config text is not a ParkWayInfo object. */
    fun toTyped(): ConfigPair<ParkWayInfo, ReportJsonInfo>? = try {
        val info = Gson().fromJson(config, ParkWayInfo::class.java)
        info?.let { ConfigPair(it, ReportJsonInfo(report), timestamp, tag) }
    } catch (e: Exception) {
        LLog.e("RawConfig", "parse parkway config fail", e)
        null
    }

    fun toJson(): String = JSONObject()
        .put("config", config).put("report", report).put("timestamp", timestamp).put("tag", tag ?: "")
        .toString()

    companion object {
        fun fromJson(json: String): RawConfig {
            val o = JSONObject(json)
            return RawConfig(o.getString("config"), o.optString("report"), o.optLong("timestamp"), o.optString("tag"))
        }
    }
}
