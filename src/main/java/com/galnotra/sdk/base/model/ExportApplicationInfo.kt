package com.galnotra.sdk.base.model

import com.galnotra.sdk.base.config.SDKConfig

/**
 * The application's ids as the game may read them (LilithSDK.getExportApplicationInfo()); values
 * come from the applied remote config and are empty before initSDKConfig succeeded.
 */
object ExportApplicationInfo {
    val appId: String get() = SDKConfig.configParams.appId
    val gameId: String get() = SDKConfig.configParams.gameId
    val channelId: String get() = SDKConfig.configParams.channelId
    val envId: String get() = SDKConfig.envId
}
