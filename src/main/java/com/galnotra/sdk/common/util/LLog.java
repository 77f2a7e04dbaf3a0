/*
 * SDK log. Every call goes to logcat (android.util.Log) and to the offline log file (XLogFactory,
 * once initialised). The "report" forms (re, reportTraceLog, reportTraceDebugLog,
 * reportThirdErrorLog, uploadLogWithRootNewFormat) also hand the record to the log service
 * through an UploadHook that the report module installs with setUploadHook; records below the
 * SLS level (setSLSLogLevel) are not handed on.
 */
package com.galnotra.sdk.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.common.offline.log.XLogFactory;

import java.util.HashMap;
import java.util.Locale;

public class LLog {

    private static final String DEFAULT_TAG = "LilithSDK";

    /**
     * Receives the records meant for the log service. Installed by the report module.
     */
    public interface UploadHook {
        /**
         * @param level   android.util.Log level (Log.DEBUG for reportTraceDebugLog, Log.INFO for
         *                reportTraceLog, Log.ERROR for re and reportThirdErrorLog)
         * @param tag     caller's tag ("appsflyer" etc. for reportThirdErrorLog)
         * @param message text; for reportThirdErrorLog "code: msg"
         * @param tr      throwable passed to re, or null
         */
        void upload(int level, String tag, String message, Throwable tr);

        void uploadLogWithRootNewFormat(String message, String logLevel, String tag, HashMap<String, String> params);
    }

    private static volatile UploadHook sUploadHook;

    /**
     * Records below this level are not uploaded. Default: info.
     */
    private static volatile int sSlsLevel = Log.INFO;

    /**
     * Set while a record is being handed to the hook, so logs written by the upload path itself
     * are not uploaded again.
     */
    private static final ThreadLocal<Boolean> sUploading = new ThreadLocal<>();

    public static void setUploadHook(UploadHook hook) {
        sUploadHook = hook;
    }

    /**
     * "debug"/"info"/"warn"/"error" (any case) or the android.util.Log number; null or unknown
     * values leave the level unchanged.
     */
    public static void setSLSLogLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return;
        }
        switch (level.trim().toLowerCase(Locale.ROOT)) {
            case "verbose":
                sSlsLevel = Log.VERBOSE;
                return;
            case "debug":
                sSlsLevel = Log.DEBUG;
                return;
            case "info":
                sSlsLevel = Log.INFO;
                return;
            case "warn":
            case "warning":
                sSlsLevel = Log.WARN;
                return;
            case "error":
                sSlsLevel = Log.ERROR;
                return;
            default:
                try {
                    sSlsLevel = Integer.parseInt(level.trim());
                } catch (NumberFormatException e) {
                    w(DEFAULT_TAG, "setSLSLogLevel: unknown level " + level);
                }
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    /**
     * Report error: logs and uploads an error record.
     */
    public static void re(String tag, String msg) {
        re(tag, msg, null);
    }

    public static void re(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
        upload(Log.ERROR, tag, msg, tr);
    }

    public static void reportTraceLog(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
        upload(Log.INFO, tag, msg, null);
    }

    public static void reportTraceDebugLog(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
        upload(Log.DEBUG, tag, msg, null);
    }

    /**
     * Error of a third-party SDK (e.g. sdk "appsflyer", its error code and message).
     */
    public static void reportThirdErrorLog(String sdk, String code, String msg) {
        String text = code + ": " + msg;
        print(Log.ERROR, sdk, text, null);
        upload(Log.ERROR, sdk, text, null);
    }

    public static void uploadLogWithRootNewFormat(String message, String logLevel, String tag, HashMap<String, String> params) {
        print(Log.INFO, tag, message + " " + params, null);
        UploadHook hook = sUploadHook;
        if (hook != null) {
            handOn(() -> hook.uploadLogWithRootNewFormat(message, logLevel, tag, params));
        }
    }

    private static void upload(int level, String tag, String msg, Throwable tr) {
        UploadHook hook = sUploadHook;
        if (hook != null && level >= sSlsLevel) {
            handOn(() -> hook.upload(level, tag, msg, tr));
        }
    }

    /** Runs one hand-over to the hook, unless this thread is already inside one. */
    private static void handOn(Runnable call) {
        if (sUploading.get() != null) {
            return;
        }
        sUploading.set(Boolean.TRUE);
        try {
            call.run();
        } catch (Exception e) {
            Log.e(DEFAULT_TAG, "upload log failed", e);
        } finally {
            sUploading.remove();
        }
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(level, tag, text);
        XLogFactory.INSTANCE.getInstance().write(level, tag, text);
    }
}
