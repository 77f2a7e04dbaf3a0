package com.galnotra.sdk.base.model

import com.galnotra.sdk.base.config.SDKConfig

/**
 * The application's id as the game may read it (LilithSDK.getExportApplicationInfo()); it
 * comes from the applied remote config and is empty before initSDKConfig succeeded.
 */
object ExportApplicationInfo {
    val appId: String get() = SDKConfig.configParams.appId
}
