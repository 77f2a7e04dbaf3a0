/*
 * Registers reporter classes by integer id, builds reporters from them on request, and passes
 * lifecycle callbacks and events on to the reporters that exist. onCreate must fill the static
 * class map first; until then createComponent has no class to build for any id. Broadcast methods
 * loop over ids from REPORTER_START up to, but not including, REPORTER_END and skip ids with no
 * reporter. Most report calls are wrapped in a lambda and handed to ReportStrategy.INSTANCE.send
 * through sticky; the others call the reporter straight away on the caller's thread. The launch
 * uri is the one piece of instance state: each main-activity intent sets it, and it is announced
 * to public observers.
 */
package com.galnotra.sdk.base.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.ReporterConstants;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.report.LLHReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporter 的控制类
 */
public class ReporterCenter extends ComponentCenter<BaseReporter> {

    private static final String TAG = "ReporterCenter";

    /**
     * Created eagerly, and the constructor is private, so this is the only ReporterCenter there
     * is.
     */
    private static final ReporterCenter INSTANCE = new ReporterCenter();

    /**
     * Static registry from reporter id to implementation class, shared by every caller;
     * registering the same id again replaces the earlier class.
     */
    private static final Map<Integer, Class<? extends BaseReporter>> sReporterMap = new HashMap<>();

    public static ReporterCenter getInstance() {
        return INSTANCE;
    }

    private ReporterCenter() {
    }

    @Override
    public void onCreate() {
        // Each class is loaded by name. If a class is not in the build, Class.forName throws, the
        // failure is logged and skipped, and that id never gets an entry.
        addReporterClass(ReporterConstants.REPORTER_ALI,
                "com.galnotra.sdk.base.report.ali.AliTrackInteriorReporter");
        addReporterClass(ReporterConstants.REPORTER_ALI_CP,
                "com.galnotra.sdk.base.report.ali.AliCpReporter");
        addReporterClass(ReporterConstants.ADJUST_REPORTER,
                "com.galnotra.sdk.base.report.adjust.AdjustReporter");
        addReporterClass(ReporterConstants.FIREBASE_REPORTER,
                "com.galnotra.sdk.base.report.firebase.FirebaseReporter");
        addReporterClass(ReporterConstants.FACEBOOK_REPORTER,
                "com.galnotra.sdk.base.report.facebook.FacebookReporter");
        addReporterClass(ReporterConstants.APPS_FLYER_REPORTER,
                "com.galnotra.sdk.base.report.appsflyer.AppsFlyerReporter");
        addReporterClass(ReporterConstants.TOUTIAO_REPORTER,
                "com.galnotra.sdk.base.report.toutiao.ToutiaoReporter");
        addReporterClass(ReporterConstants.GDT_REPORTER,
                "com.galnotra.sdk.base.report.gdt.GDTReport");
        addReporterClass(ReporterConstants.KUAISHOU_REPORTER,
                "com.galnotra.sdk.base.report.kuaishou.KuaishouReporter");
        addReporterClass(ReporterConstants.BAIDU_REPORTER,
                "com.galnotra.sdk.base.report.baidu.BaiduReporter");
        addReporterClass(ReporterConstants.TIKTOK_REPORTER,
                "com.galnotra.sdk.base.report.tiktok.TikTokReporter");
        addReporterClass(ReporterConstants.DOUYIN_REPORTER,
                "com.galnotra.sdk.base.report.douyin.DouYinReporter");

    }

    /**
     * Resolves a class name by reflection. For ADJUST_REPORTER in a cloud-game config, a fixed
     * cloud-game class name is loaded in place of the one passed in. An empty name returns without
     * registering anything.
     */
    private static void addReporterClass(int reportType, String reporterClassName) {
        if (TextUtils.isEmpty(reporterClassName)) {
            return;
        }
        try {
            // The cloud-game check is only made for ADJUST_REPORTER; every other id always uses
            // the class name its caller passed.
            if (SDKConfig.INSTANCE.isCloudGame() && reportType == ReporterConstants.ADJUST_REPORTER) {
                LLog.d(TAG, "addReporterClass: use cloudgame");
                addReporterClass(reportType, (Class) Class.forName("com.galnotra.sdk.base.report.adjust.cloudgame.AdjustReporter"));
            } else {
                addReporterClass(reportType, (Class) Class.forName(reporterClassName));
            }
        } catch (Exception e) {
            LLog.w(TAG, "addReporterClass fail: " + reporterClassName);
        }
    }

    /**
     * Registering also adds the id to LLHReport.INSTANCE.getValidAds(), so that collection gets
     * only ids whose class actually loaded. A null class is ignored.
     */
    private static void addReporterClass(int reportType, Class<? extends BaseReporter> reporterClass) {
        if (reporterClass != null) {
            sReporterMap.put(reportType, reporterClass);
            LLHReport.INSTANCE.getValidAds().add(reportType);
        }
    }

    /**
     * Returns null for an id that was never registered, including one whose class failed to load.
     */
    public static final Class<? extends BaseReporter> getReporterClass(int reportType) {
        return sReporterMap.get(reportType);
    }

    /**
     * Combines the app context with the config params to decide whether a reporter id is enabled.
     * A missing context, or a config lookup that fails, makes every id invalid.
     */
    public static boolean isReporterValid(int reportType) {
        Context context = SDKConfig.INSTANCE.getContext();
        ConfigParmsInfo configParmsInfo = getConfigParamsInfo();
        if (context == null || configParmsInfo == null) {
            LLog.e(TAG, "=== configParmsInfo is null");
            return false;
        }
        // Any id without a case below, for example TIKTOK_REPORTER or DOUYIN_REPORTER, keeps this
        // false.
        boolean isValid = false;
        switch (reportType) {
            case ReporterConstants.ADJUST_REPORTER:
                // Each case needs its ids set and its report switch on.
                isValid = hasContent(configParmsInfo.getAdjustAppToken()) && configParmsInfo.isAdjustReport();
                break;
            case ReporterConstants.APPS_FLYER_REPORTER:
                isValid = hasContent(configParmsInfo.getAppFlyerToken()) && configParmsInfo.isAppsFlyerReport();
                break;
            case ReporterConstants.FIREBASE_REPORTER:
                isValid = configParmsInfo.isFireBaseReport();
                break;
            case ReporterConstants.FACEBOOK_REPORTER:
                // Besides the app id and the switch, this case also needs Android API level 15
                // (ICE_CREAM_SANDWICH_MR1) or higher.
                isValid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && hasContent(configParmsInfo.getFacebookAppId()) && configParmsInfo.isFacebookReport();
                break;
            case ReporterConstants.TOUTIAO_REPORTER:
                isValid = hasContent(configParmsInfo.getToutiaoAppId()) && configParmsInfo.isTouTiaoReport();
                break;
            case ReporterConstants.GDT_REPORTER:
                isValid = hasContent(configParmsInfo.getGdtAppKey()) && hasContent(configParmsInfo.getGdtAppId()) && configParmsInfo.isGDTReport();
                break;
            case ReporterConstants.KUAISHOU_REPORTER:
                isValid = hasContent(configParmsInfo.getKuaishouAppId()) && hasContent(configParmsInfo.getKuaishouAppName()) && configParmsInfo.isKuaishouReport();
                break;
            case ReporterConstants.BAIDU_REPORTER:
                // This case reads its key from the Android resource config through
                // AndroidResConfig, not from ConfigParmsInfo. The null default means a missing
                // resource counts as empty and gives false.
                isValid = !TextUtils.isEmpty(AndroidResConfig.getConfigValue(context, "lilith_sdk_baidu_app_secret_key", String.class, null)) && !TextUtils.isEmpty(AndroidResConfig.getConfigValue(context, "lilith_sdk_baidu_app_secret_key", String.class, null)) && configParmsInfo.isBaiduReport();
                break;
            // Both Ali ids are valid as soon as a context and config exist; they have no switch of
            // their own.
            case ReporterConstants.REPORTER_ALI:
            case ReporterConstants.REPORTER_ALI_CP:
                isValid = true;
                break;
        }
        return isValid;
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private static boolean hasContent(String p) {
        return !TextUtils.isEmpty(p);
    }

    /**
     * Last launch uri seen. Each main-activity create or new intent overwrites it, and can set it
     * back to null.
     */
    private Uri mLaunchUri;

    public final Uri getLaunchUri() {
        return mLaunchUri;
    }

    /**
     * The uri is stored even when it is null, but observers are only told about a non-null one.
     * They receive a two-element array: the launch-url broadcast type and the uri as a string.
     */
    public final void setLaunchUri(Uri uri) {
        mLaunchUri = uri;
        // 通知其他地方有 launch uri 来了
        if (uri != null) {
            Observables.getPublic().notifyObservers(new Object[]{BroadcastConstants.TYPE_LAUNCH_URL, uri.toString()});
        }
    }

    /**
     * Hands this center to ReportStrategy, where the timeout for setting up reporters is handled.
     */
    public void initReporters() {
        ReportStrategy.INSTANCE.initReportersWithTimeout(this);
    }

    /**
     * Turns any exception from the config lookup into null, so callers treat a failing lookup the
     * same as missing config.
     */
    private static ConfigParmsInfo getConfigParamsInfo() {
        try {
            return SDKConfig.INSTANCE.getConfigParams();
        } catch (Exception e) {
            LLog.e(TAG, "getConfigParamsInfo fail " + e);
            return null;
        }
    }

    /**
     * The launch uri is set before the reporters are called, so a reporter that reads getLaunchUri
     * during its callback sees this activity's uri. A null activity clears it.
     */
    public void onMainActivityCreated(Activity activity) {

        if (activity != null) {
            Intent intent = activity.getIntent();
            setLaunchUri(intent.getData());
        } else {
            setLaunchUri(null);
        }

        // Runs straight away rather than through sticky, so every reporter has had its callback by
        // the time this returns.
        for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
            BaseReporter reporter = getComponent(i);
            if (reporter == null) {
                continue;
            }
            reporter.onMainActivityCreated(activity);
        }
    }

    /**
     * 主 activity 收到新的 intent 时回调。
     *
     * @param intent
     */
    public void onMainActivityNewIntent(Activity activity, Intent intent) {
        // A null intent clears the launch uri. The intent, possibly null, is still passed on to
        // every reporter.
        if (intent != null) {
            setLaunchUri(intent.getData());
        } else {
            setLaunchUri(null);
        }

        for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
            BaseReporter reporter = getComponent(i);
            if (reporter == null) {
                continue;
            }
            reporter.onMainActivityNewIntent(activity, intent);
        }
    }

    /**
     * Event fan-out. ReportUtil.getRealName maps the event name for each reporter id to a pair,
     * and its first and second values are passed on as the name and token. The two Ali ids are
     * always skipped.
     */
    public void report(String name, final String token, final String... params) {
        sticky(() -> {
            if (TextUtils.isEmpty(name)) {
                LLog.re(TAG, "=== report name is null cant report ===");
                return;
            }

            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                if (i == ReporterConstants.REPORTER_ALI || i == ReporterConstants.REPORTER_ALI_CP) {
                    continue;
                }

                // Checked on each pass of the loop. A missing config returns from the whole
                // lambda, so no later reporter gets the event either.
                if (getConfigParamsInfo() == null) {
                    LLog.e("ReportCenter", "configParmsInfo is null,cant report any");
                    return;
                }

                Pair<String, String> pair = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                // A null pair skips that reporter. An empty mapped name only skips ADJUST_REPORTER
                // and APPS_FLYER_REPORTER: a pair ("", "x") is dropped for those two but still
                // sent to other ids.
                if (pair == null || (TextUtils.isEmpty(pair.first) && (i == ReporterConstants.ADJUST_REPORTER || i == ReporterConstants.APPS_FLYER_REPORTER))) {
                    LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                    continue;
                }
                reportNoSticky(i, pair.first, pair.second, params);
            }
        });
    }

    /**
     * Targeted variant: no empty-name check, no getRealName mapping and no Ali skip. The name and
     * token go to the one reporter as given.
     */
    public void report(int type, String name, final String token, final String... params) {
        sticky(() -> reportNoSticky(type, name, token, params));
    }

    /**
     * Does nothing when there is no reporter for the type.
     */
    private void reportNoSticky(int type, String name, final String token, final String... params) {
        BaseReporter baseReporter = getComponent(type);
        if (null == baseReporter) {
            return;
        }
        baseReporter.report(name, token, params);
    }

    /**
     * The JSON variant bypasses sticky and runs on the caller's thread.
     */
    public void report(int type, String name, String eventInfoJson) {
        BaseReporter baseReporter = getComponent(type);
        if (null == baseReporter) {
            return;
        }
        baseReporter.report(name, eventInfoJson);
    }

    /**
     * Called directly, and does nothing when there is no reporter for the type.
     */
    public void reportBeginLogin(int type, int loginType, String loginId) {
        BaseReporter baseReporter = getComponent(type);
        if (null != baseReporter) {
            baseReporter.reportBeginLogin(loginType, loginId);
        }
    }

    public void reportEndLogin(int type, int loginType, String loginId, String openId, boolean isFirstLogin) {
        BaseReporter baseReporter = getComponent(type);
        if (null != baseReporter) {
            baseReporter.reportEndLogin(loginType, loginId, openId, isFirstLogin);
        }
    }

    /**
     * Uses the same name mapping and skip rules as report(name, token, params). Each reporter call
     * is also wrapped in try, so an exception from one reporter is printed and the loop goes on to
     * the next id.
     */
    public void reportWithRevenue(final String name, final String token, final String currency, final double revenue, final String... params) {
        sticky(() -> {
            if (TextUtils.isEmpty(name)) {
                LLog.re(TAG, "=== reportWithRevenue name is null cant report ===");
                return;
            }
            LLog.d(TAG, "reportWithRevenue name = " + name);
            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                if (i == ReporterConstants.REPORTER_ALI || i == ReporterConstants.REPORTER_ALI_CP) {
                    continue;
                }
                if (getConfigParamsInfo() == null) {
                    LLog.e("ReportCenter", "reportJson is null,cant report any");
                    return;
                }

                Pair<String, String> pair = ReportUtil.getRealName(getConfigParamsInfo(), name, i);
                if (pair == null || (TextUtils.isEmpty(pair.first) && (i == ReporterConstants.ADJUST_REPORTER || i == ReporterConstants.APPS_FLYER_REPORTER))) {
                    LLog.e("ReportCenter", "Event " + name + ", realToken or realName is null,cant report  " + i);
                    continue;
                }
                try {
                    reportWithRevenueNoSticky(i, pair.first, pair.second, currency, revenue, params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Targeted revenue report: the name and token are passed through unmapped, inside sticky.
     */
    public void reportWithRevenue(int type, String name, final String token, final String currency, final double revenue, final String... params) {
        sticky(() -> reportWithRevenueNoSticky(type, name, token, currency, revenue, params));
    }

    private void reportWithRevenueNoSticky(int type, String name, final String token, final String currency, final double revenue, final String... params) {
        BaseReporter baseReporter = getComponent(type);
        if (null == baseReporter) {
            return;
        }
        baseReporter.reportWithRevenue(name, token, currency, revenue, params);
    }

    /**
     * Role info goes only to the REPORTER_ALI reporter.
     */
    public void reportWithRoleInfo(RoleInfo roleInfo) {
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI);
        if (null == baseReporter) {
            return;
        }
        baseReporter.reportWithRoleInfo(roleInfo);
    }

    public void reportResume(Activity activity) {
        sticky(() -> {
            // Unlike the event fan-outs, resume and pause reach every reporter, the Ali ids
            // included.
            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                BaseReporter reporter = getComponent(i);
                if (null != reporter) {
                    reporter.doOnResume(activity);
                }
            }
        });
    }

    /**
     * Runs straight away on the caller's thread, not through sticky.
     */
    public void onCreateOtherInfo(Context context) {
        for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
            BaseReporter reporter = getComponent(i);
            if (null != reporter) {
                reporter.onCreateOtherInfo(context);
            }
        }
    }

    public void reportPause(Activity activity) {
        sticky(() -> {
            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                BaseReporter reporter = getComponent(i);
                if (null != reporter) {
                    reporter.doOnPause(activity);
                }
            }
        });

    }

    /**
     * Permission results go only to BAIDU_REPORTER. Exceptions are printed and swallowed, so the
     * caller's permission handling carries on.
     */
    public void reportRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            BaseReporter baseReporter = getComponent(ReporterConstants.BAIDU_REPORTER);
            if (null != baseReporter) {
                baseReporter.reportRequestPermissionsResult(requestCode, permissions, grantResults);
                LLog.d(TAG, "reportRequestPermissionsResult");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the method name, every existing reporter receives initALiTrack, not just the Ali
     * ones.
     */
    public void initALiTrack(Context context) {
        for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
            BaseReporter reporter = getComponent(i);
            if (reporter != null) {
                reporter.initALiTrack(context);
            }
        }
    }

    public void initBaidu(Context context) {
        try {
            BaseReporter baseReporter = getComponent(ReporterConstants.BAIDU_REPORTER);
            if (null != baseReporter) {
                baseReporter.initBaiduForOnCreate(context);
                LLog.d(TAG, "baidu init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportRegister(User user) {
        sticky(() -> {
            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                BaseReporter reporter = getComponent(i);
                // Logs the reporter before the null check, so ids with no reporter also appear in
                // the log as null.
                LLog.d("reportCenter", "report->" + reporter);

                if (reporter == null) {
                    continue;
                }
                LLog.d("reportCenter", "report->" + reporter.getClass().getSimpleName() + " go report register");
                reporter.reportRegister(user);
            }
        });
    }

    public void reportLogin(User user) {
        sticky(() -> {
            for (int i = ReporterConstants.REPORTER_START; i < ReporterConstants.REPORTER_END; i++) {
                BaseReporter reporter = getComponent(i);
                if (reporter == null) {
                    continue;
                }
                // Every existing reporter receives the login, the Ali ids included.
                reporter.reportLogin(user);
            }
        });
    }

    public void sendClientLog(String logType, HashMap<String, String> logInfo) {
        sticky(() -> {
            // Client logs go only to the REPORTER_ALI_CP reporter.
            BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI_CP);
            if (null != baseReporter) {
                baseReporter.sendClientLog(logType, logInfo);
            }
        });
    }


    public Map<String, String> getSLSTagParam(Context context) {
        // The empty map is returned when there is no REPORTER_ALI_CP reporter; otherwise the
        // reporter's own map replaces it.
        Map<String, String> map = new HashMap<>();
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI_CP);

        if (null != baseReporter) {
            map = baseReporter.getSLSTagParam(context);
        }
        return map;
    }

    public Map<String, String> getSLSCommonParam() {
        // Same fallback as getSLSTagParam: an empty map unless a REPORTER_ALI_CP reporter exists.
        Map<String, String> map = new HashMap<>();
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI_CP);
        if (null != baseReporter) {
            map = baseReporter.getSLSCommonParam();
        }
        return map;
    }

    public void reportGameDebugLog(String tag, String logInfo, int logLevel) {
        sticky(() -> {
            // Debug logs also go only to REPORTER_ALI_CP, inside sticky.
            BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI_CP);
            if (null != baseReporter) {
                baseReporter.reportGameDebugLog(tag, logInfo, logLevel);
            }
        });
    }

    /**
     * 交给 ReportStrategy 发送上报任务
     *
     * @param reportFunction 上报任务
     */
    private void sticky(ReportFunction reportFunction) {
        // Any exception thrown by send is printed and swallowed, so public report methods never
        // pass a scheduling failure on to their callers.
        try {
            ReportStrategy.INSTANCE.send(reportFunction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseReporter createComponent(int componentId) {
        return createReporter(sReporterMap.get(componentId));
    }

    /**
     * Needs a no-argument constructor. If newInstance throws, for example because the constructor
     * is not accessible or fails, the stack trace is printed and null is returned.
     */
    private static BaseReporter createReporter(Class<? extends BaseReporter> reporterClass) {
        if (null == reporterClass) {
            return null;
        }

        try {
            return reporterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void initAppsFlyer(Context applicationContext) {
        try {
            // Only the APPS_FLYER_REPORTER is set up here, using the context passed in. Errors are
            // printed, not thrown.
            BaseReporter baseReporter = getComponent(ReporterConstants.APPS_FLYER_REPORTER);
            if (null != baseReporter) {
                baseReporter.initAF(applicationContext);
                LLog.d(TAG, "af init");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start step takes an Activity, while initAppsFlyer takes a Context; both do nothing when
     * there is no APPS_FLYER_REPORTER.
     */
    public void startAppsFlyer(Activity context) {
        LLog.d(TAG, "initAppFlyerOnMainActCreate");
        try {
            BaseReporter baseReporter = getComponent(ReporterConstants.APPS_FLYER_REPORTER);
            if (null != baseReporter) {
                baseReporter.startAF(context);
                LLog.d("afReport", "init afReport");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string rather than null when there is no REPORTER_ALI reporter.
     */
    public String getAliLogSessionId() {
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI);
        if (null != baseReporter) {
            return baseReporter.getAliLogSessionId();
        }
        return "";
    }

    /**
     * The type and adid are stored only through the REPORTER_ALI reporter; without it the call
     * does nothing.
     */
    public void setThirdAdid(int type, String adid) {
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI);
        if (null != baseReporter) {
            baseReporter.setThirdAdid(type, adid);
        }
    }

    /**
     * Like setThirdAdid, this only reaches the REPORTER_ALI reporter.
     */
    public void setAndroidID(String id) {
        BaseReporter baseReporter = getComponent(ReporterConstants.REPORTER_ALI);
        if (null != baseReporter) {
            baseReporter.setAndroidID(id);
        }
    }
}
