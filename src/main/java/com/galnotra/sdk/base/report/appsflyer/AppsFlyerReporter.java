/*
 * Sends game events and device attribution data to the AppsFlyer SDK as one BaseReporter
 * implementation. initAF sets up the AppsFlyer singleton (collection switches, and the host for
 * non-foreign builds) and registers the conversion listener. startAF then fills the custom-data
 * map, applies DMA consent and starts the SDK with an Activity, keeping the AppsFlyer UID on
 * success. report and reportWithRevenue turn string maps into event payloads for logEvent, and the
 * register and login hooks add cloud-game data when DouYinManager allows it. customDataMap is the
 * state every path shares, and each change is pushed again with setAdditionalData.
 */
package com.galnotra.sdk.base.report.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.util.ChannelUtil;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;
import com.galnotra.sdk.report.LLHReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AppsFlyerReporter extends BaseReporter {
    private static final String TAG = "AppsFlyerReporter";
    /**
     * Extra key/value data handed to AppsFlyer through setAdditionalData. As a ConcurrentHashMap
     * it rejects null keys and values, so putting a null lookup result throws
     * NullPointerException, which the surrounding catch blocks absorb.
     */
    private final ConcurrentHashMap<String, Object> customDataMap = new ConcurrentHashMap<>();
    /**
     * Set from SDKConfig at the start of startAF, before the null check. initData,
     * initAdditionalData, putFirebaseId and the start callback all read it, and it stays null
     * until startAF runs.
     */
    private Context application;
    /**
     * Filled in the start success callback with the UID AppsFlyer assigned to this install.
     */
    private String appsFlyerUID;
    /**
     * Registered through init in initAF. The success callbacks only debug-log each attribute,
     * while the two failure callbacks forward the message as a third-party error under the fixed
     * codes -999 and -998, so the two kinds of failure stay apart.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(final Map<String, Object> conversionData) {
            // 获取转换归因数据
            if (conversionData == null) {
                return;
            }

            for (String key : conversionData.keySet()) {
                LLog.d(TAG, "onConversionDataSuccess attribute: " + key + " = " + conversionData.get(key));
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            LLog.d(TAG, "error getting conversion data: " + errorMessage);
            LLog.reportThirdErrorLog("appsflyer", String.valueOf(-999), errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            if (attributionData == null) {
                return;
            }

            for (String key : attributionData.keySet()) {
                LLog.d(TAG, "onAppOpenAttribution attribute: " + key + " = " + attributionData.get(key));
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            LLog.d(TAG, "error onAttributionFailure : " + errorMessage);
            LLog.reportThirdErrorLog("appsflyer", String.valueOf(-998), errorMessage);
        }
    };

    /**
     * Needs both the SDK context and an Activity, and otherwise returns before touching AppsFlyer.
     * The dev key comes from the Android resource config, falling back to the token in the config
     * params, and an empty key aborts before any data is set. initData and setupDMAConsent run
     * first, so the custom data and consent are in place by the time start is called.
     */
    @Override
    protected void startAF(Activity activity) {
        LLog.d(TAG, "=========startAF=========");
        Context context = SDKConfig.INSTANCE.getContext();
        this.application = context;
        if (context == null || activity == null) {
            LLog.d(TAG, "application or activity is null");
            return;
        }
        try {
            String dev_key = AndroidResConfig.getConfigValue(context, "lilith_sdk_appsflyer_dev_key", SDKConfig.INSTANCE.getConfigParams().getAppFlyerToken());
            if (TextUtils.isEmpty(dev_key)) {
                LLog.e(TAG, "AppsFlyerReporter dev_key  is null");
                return;
            }

            initData();
            setupDMAConsent();

            AppsFlyerLib.getInstance().start(activity, dev_key, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    // The UID is looked up only after a successful start and passed on to
                    // ReportUtil.reportExtraAfId. A failed start sends its code and message to the
                    // third-party error log instead.
                    appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(application);
                    LLog.d(TAG, "af ad_id = " + appsFlyerUID);
                    ReportUtil.reportExtraAfId(application, appsFlyerUID);
                }

                @Override
                public void onError(int code, String message) {
                    LLog.d(TAG, "af uid error " + code + ", msg = " + message);
                    LLog.reportThirdErrorLog("appsflyer", String.valueOf(code), message);
                }
            });
        } catch (Exception e) {
            // An exception anywhere in this sequence, including from initData, ends startAF with
            // only a trace log, so start may never be reached.
            LLog.reportTraceLog(TAG, "error onCreate : " + e);
        }
    }

    /**
     * Collects device identifiers and the custom map. For non-foreign builds the OAID is requested
     * through a callback that hands it to AppsFlyer when ReportUtil invokes it.
     */
    private void initData() {
        if (!SDKConfig.INSTANCE.isForeign()) {
            ReportUtil.getOaId(application, oaid -> {
                LLog.d(TAG, "af set oaid = " + oaid);
                AppsFlyerLib.getInstance().setOaidData(oaid);
            });
        }
        initAdditionalData();

        AppsFlyerLib.getInstance().setDebugLog(SDKConfig.INSTANCE.isDebug());
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(SDKConfig.INSTANCE.getContext()));
        AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getDeviceId(application));
        try {
            LLog.d(TAG, "initData: set custom data");
            // Pushes the map filled by initAdditionalData. A failure here is only debug-logged, so
            // startAF still goes on to start.
            AppsFlyerLib.getInstance().setAdditionalData(customDataMap);
        } catch (Exception e) {
            LLog.d(TAG, "onCreate: setAdditional fail " + e);
        }
    }

    /**
     * 设置 appsflyer [dma] EEA 数据
     */
    private void setupDMAConsent() {
        boolean isEEA = SDKConfig.INSTANCE.isEEA();  // SDK 的判断
        LLog.d(TAG, "[setupDMAConsent] isEEA=" + isEEA);

        AppsFlyerConsent dmaConsent;
        // EEA users get both consent flags set to true, and everyone else is marked as a non-GDPR
        // user.
        if (isEEA) {
            // GDPR 用户，设置广告相关数据的标志（例如广告存储、广告个性化）
            dmaConsent = AppsFlyerConsent.forGDPRUser(true, true);
        } else {
            // 非 GDPR 用户
            dmaConsent = AppsFlyerConsent.forNonGDPRUser();
        }
        AppsFlyerLib.getInstance().setConsentData(dmaConsent);
    }

    /**
     * Uses the passed context rather than SDKConfig's. The dev key is read from resources with an
     * empty default, so unlike startAF there is no token fallback, and a missing resource key
     * skips init. The collection switches and the host are set before the key check, so they apply
     * even when init is skipped.
     */
    @Override
    protected void initAF(Context context) {
        if (context == null) {
            Log.d(TAG, "initAF: context is null");
            return;
        }
        try {
            // Automatic IMEI and Android ID collection is turned off, and initData supplies both
            // values itself through setImeiData and setAndroidIdData.
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setDisableNetworkData(true);
            // Non-foreign builds send to a separate domestic AppsFlyer host, which is set before
            // init.
            if (!SDKConfig.INSTANCE.isForeign()) {
                LLog.d(TAG, "domestic report to appsflyer-cn.com");
                AppsFlyerLib.getInstance().setHost("", "appsflyer-cn.com");
            }
            String dev_key = AndroidResConfig.getConfigValue(context, "lilith_sdk_appsflyer_dev_key", "");
            if (TextUtils.isEmpty(dev_key)) {
                Log.d(TAG, "initAF: dev_key is null");
                return;
            }
            AppsFlyerLib.getInstance().init(dev_key, conversionListener, context);
        } catch (Exception e) {
            LLog.re(TAG, "initAF exception", e);
        }
    }

    /**
     * Rejects a missing context, an empty name, or a name of 45 characters or more. For example, a
     * 44-character name is sent, while a 45-character one is dropped with an error log.
     */
    @Override
    public void report(final String name, String protocol, Map<String, String> params) {
        LLog.d(TAG, "af report name " + name);
        if (SDKConfig.INSTANCE.getContext() == null) {
            LLog.d(TAG, "af report context is null");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            LLog.d(TAG, "af report event name is null");
            return;
        }
        if (name.length() >= 45) {
            LLog.re(TAG, "af report event name is over long");
            return;
        }

        try {
            // Only entries whose key and value are both non-empty are copied, so {level=5, note=}
            // becomes {level=5}. A null params map produces an empty event.
            Map<String, Object> map = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    String valueStr = params.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueStr)) {
                        map.put(key, params.get(key));
                    }
                }
            }
            // The cloud-game keys are not put into the event map. The call refreshes customDataMap
            // and the SDK's additional data before the event is logged.
            addDouYinParams();
            // Success and failure come back through the listener, so the catch only covers
            // exceptions thrown while the event is built or submitted.
            AppsFlyerLib.getInstance().logEvent(SDKConfig.INSTANCE.getContext(), name, map, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    LLog.reportTraceDebugLog(TAG, name + ", Event report successful");
                }

                @Override
                public void onError(int code, String message) {
                    LLog.re(TAG, name + ", Event failed to be sent:\nError code: " + code + "\nError description: " + message);
                }
            });
        } catch (Exception e) {
            LLog.w(TAG, "af report is exception:" + e);
        }
    }

    /**
     * Filters empty entries the same way as report but applies none of its name checks.
     */
    @Override
    public void reportWithRevenue(final String name, String protocol, String currency, double revenue, Map<String, String> params) {
        try {
            LLog.d(TAG, "report Revenue name = " + name + ", currency = " + currency + ", revenue = " + revenue);
            if (SDKConfig.INSTANCE.getContext() == null) {
                LLog.d(TAG, "af reportWithRevenue context is null");
                return;
            }
            // Insertion order is kept. The currency and revenue keys are written after the
            // caller's params, so they replace same-named params: params {af_revenue=1} with
            // revenue 4.99 send af_revenue=4.99 as a Double.
            Map<String, Object> map = new LinkedHashMap<>();
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    String valueStr = params.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(valueStr)) {
                        map.put(key, params.get(key));
                    }
                }
            }
            map.put("af_currency", currency);
            map.put("af_revenue", revenue);
            addDouYinParams();
            // Any casing of "Purchase" is renamed to AppsFlyer's af_purchase event and gets a
            // result listener. Every other name is logged under itself with no callback, so its
            // outcome goes unlogged.
            if ("Purchase".equalsIgnoreCase(name)) {
                AppsFlyerLib.getInstance().logEvent(SDKConfig.INSTANCE.getContext(), "af_purchase", map, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        LLog.reportTraceDebugLog(TAG, name + ", Event report successful");
                    }

                    @Override
                    public void onError(int code, String message) {
                        LLog.re(TAG, name + ", Event failed to be sent:\nError code: " + code + "\nError description: " + message);
                    }
                });
            } else {
                AppsFlyerLib.getInstance().logEvent(SDKConfig.INSTANCE.getContext(), name, map);
            }
        } catch (Exception e) {
            LLog.w(TAG, "af reportWithRevenue is exception:" + e);
        }
    }

    /**
     * A null user makes getAppUid throw inside the try, and the exception is logged. The
     * douyin_init check below runs either way because it sits outside that try.
     */
    @Override
    public void reportRegister(User user) {
        LLog.d(TAG, "af reportRegister: ");
        try {
            report("activation", null, String.valueOf(user.getAppUid()));
        } catch (Exception e) {
            LLog.re(TAG, "reportRegister exception", e);
        }

        // 其它初始化事件单独上报
        reportDouYinInit();
    }

    /**
     * Login sends nothing to AppsFlyer directly and only triggers the douyin_init check.
     */
    @Override
    public void reportLogin(User user) {
        // 其它初始化事件单独上报
        reportDouYinInit();
    }

    /**
     * Runs only when DouYinManager reports a valid cloud game. dycloudid is read with optString,
     * so a missing key stores an empty string rather than a null the map would reject. The map is
     * pushed before the douyin_init event, so that event carries the id.
     */
    private void reportDouYinInit(){
        if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
            LLog.reportTraceDebugLog(TAG, "af reportRegister douyin_init: ");
            customDataMap.put("dycloudid", LLHReport.INSTANCE.getDapCloudDeviceInfo().optString("dycloudid"));
            AppsFlyerLib.getInstance().setAdditionalData(customDataMap);
            report("douyin_init", "", "");
        }
    }

    /**
     * Everything runs in one try, so an exception, such as a null value reaching the concurrent
     * map, skips every later field. The inner try around the DAP info and MAC address confines
     * failures there to that block.
     */
    private void initAdditionalData() {
        try {
            String serverPkgName = DeviceUtils.getCbtPackageName();
            customDataMap.put("server_pkg_name", serverPkgName);
            customDataMap.put("sdk_debug_mode", SDKConfig.INSTANCE.isDebug() ? "dev" :"product");

            // The IPv6 value is added only when non-empty, and channel_info and
            // meta_install_referrer below use the same guard.
            String ipV6Value = ReportUtil.INSTANCE.getIpV6().getValue();
            if (!TextUtils.isEmpty(ipV6Value)) {
                customDataMap.put("dap_ipv6", ipV6Value);
            }

            Map<String, String> dapInfo = ChannelUtil.getDapInfo(SDKConfig.INSTANCE.getContext());
            try {
                // Only the keys the DAP info actually contains are copied, under the same names.
                if (dapInfo != null && !dapInfo.isEmpty()) {
                    if (dapInfo.containsKey("aos_channel")) {
                        customDataMap.put("aos_channel", dapInfo.get("aos_channel"));
                    }

                    if (dapInfo.containsKey("aos_adid")) {
                        customDataMap.put("aos_adid", dapInfo.get("aos_adid"));
                    }

                    if (dapInfo.containsKey("game_id")) {
                        customDataMap.put("game_id", dapInfo.get("game_id"));
                    }
                }
                // A null MAC address would throw here and be swallowed by the empty catch, so the
                // remaining fields are still collected.
                customDataMap.put("mac_address", DeviceUtils.getMacAddress(SDKConfig.INSTANCE.getContext()));
            } catch (Exception ignore) {
            }
            String channelInfoStr = ChannelUtil.getDAPChannelInfo(application);
            if (!TextUtils.isEmpty(channelInfoStr)) {
                customDataMap.put("channel_info", channelInfoStr);
            }

            // meta_install_referrer, and app_instance_id in putFirebaseId, are collected only for
            // foreign builds, while the OAID in initData is collected only for non-foreign ones.
            if (SDKConfig.INSTANCE.isForeign()) {
                String metaInstallReferrer = ReportUtil.INSTANCE.getFacebookAttributionInfo(SDKConfig.INSTANCE.getContext());
                if (!TextUtils.isEmpty(metaInstallReferrer)) {
                    customDataMap.put("meta_install_referrer", metaInstallReferrer);
                }
            }
            putFirebaseId(customDataMap);

            // Preset DAP values are merged after all earlier fields, so they overwrite same-named
            // entries. A null map here would make putAll throw and end the method.
            Map<String, String> presetData = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.DAP);
            customDataMap.putAll(presetData);

            // Also called before each event, so the cloud-game keys follow the current device
            // info.
            addDouYinParams();

        } catch (Exception e) {
            LLog.e(TAG, "af wrapEvent exception:" + e);
        }
    }

    /**
     * Copies each key of the DAP cloud device info into customDataMap as a string via optString,
     * overwriting same-named entries, then pushes the whole map to AppsFlyer. When the cloud game
     * is not valid, nothing changes.
     */
    private void addDouYinParams() {
        if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
            JSONObject douYinDapData = LLHReport.INSTANCE.getDapCloudDeviceInfo();
            LLog.reportTraceLog(TAG, "douyin device data = " + LLHReport.INSTANCE.getCloudDeviceInfo() + ", douyin dap data = " + douYinDapData);

            Iterator<String> keys = LLHReport.INSTANCE.getDapCloudDeviceInfo().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                customDataMap.put(key, douYinDapData.optString(key));
            }
            AppsFlyerLib.getInstance().setAdditionalData(customDataMap);
        }
    }

    /**
     * Stores the id under app_instance_id for foreign builds only. A null id makes the concurrent
     * map throw, and the catch logs it, leaving the key absent.
     */
    private void putFirebaseId(ConcurrentHashMap<String, Object> map) {
        LLog.d(TAG, "putFirebaseId: start");
        if (!SDKConfig.INSTANCE.isForeign()) return;
        try {
            String firebaseId = ReportUtil.INSTANCE.getFirebaseIdFromSp(application);
            LLog.d(TAG, "putFirebaseId: " + firebaseId);
            map.put("app_instance_id", firebaseId);
        } catch (Exception e) {
            LLog.re(TAG, "putFirebaseId exception", e);
        }
    }
}
