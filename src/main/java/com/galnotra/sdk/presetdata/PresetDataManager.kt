package com.galnotra.sdk.presetdata

import java.util.concurrent.ConcurrentHashMap

/**
 * Preset parameters per type, added to the matching logs/reports. getPresetData never returns
 * null and holds no null values.
 */
object PresetDataManager {
    private val data = ConcurrentHashMap<LLHLogPresetDataType, Map<String, String>>()

    @Volatile
    var isInitFinished: Boolean = false
        private set

    fun setPresetData(type: LLHLogPresetDataType, map: Map<String, String?>) {
        val clean = HashMap<String, String>()
        map.forEach { (k, v) -> if (v != null) clean[k] = v }
        data[type] = clean
    }

    fun getPresetData(type: LLHLogPresetDataType): Map<String, String> = HashMap(data[type] ?: emptyMap())

    fun notifyInitFinish() {
        isInitFinished = true
    }
}
