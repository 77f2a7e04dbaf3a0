/*
 * Installs the SDK log upload at load time: LLog's uploads go through AliLogReporter to the SDK's
 * log service.
 */
package com.galnotra.sdk.base.report

import android.content.Context
import com.galnotra.sdk.base.log.LogUploadHook
import com.galnotra.sdk.base.report.ali.AliLogReporter
import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.common.util.LLog
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager

class ReportModuleLoader : ModuleLoader {
    override fun load(context: Context) {
        AliLogTrackInteriorManager.getInstance().init(context)
        LLog.setUploadHook(LogUploadHook(AliLogReporter()))
    }
}
