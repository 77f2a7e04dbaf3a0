/*
 * Offline log facility: after init(app) every LLog line is appended to a daily file under
 * <filesDir>/lilith_sdk_log/ (sdk_yyyyMMdd.log), so logs can be collected later (e.g. zipped
 * for customer service). Before init, write does nothing.
 */
package com.galnotra.sdk.common.offline.log

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object XLogFactory {

    private val xLog = XLog()

    fun getInstance(): XLog = xLog
}

class XLog internal constructor() {

    @Volatile
    private var logDir: File? = null
    private var writer: Writer? = null
    private var writerDay: String? = null
    private val lock = Any()

    fun init(context: Context) {
        synchronized(lock) {
            if (logDir != null) return
            val dir = File(context.applicationContext?.filesDir ?: context.filesDir, LOG_DIR_NAME)
            if (dir.exists() || dir.mkdirs()) {
                logDir = dir
            }
        }
    }

    /** Folder of the log files, or null before init. */
    fun getLogDir(): File? = logDir

    /** Log files, oldest first. */
    fun getLogFiles(): List<File> {
        return logDir?.listFiles { f -> f.isFile && f.name.endsWith(".log") }?.sortedBy { it.name } ?: emptyList()
    }

    fun write(level: Int, tag: String, msg: String) {
        val dir = logDir ?: return
        val now = Date()
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
        val line = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) +
                " " + levelName(level) + "/" + tag + " [" + Thread.currentThread().name + "]: " + msg + "\n"
        synchronized(lock) {
            try {
                if (writer == null || writerDay != day) {
                    writer?.close()
                    writer = FileWriter(File(dir, "sdk_$day.log"), true)
                    writerDay = day
                }
                writer?.write(line)
                writer?.flush()
            } catch (e: Exception) {
                Log.w("XLog", "write failed: $e")
                writer = null
            }
        }
    }

    private fun levelName(level: Int): String = when (level) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        else -> "E"
    }

    companion object {
        const val LOG_DIR_NAME = "lilith_sdk_log"
    }
}
