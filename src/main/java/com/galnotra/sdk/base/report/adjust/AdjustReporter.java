/*
 * Forwards the SDK's reporting calls to the Adjust SDK. onCreate builds the AdjustConfig,
 * registers global callback parameters, sends DMA consent, then starts Adjust; only after that
 * does it cache the event tokens and device IDs and request the adid. report and reportWithRevenue
 * turn a named event into an AdjustEvent and pass it through wrapEvent, which adds per-event
 * parameters before tracking. The lifecycle overrides forward resume, pause and deep-link intents
 * to Adjust. Several fields (msaOaid, mFirebaseId, mAdId) are filled by asynchronous callbacks, so
 * events tracked before those callbacks fire go out without them.
 */
package com.galnotra.sdk.base.report.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.report.BaseReporter;
import com.galnotra.sdk.common.constant.ReporterConstants;
import com.galnotra.sdk.common.log.LLHDebug;
import com.galnotra.sdk.common.util.ChannelUtil;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.util.ReportUtil;
import com.galnotra.sdk.presetdata.LLHLogPresetDataType;
import com.galnotra.sdk.presetdata.PresetDataManager;
import com.galnotra.sdk.report.LLHReport;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AdjustReporter extends BaseReporter {

    private static final String TAG = "AdjustReporter";
    /**
     * Set only in onCreate; every later use of it (device IDs, channel info, adid storage) assumes
     * onCreate got past its null check.
     */
    private Context application;

    //导入event
    private String mRegisterToken;
    /**
     * Both tokens stay null until initOtherParams runs at the end of a successful onCreate, so
     * register/login reports issued earlier carry no token.
     */
    private String mDouYinInitToken;

    //导入param
    private String msaOaid = "";
    private String mAndroidId;
    private String mMacAdds;
    /**
     * Filled only on the non-foreign branch of addGlobalCallbackParameter; it stays empty abroad,
     * so wrapEvent adds no channel_info there.
     */
    private String dapChannelInfo = "";


    /**
     * Written from the Adjust adid callback and read in handleAdid, hence volatile; null means no
     * adid has arrived yet.
     */
    private volatile String mAdId;//广告id

    // Firebase app instance id
    private String mFirebaseId;
    /**
     * Global parameters and consent are set before Adjust.initSdk, so they are in place when the
     * SDK starts. A missing context or app token returns early, leaving Adjust uninitialised and
     * every token and device field unset.
     */
    @Override
    public void onCreate() {
        LLog.d(TAG, "onCreate");
        application = SDKConfig.INSTANCE.getContext();
        if (application == null) {
            LLog.d(TAG,"application is null");
            return;
        }

        String appToken = SDKConfig.INSTANCE.getConfigParams().getAdjustAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LLog.d(TAG,"appToken is null");
            return;
        }

        AdjustConfig adjustConfig = initConfig(appToken);

        addGlobalCallbackParameter(application);

        setupDMAConsent();

        Adjust.initSdk(adjustConfig);
        // Signals a resumed state straight after init instead of waiting for the next reportResume
        // call.
        Adjust.onResume();

        // Runs after init; report, reportRegister and wrapEvent depend on the tokens and IDs
        // cached here.
        initOtherParams();

        handleAdid();
    }

    /**
     * 配置 Adjust 的 Google DMA 同意状态。
     *
     * 参数说明：
     * - "google_dma"：用于标识 Google DMA 相关配置的参数键。
     * - "eea"：是否属于欧经区域（European Economic Area）。
     * - "ad_personalization"：是否允许广告个性化，固定为 "1"。
     * - "ad_user_data"：是否允许广告用户数据共享，固定为 "1"。
     */
    private static void setupDMAConsent() {
        boolean isEEA = SDKConfig.INSTANCE.isEEA();
        LLog.d(TAG, "[setupDMAConsent] isEEA=" + isEEA);
        // Only the three google_dma options are attached; the isEEA flag becomes "1" or "0", while
        // personalization and user-data consent are sent as "1" in every region.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0"); // 是否欧经区域
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");  // 是否允许广告个性化
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");  // 是否允许用户数据共享（用于广告定向）
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    // 获取一些参数
    private void initOtherParams() {
        // Each token is the second element of the pair that ReportUtil.getRealName resolves for
        // the Adjust reporter; an empty token later makes report return without tracking.
        mRegisterToken = getAdjustEventToken("activation");
        mDouYinInitToken = getAdjustEventToken("douyin_init");

        mAndroidId = DeviceUtils.getAndroidId(application);
        mMacAdds = DeviceUtils.getMacAddress(application);
    }

    private String getAdjustEventToken(String eventKey) {
        return ReportUtil.getRealName(SDKConfig.INSTANCE.getConfigParams(), eventKey, ReporterConstants.ADJUST_REPORTER).second;
    }

    /**
     * Foreign builds attach the asynchronous app instance id and any attribution string; other
     * builds attach IPv6, the asynchronous OAID, a Harmony flag ("1"/"0") and channel info.
     * Package name, DAP info, debug mode, device id, preset data and DouYin info are added on both
     * paths.
     */
    private void addGlobalCallbackParameter(Context application) {
        if (SDKConfig.INSTANCE.isForeign()) {
            addFirebaseId(application);
            String fbAttributionInfo = ReportUtil.INSTANCE.getFacebookAttributionInfo(SDKConfig.INSTANCE.getContext());
            if (!TextUtils.isEmpty(fbAttributionInfo)) {
                Adjust.addGlobalCallbackParameter("meta_install_referrer", fbAttributionInfo);
            }
        } else {
            AdjustImei.readImei();
            // The IPv6 value may still be empty at startup, which is why wrapEvent reads it again
            // for each event.
            String ipv6 = ReportUtil.INSTANCE.getIpV6().getValue();
            if (!TextUtils.isEmpty(ipv6)) {
                Adjust.addGlobalCallbackParameter("dap_ipv6", ipv6);
            }
            // The OAID arrives through a callback that both stores it in msaOaid and registers it
            // globally, so it may land after initSdk.
            addOaId();
            Adjust.addGlobalCallbackParameter("is_harmony", (DeviceUtils.isHarmonyOS() ? "1" : "0"));
            dapChannelInfo = ChannelUtil.getDAPChannelInfo(application);
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                Adjust.addGlobalCallbackParameter("channel_info", dapChannelInfo);
            }
        }
        Adjust.addGlobalCallbackParameter("server_pkg_name", DeviceUtils.getCbtPackageName());

        Map<String, String> dapInfo = ChannelUtil.getDapInfo(application);
        // A null map skips all three keys; the try block keeps an exception during these three
        // additions from ending the rest of setup, though later keys in the block are then
        // skipped.
        if (null != dapInfo) {
            try {
                Adjust.addGlobalCallbackParameter("aos_channel", dapInfo.get("aos_channel"));
                Adjust.addGlobalCallbackParameter("aos_adid", dapInfo.get("aos_adid"));
                Adjust.addGlobalCallbackParameter("game_id", dapInfo.get("game_id"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Tags every callback with "dev" or "product" from SDKConfig's debug flag.
        if (SDKConfig.INSTANCE.isDebug()) {
            Adjust.addGlobalCallbackParameter("sdk_debug_mode", "dev");
        } else {
            Adjust.addGlobalCallbackParameter("sdk_debug_mode", "product");
        }
        String imeiVal = DeviceUtils.getDeviceId(application);
        if (!TextUtils.isEmpty(imeiVal)) {
            Adjust.addGlobalCallbackParameter("imei", imeiVal);
        }
        //采集部分预置参数
        Map<String, String> presetData = PresetDataManager.INSTANCE.getPresetData(LLHLogPresetDataType.DAP);
        // Every entry of the DAP preset map becomes a global parameter, with no empty-value
        // filtering.
        for (String key : presetData.keySet()) {
            Adjust.addGlobalCallbackParameter(key, presetData.get(key));
        }

        // Passing null routes the DouYin device info to global parameters instead of a single
        // event.
        setDouYinDeviceInfo(null);
    }

    // adjustEvent 为 null 时作为全局参数添加，否则添加到该事件
    private void setDouYinDeviceInfo(AdjustEvent adjustEvent) {
        // Does nothing unless DouYinManager reports a valid cloud-game session; any exception
        // while reading the JSON is logged and swallowed, so partial parameters may remain.
        if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
            try {
                JSONObject douyinParams = LLHReport.INSTANCE.getDapCloudDeviceInfo();
                Iterator<String> keys = LLHReport.INSTANCE.getDapCloudDeviceInfo().keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (adjustEvent != null) {
                        // optString yields "" for a non-string value and never null, so each key
                        // is always added.
                        adjustEvent.addCallbackParameter(key, douyinParams.optString(key));
                    } else {
                        Adjust.addGlobalCallbackParameter(key, douyinParams.optString(key));
                    }
                }
            } catch (Exception e) {
                LLog.e(TAG, "setDouYinDeviceInfo", e);
            }
        }
    }


    private void addOaId() {
        ReportUtil.getOaId(application, result -> {
            msaOaid = result;
            Adjust.addGlobalCallbackParameter("oaid", result);
        });
    }

    private AdjustConfig initConfig(String appToken) {
        // The environment is always production; only the log level follows the debug mode, VERBOSE
        // versus ERROR.
        AdjustConfig adjustConfig = new AdjustConfig(application, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        LLog.d(TAG,"setFbAppId = " + SDKConfig.INSTANCE.getConfigParams().getFacebookAppId());
        adjustConfig.setFbAppId(SDKConfig.INSTANCE.getConfigParams().getFacebookAppId());
        adjustConfig.enableDeviceIdsReadingOnce();
        adjustConfig.setLogLevel(LLHDebug.INSTANCE.getDebugMode() ? LogLevel.VERBOSE : LogLevel.ERROR);
        if (SDKConfig.INSTANCE.isForeign()) {
            if (SDKConfig.INSTANCE.getConfigParams().isAdjustIndiaReport()) {
                // Only foreign builds with the India flag get this domain list; other foreign
                // builds keep Adjust's default endpoints.
                adjustConfig.setUrlStrategy(Arrays.asList("adjust.net.in", "adjust.com"), true, false);
            }
        } else {
            // Every non-foreign build is pinned to the single adjust.cn domain.
            adjustConfig.setUrlStrategy(Arrays
                    .asList("adjust.cn"), true, false);
        }
        return adjustConfig;
    }


    @Override
    protected void onMainActivityCreated(Activity activity) {
        // Skips processing when either the activity or its intent is missing; a null Uri from
        // getData is still passed to Adjust.
        if (null == activity || null == activity.getIntent()) {
            return;
        }
        Uri data = activity.getIntent().getData();
        Adjust.processDeeplink(new AdjustDeeplink(data), SDKConfig.INSTANCE.getContext());
    }


    @Override
    protected void onMainActivityNewIntent(Activity activity, Intent intent) {
        // Handles deep links delivered to an already-running main activity, in the same way as
        // onMainActivityCreated.
        if (null != intent) {
            Uri data = intent.getData();
            Adjust.processDeeplink(new AdjustDeeplink(data), SDKConfig.INSTANCE.getContext());
        }
    }

    @Override
    public void report(String event, String eventToken, Map<String, String> paramMap) {
        LLog.d(TAG,"adjust report name = " + event);
        // An empty name or token drops the event silently. Since the token is opaque, the readable
        // name is sent as new_event_name.
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(eventToken)) {
            return;
        }

        final AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("new_event_name", event);
        if (paramMap != null && !paramMap.isEmpty()) {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                // Entries with an empty key or value are skipped: for {"level":"5","note":""} only
                // level=5 is attached.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }
        wrapEvent(adjustEvent);

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void reportWithRevenue(String event, String eventToken, String currency, double revenue, Map<String, String> paramMap) {
        LLog.d(TAG,"reportWithRevenue: name = " + event + ", currency = " + currency + ", revenue = " + revenue);
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(eventToken)) {
            return;
        }

        final AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter("new_event_name", event);
        if (paramMap != null && !paramMap.isEmpty()) {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }
        // Revenue and currency are attached after the custom parameters and before wrapEvent, and
        // are not checked for empty currency or zero revenue.
        adjustEvent.setRevenue(revenue, currency);

        wrapEvent(adjustEvent);

        Adjust.trackEvent(adjustEvent);
    }
    @Override
    public void reportResume(Activity activity) {
        LLog.d(TAG,"reportResume");
        // Paired with reportPause so that Adjust tracks foreground sessions; each call is
        // forwarded unconditionally.
        Adjust.onResume();
    }

    @Override
    public void reportPause(Activity activity) {
        LLog.d(TAG,"reportPause");
        Adjust.onPause();
    }

    /**
     * 对Adjust的Event上报进行二次处理，以期达到动态注入一些统一参数的目的
     * 有些参数可能需要异步获取，所以在真正上报之前进行添加是更合理的方式
     */

    private void wrapEvent(AdjustEvent adjustEvent) {
        // Applied just before tracking so that values filled in asynchronously after onCreate
        // (OAID, app instance id, IPv6) reach later events.
        if (null == adjustEvent) {
            return;
        }

        if (SDKConfig.INSTANCE.isForeign()) {
            if (!TextUtils.isEmpty(mFirebaseId)) {
                adjustEvent.addCallbackParameter("app_instance_id", mFirebaseId);
            }
        } else {
            if (!TextUtils.isEmpty(msaOaid)) {
                adjustEvent.addCallbackParameter("oaid", msaOaid);
            }
            LLog.d(TAG,"==msa_oaid==" + msaOaid);
            String ipv6 = ReportUtil.INSTANCE.getIpV6().getValue();
            if (!TextUtils.isEmpty(ipv6)) {
                adjustEvent.addCallbackParameter("dap_ipv6", ipv6);
            }
            if (!TextUtils.isEmpty(dapChannelInfo)) {
                adjustEvent.addCallbackParameter("channel_info", dapChannelInfo);
            }
        }
        // These two are added without an emptiness check; they are null if initOtherParams never
        // ran.
        adjustEvent.addCallbackParameter("android_id", mAndroidId);
        adjustEvent.addCallbackParameter("mac_address", mMacAdds);
        setDouYinDeviceInfo(adjustEvent);
    }


    @Override
    public void reportRegister(User user) {

        LLog.d(TAG,"registerToken = " + mRegisterToken);
        // The try covers only the NewReg report, so a null user or a failure there is logged and
        // the douyin_init report still follows.
        try {
            report("NewReg", mRegisterToken, String.valueOf(user.getAppUid()));
        } catch (Exception exception) {
            LLog.re(TAG, "reportRegister exception", exception);
        }

        if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
            LLog.reportTraceDebugLog(TAG,"douyin_init reportRegister = " + mDouYinInitToken);
            report("douyin_init", mDouYinInitToken, "");
        }
    }


    @Override
    public void reportLogin(User user) {
        // Login reports nothing to Adjust except douyin_init, and only during a valid DouYin
        // cloud-game session.
        if (DouYinManager.INSTANCE.douYinCloudGameIsValid()) {
            LLog.reportTraceDebugLog(TAG,"douyin_init reportLogin = " + mDouYinInitToken);
            report("douyin_init", mDouYinInitToken, "");
        }
    }

    private void addFirebaseId(Context context) {
        // The callback sets mFirebaseId, which wrapEvent reads per event, and also registers it
        // globally for packages sent afterwards.
        ReportUtil.getFirebaseId(context, result -> {
            mFirebaseId = result;
            Adjust.addGlobalCallbackParameter("app_instance_id", mFirebaseId);
        });
    }


    /**
     * 获取广告 ID（Adjust 5 在 adid 可用时回调）
     */
    private void handleAdid() {
        // Skips the request once an adid is cached; two calls made before the first callback fires
        // both issue requests.
        if (mAdId != null) {
            //已经有广告id了
            return;
        }

        LLog.d(TAG,"tryToGetAdid");
        // Once the adid arrives it is cached, then saved and reported through ReportUtil, both
        // using the application context.
        Adjust.getAdid(adId -> {
            LLog.d(TAG,"getAdid: " + adId);
            mAdId = adId;
            //1 增加保存
            ReportUtil.INSTANCE.putAdId(application, mAdId);
            //2 增加上报
            ReportUtil.reportExtraAdId(application, mAdId);
        });
    }
}
