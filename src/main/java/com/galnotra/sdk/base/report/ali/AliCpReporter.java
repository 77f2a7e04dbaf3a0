/*
 * Each sending override first calls stopped, which reads the switch from the current config on
 * every call. Turning the switch on or off therefore takes effect with the next event. Events go
 * to the log manager under module cp, debug logs under game_debug, and client logs under
 * client_log. The two parameter getters pass straight through and ignore the switch.
 */
package com.galnotra.sdk.base.report.ali;

import android.content.Context;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.logalihelper.AliLogTrackInteriorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporter type 9, loaded by name by ReporterCenter: the game's own events on the SDK's log
 * service (immediate events, JSON events, client logs, game debug logs). Nothing is sent while
 * the remote config's is_stop_report_sls_cp switch is on.
 */
public class AliCpReporter extends BaseReporter {

    private static final String TAG = "AliCpReporter";
    private static final String MODULE = "cp";

    private final AliLogTrackInteriorManager manager = AliLogTrackInteriorManager.getInstance();

    @Override
    public void report(String name, String token, Map<String, String> params) {
        if (stopped()) {
            return;
        }
        // The manager gets its own copy of the map, and a null map becomes an empty one.
        HashMap<String, String> map = params == null ? new HashMap<>() : new HashMap<>(params);
        manager.uploadLogWithParameters(name, MODULE, map, 0, false);
    }

    @Override
    public void report(String name, String eventInfoJson) {
        if (stopped()) {
            return;
        }
        manager.uploadLogWithCustomContent(name, MODULE, eventInfoJson, 0, false);
    }

    @Override
    public void sendClientLog(String logType, HashMap<String, String> logInfo) {
        if (stopped()) {
            return;
        }
        manager.uploadLogWithRootParams(logType, "client_log", logInfo, false);
    }

    @Override
    public Map<String, String> getSLSTagParam(Context context) {
        return manager.getTagParams(context);
    }

    @Override
    public Map<String, String> getSLSCommonParam() {
        return manager.getCommonParams();
    }

    @Override
    public void reportGameDebugLog(String tag, String info, int level) {
        if (stopped()) {
            return;
        }
        // Unlike the other sending calls, this one passes the caller's level through instead of 0.
        manager.uploadLogWithCustomContent(tag, "game_debug", info, level, false);
    }

    private static boolean stopped() {
        boolean stop = SDKConfig.INSTANCE.getConfigParams().isSLSStopReport();
        if (stop) {
            LLog.d(TAG, "is_stop_report_sls_cp is on, not sent");
        }
        return stop;
    }
}
