package com.galnotra.sdk.payment.prsetdata

import com.galnotra.sdk.presetdata.LLHLogPresetDataType
import com.galnotra.sdk.presetdata.PresetDataManager

/**
 * Keeps the game's preset params with the data-platform (DAP) presets, which the purchase and
 * revenue reports carry; null or empty maps are ignored.
 */
class PresetDataServiceImpl : PresetDataService {
    override fun presetReqParams(paramsMap: Map<String, String>?) {
        if (paramsMap.isNullOrEmpty()) {
            return
        }
        PresetDataManager.setPresetData(LLHLogPresetDataType.DAP, paramsMap)
    }
}
