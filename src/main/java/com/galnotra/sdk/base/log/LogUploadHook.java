package com.galnotra.sdk.base.log;

import android.util.Log;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;

/**
 * Connects LLog's uploads to a LogReporter (AliLogReporter: the SDK's log service). Only while the
 * remote config's SDK trace log switch (sdk_sls) is on; LLog itself applies the SLS level.
 * An LLog record becomes a "root params" log {message, level[, throwable]} named by its tag, in
 * the error store when its level is error.
 */
public class LogUploadHook implements LLog.UploadHook {

    private static final String MODULE = "sdk_log";

    private final LogReporter reporter;

    public LogUploadHook(LogReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void upload(int level, String tag, String message, Throwable tr) {
        if (!enabled()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("level", levelName(level));
        if (tr != null) {
            params.put("throwable", Log.getStackTraceString(tr));
        }
        reporter.uploadLogWithRootParams(tag, MODULE, params, level >= Log.ERROR);
    }

    @Override
    public void uploadLogWithRootNewFormat(String message, String logLevel, String tag, HashMap<String, String> params) {
        if (enabled()) {
            reporter.uploadLogWithRootNewFormat(message, logLevel, tag, params);
        }
    }

    private static boolean enabled() {
        return SDKConfig.INSTANCE.getConfigParams().isSDKTraceLogReport();
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "verbose";
            case Log.DEBUG:
                return "debug";
            case Log.INFO:
                return "info";
            case Log.WARN:
                return "warn";
            default:
                return "error";
        }
    }
}
