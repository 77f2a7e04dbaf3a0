package com.galnotra.sdk.presetdata

/** Groups of preset parameters that the game hands in for the logs. */
enum class LLHLogPresetDataType {
    DAP,
    ACCOUNT
}
