/*
 * Builds the parameter map sent with SDK network requests. It copies the caller's parameters and
 * adds app, device, locale, session and user fields. The constructor reads the version strings on
 * a background executor, so any call made before that task finishes leaves out app_version,
 * sdk_version and os_version. Android ID, ABI and device model are cached on the instance after
 * the first non-empty lookup. The advertising ID, locale, user and session values are read again
 * on every call. Both public methods go through wrapJsonRequestParams, and wrapRequestParams then
 * turns each value into its string form.
 */
package com.galnotra.sdk.base.handler;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.network.RequestParamsWrapper;
import com.galnotra.sdk.common.constant.LocalConstants;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.ParamsUtils;

import java.util.HashMap;
import java.util.Map;

public class RealRequestParamsWrapper implements RequestParamsWrapper {

    /**
     * An empty string means "not fetched yet", so a lookup that returns empty is tried again on
     * the next request. These three caches are plain fields written from whichever thread builds
     * the parameters.
     */
    private String androidId = "";
    private String deviceAbi = "";
    private String deviceModel = "";
    /**
     * Written once by the constructor's background task and read on request threads. Volatile
     * makes that write visible to them. The value stays null until the task runs, and until then
     * its key is skipped.
     */
    private volatile String mVersionName;
    private volatile String mSdkVersion;
    private volatile String mOsVersion;
    /**
     * Evaluated once when the class loads and sent as os_type with every request.
     */
    private static final String mOsType = DeviceUtils.isHarmonyOS() ? "harmony" : "android";


    /**
     * Returns at once. The context is captured by the task, which fills the three volatile version
     * fields later.
     */
    public RealRequestParamsWrapper(final Context context) {
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mVersionName = AppUtils.getVersionName(context);
                mSdkVersion = AppUtils.getSDKVersionName(context);
                mOsVersion = DeviceUtils.getOSVersion();
            }
        });
    }
    @Override
    public Map<String, Object> getCommonParams() {
        // With a null original map, the result holds only the common fields.
        return wrapJsonRequestParams(null);
    }

    /**
     * 字符串形式的公共参数，值通过 toString 转换
     */
    @Override
    public Map<String, String> wrapRequestParams(Map<String, String> orignalParams) {
        // Keeps each key but stringifies its value; for example, app_id stored as the Long 1001
        // becomes "1001". A null value stays null instead of becoming the text "null".
        Map<String, Object> reqParams = wrapJsonRequestParams(orignalParams);
        Map<String, String> strParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : reqParams.entrySet()) {
            strParams.put(entry.getKey(), entry.getValue() == null ? null :  entry.getValue().toString());
        }
        return strParams;
    }


    /**
     * wrap request with common params
     */
    private Map<String, Object> wrapJsonRequestParams(Map<String, String> orignalParams) {
        // 如果原始参数为空 则直接创建一个空的 Map
        if (orignalParams == null) {
            orignalParams = new HashMap<>();
        }

        // Works on a copy, so the caller's map is never modified. Later puts overwrite caller keys
        // with the same name. The exceptions are lang, app_uid, app_token and is_simulator, which
        // are guarded below.
        Map<String, Object> commonParams = new HashMap<>(orignalParams);
        // Any exception is only logged, and the keys added before it are still returned, so
        // callers can receive a partial map.
        try {
            //app params
            String appId = SDKConfig.INSTANCE.getConfigParams().getAppId();
            String gameId = SDKConfig.INSTANCE.getConfigParams().getGameId();
            String channelId = SDKConfig.INSTANCE.getConfigParams().getChannelId();
            String packageName = SDKConfig.INSTANCE.getConfigParams().getPackName();

            if (TextUtils.isEmpty(this.androidId)) {
                this.androidId = DeviceUtils.getAndroidId(SDKConfig.INSTANCE.getContext());
            }
            // Not cached: the advertising ID is looked up on the calling thread for every request.
            String googleAid = DeviceUtils.getGoogleAdId(SDKConfig.INSTANCE.getContext());

            if (TextUtils.isEmpty(this.deviceAbi)) {
                deviceAbi = DeviceUtils.retrieveDeviceAbi();
            }

            if (TextUtils.isEmpty(this.deviceModel)) {
                this.deviceModel = DeviceUtils.getDeviceModel();
            }

            String envId = SDKConfig.INSTANCE.getEnvId();

            commonParams.put("os_type", mOsType);
            // Cloud-game sessions add a fixed cloud_platform tag.
            if (SDKConfig.INSTANCE.isCloudGame()) {
                commonParams.put("cloud_platform", "nenly");
            }
            if (!TextUtils.isEmpty(channelId)) {
                commonParams.put("channel_id", channelId);
            }

            if (!TextUtils.isEmpty(envId)) {
                commonParams.put("env_id", envId);
            }

            if (!TextUtils.isEmpty(androidId)) {
                commonParams.put("android_id", androidId);
            }

            if (!TextUtils.isEmpty(googleAid)) {
                commonParams.put("google_aid", googleAid);
            }

            if (!TextUtils.isEmpty(mVersionName)) {
                commonParams.put("app_version", mVersionName);
            }

            if (!TextUtils.isEmpty(mSdkVersion)) {
                commonParams.put("sdk_version", mSdkVersion);
            }

            if (!TextUtils.isEmpty(mOsVersion)) {
                commonParams.put("os_version", mOsVersion);
            }

            if (!TextUtils.isEmpty(deviceModel)) {
                commonParams.put("device_model", deviceModel);
            }

            // Added unconditionally, after passing Build.BRAND through replaceChar.
            commonParams.put("device_brand", DeviceUtils.replaceChar(Build.BRAND));

            if (!TextUtils.isEmpty(deviceAbi)) {
                commonParams.put("device_abi", deviceAbi);
            }

            if (!TextUtils.isEmpty(appId)) {
                // Sent as a number: "1001" becomes 1001L, and a value that does not parse becomes
                // 0L instead of failing the request.
                commonParams.put("app_id", ParamsUtils.safeParseLong(appId, 0L));
            }

            if (!TextUtils.isEmpty(gameId)) {
                commonParams.put("game_id", ParamsUtils.safeParseLong(gameId, 0L));
            }

            // A lang supplied by the caller is kept. lilith_language below is always derived from
            // the SDK locale, so the two can differ.
            if (!orignalParams.containsKey("lang")) {
                commonParams.put("lang", LocalConstants.parseLocal(SDKConfig.INSTANCE.getLocale()));
            }

            commonParams.put("lilith_language", DeviceUtils.getLilithLanguageCode(SDKConfig.INSTANCE.getLocale()));


            if (!TextUtils.isEmpty(packageName)) {
                commonParams.put("pack_name", packageName);
            }

            String sdkSessionId = LilithSDK.getInstance().getLogSessionId();
            String installId = AppUtils.getInstallId();
            String realPackageName = SDKConfig.INSTANCE.getContext() == null ? "" : SDKConfig.INSTANCE.getContext().getPackageName();

            User user = UserManager.getInstance().getCurrentUser();
            if (user != null) {
                // Fills the user's uid and token only when the caller left them absent or empty.
                // With no logged-in user, neither key is added unless the caller supplied it.
                if(TextUtils.isEmpty(orignalParams.get("app_uid"))) {
                    commonParams.put("app_uid", user.getAppUid());
                }
                if(TextUtils.isEmpty(orignalParams.get("app_token"))){
                    commonParams.put("app_token", user.getAppToken());
                }
            }
            if (!TextUtils.isEmpty(sdkSessionId)) {
                commonParams.put("sdk_session_id", sdkSessionId);
            }

            if (!TextUtils.isEmpty(installId)) {
                commonParams.put("install_id", installId);
            }

            if (!TextUtils.isEmpty(realPackageName)) {
                commonParams.put("real_package_name", realPackageName);
            }

            // Checks the merged map, so a caller-supplied is_simulator wins. Otherwise the
            // emulator check is stored as the string "true" or "false".
            if (!commonParams.containsKey("is_simulator")) {
                commonParams.put("is_simulator", String.valueOf(DeviceUtils.isEmulatorByDeviceCheck()));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }
}
