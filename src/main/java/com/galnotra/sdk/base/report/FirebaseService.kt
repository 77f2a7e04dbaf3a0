package com.galnotra.sdk.base.report

import android.content.Context
import com.galnotra.sdk.common.util.ReportUtil

/**
 * The Firebase module's service, registered with ServiceManager by LilithSDKAbroadModuleLoader
 * when its implementation class is present. ReportUtil.getFirebaseId asks it for the app
 * instance id.
 */
interface FirebaseService {
    fun getAppInstanceId(context: Context, callback: ReportUtil.IdCallback)
}
