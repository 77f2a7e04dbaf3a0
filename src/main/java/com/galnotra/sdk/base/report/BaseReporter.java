package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every reporter that ReporterCenter creates by class name (public no-arg constructor).
 * ReporterCenter calls the varargs / doOnXxx forms; the reporters override the Map / reportXxx
 * forms. This class carries the first over to the second. Until ReportStrategy has run onCreate,
 * those bridged calls are dropped, so reporters built by getComponent but never started (not
 * valid, or not yet initialised) do not reach their SDK.
 */
public abstract class BaseReporter {

    private volatile boolean created;

    /** Called by ReportStrategy for a valid reporter: onCreate, then the bridged calls go through. */
    final void performCreate() {
        onCreate();
        created = true;
    }

    public boolean isCreated() {
        return created;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /** params are pairs key, value, key, value; a trailing odd element is ignored. */
    public void report(String name, String token, String... params) {
        if (created) {
            report(name, token, toMap(params));
        }
    }

    public void report(String name, String token, Map<String, String> params) {
    }

    /** An event whose parameters are one JSON object. */
    public void report(String name, String eventInfoJson) {
    }

    public void reportWithRevenue(String name, String token, String currency, double revenue, String... params) {
        if (created) {
            reportWithRevenue(name, token, currency, revenue, toMap(params));
        }
    }

    public void reportWithRevenue(String name, String token, String currency, double revenue, Map<String, String> params) {
    }

    protected void onMainActivityCreated(Activity activity) {
    }

    protected void onMainActivityNewIntent(Activity activity, Intent intent) {
    }

    public final void doOnResume(Activity activity) {
        if (created) {
            reportResume(activity);
        }
    }

    public final void doOnPause(Activity activity) {
        if (created) {
            reportPause(activity);
        }
    }

    public void reportResume(Activity activity) {
    }

    public void reportPause(Activity activity) {
    }

    protected void initAF(Context context) {
    }

    protected void startAF(Activity activity) {
    }

    public void reportRegister(User user) {
    }

    public void reportLogin(User user) {
    }

    public void reportBeginLogin(int loginType, String loginId) {
    }

    public void reportEndLogin(int loginType, String loginId, String openId, boolean isFirstLogin) {
    }

    public void reportWithRoleInfo(RoleInfo roleInfo) {
    }

    public void onCreateOtherInfo(Context context) {
    }

    public void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void initALiTrack(Context context) {
    }

    public void initBaiduForOnCreate(Context context) {
    }

    public void sendClientLog(String logType, HashMap<String, String> logInfo) {
    }

    public Map<String, String> getSLSTagParam(Context context) {
        return new HashMap<>();
    }

    public Map<String, String> getSLSCommonParam() {
        return new HashMap<>();
    }

    public void reportGameDebugLog(String tag, String info, int level) {
    }

    public String getAliLogSessionId() {
        return "";
    }

    public void setThirdAdid(int type, String adid) {
    }

    public void setAndroidID(String id) {
    }

    static Map<String, String> toMap(String... params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        }
        return map;
    }
}
