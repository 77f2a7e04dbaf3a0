package com.galnotra.sdk.base.douyin

import android.app.Activity
import com.galnotra.sdk.common.util.LLog
import java.lang.ref.WeakReference

/**
 * The DouYin (TikTok China) channel and cloud-game hooks. This build carries no DouYin SDK, so the
 * channel and the cloud game are never valid and init passes straight on.
 */
object DouYinManager {
    private const val TAG = "DouYinManager"

    private var gameActivity: WeakReference<Activity>? = null

    fun douYinOnCreate() {
        LLog.d(TAG, "douYinOnCreate: no DouYin SDK in this build")
    }

    fun douYinSetGameActivity(activity: Activity?) {
        gameActivity = activity?.let { WeakReference(it) }
    }

    fun douYinCloudGameIsValid(): Boolean = false

    fun douYinChannelIsValid(): Boolean = false

    fun isRunningCloud(): Boolean = douYinCloudGameIsValid()

    /** Without the DouYin SDK there is nothing to set up: reports success at once. */
    fun douYinInit(activity: Activity, callback: (Boolean, Int, String?) -> Unit) {
        gameActivity = WeakReference(activity)
        callback(true, 0, "")
    }
}
