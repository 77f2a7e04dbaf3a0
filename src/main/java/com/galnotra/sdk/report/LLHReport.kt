package com.galnotra.sdk.report

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Report state shared across the SDK: the reporter types whose class is present, and the DouYin
 * cloud-game device info that the attribution reporters attach when running in DouYin's cloud.
 */
object LLHReport {
    /** Types registered by ReporterCenter (their class loaded). */
    val validAds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    /** DouYin cloud device info in the keys the DAP side expects; filled by the cloud-game code, empty otherwise. */
    val dapCloudDeviceInfo = JSONObject()

    /** The raw cloud device info as the DouYin cloud gives it; null outside the cloud. */
    @Volatile
    var cloudDeviceInfo: Any? = null
}
