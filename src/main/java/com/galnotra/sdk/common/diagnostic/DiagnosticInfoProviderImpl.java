/*
 * Default DiagnosticInfoProvider: SDK config ids, app and SDK versions and the device basics.
 */
package com.galnotra.sdk.common.diagnostic;

import android.content.Context;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiagnosticInfoProviderImpl implements DiagnosticInfoProvider {

    public DiagnosticInfoProviderImpl() {
    }

    @Override
    public Map<String, String> getDiagnosticInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        Context context = SDKConfig.INSTANCE.getContext();
        info.put("app_id", SDKConfig.INSTANCE.getConfigParams().getAppId());
        info.put("game_id", SDKConfig.INSTANCE.getConfigParams().getGameId());
        info.put("env_id", SDKConfig.INSTANCE.getEnvId());
        info.put("is_foreign", String.valueOf(SDKConfig.INSTANCE.isForeign()));
        info.put("app_version", AppUtils.getVersionName(context));
        info.put("sdk_version", AppUtils.getSDKVersionName(context));
        info.put("os_version", DeviceUtils.getOSVersion());
        info.put("device_model", DeviceUtils.getDeviceModel());
        return info;
    }
}
