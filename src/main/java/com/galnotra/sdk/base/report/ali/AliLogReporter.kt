/*
 * Forwards SDK log events to the Ali log tracking manager. Each override maps one LogReporter call
 * onto the matching AliLogTrackInteriorManager upload method. Every upload is wrapped so that an
 * exception is printed and never reaches the caller.
 */
package com.galnotra.sdk.base.report.ali

import com.galnotra.sdk.base.douyin.DouYinManager
import com.galnotra.sdk.base.log.LogReporter
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager

/**
 * LogReporter implementation with no state of its own. Every call goes to the singleton returned
 * by AliLogTrackInteriorManager.getInstance().
 */
class AliLogReporter : LogReporter {
    companion object {
        private const val TAG = "AliLogReporter"
    }

    override fun uploadLogWithCustomContent(
        eventName: String?,
        eventModuleName: String?,
        customContent: String?,
        logLevel: Int,
        toErrorLogStore: Boolean
    ) {
        // Logs bound for the error store are dropped unless DouYinManager.isRunningCloud() returns
        // true. Logs with toErrorLogStore false are always forwarded.
        if (toErrorLogStore && !DouYinManager.isRunningCloud()) {
            return
        }
        try {
            AliLogTrackInteriorManager.getInstance()
                .uploadLogWithCustomContent(
                    eventName,
                    eventModuleName,
                    customContent,
                    logLevel,
                    toErrorLogStore
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun uploadLogWithParams(
        eventName: String?,
        eventModuleName: String?,
        logParameters: HashMap<String, String>?,
        toErrorLogStore: Boolean
    ) {
        try {
            // Log level 0.
            AliLogTrackInteriorManager.getInstance().uploadLogWithParameters(
                eventName,
                eventModuleName,
                logParameters,
                0,
                toErrorLogStore
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun uploadLogWithRootParams(
        eventName: String?,
        eventModuleName: String?,
        logParameters: HashMap<String, String>?,
        toErrorLogStore: Boolean
    ) {
        try {
            // toErrorLogStore is passed through unchanged.
            AliLogTrackInteriorManager.getInstance().uploadLogWithRootParams(
                eventName,
                eventModuleName,
                logParameters,
                toErrorLogStore
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun uploadLogWithRootNewFormat(
        message: String?,
        logLevel: String?,
        tag: String?,
        logParameters: HashMap<String, String>?
    ) {
        try {
            // Goes to the error upload path, with the string log level and tag given as they are.
            AliLogTrackInteriorManager.getInstance().uploadErrorNewLog(message, logLevel, tag, logParameters)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
