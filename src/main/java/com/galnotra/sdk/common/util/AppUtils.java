/*
 * App-level helpers: versions, channel, manifest meta-data, the launcher activity, the install id,
 * and writing remote-config switches into the SDK's config bundle. Version, channel and meta-data
 * lookups are shared with the customer-service module's Utils.
 */
package com.galnotra.sdk.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnotra.sdk.base.config.AndroidResConfig;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.widget.CommonToast;

import java.util.UUID;

import sh.lilith.lilithpsp.utils.Utils;

public class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String SP_NAME = "lilith_sdk_app";
    private static final String KEY_INSTALL_ID = "install_id";

    private static volatile String sInstallId;

    public static String getVersionName(Context context) {
        return Utils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return Utils.getVersionCode(context);
    }

    /**
     * The SDK version, from the string resource lilith_sdk_version_name ("" when absent).
     */
    public static String getSDKVersionName(Context context) {
        return AndroidResConfig.getConfigValue(context, "lilith_sdk_version_name", "");
    }

    public static String getChannelID(Context context) {
        return Utils.getChannelID(context);
    }

    public static <T> T getMetaValue(Context context, String key, Class<T> type, T defValue) {
        T value = Utils.getMetaValue(context, key, type, defValue);
        return value == null ? defValue : value;
    }

    /**
     * A random id made on the first call after installation and kept in the app's preferences;
     * "" while the SDK has no context.
     */
    public static String getInstallId() {
        if (sInstallId != null) {
            return sInstallId;
        }
        Context context = SDKConfig.INSTANCE.getContext();
        if (context == null) {
            return "";
        }
        synchronized (AppUtils.class) {
            if (sInstallId == null) {
                SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String id = sp.getString(KEY_INSTALL_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_INSTALL_ID, id).apply();
                }
                sInstallId = id;
            }
            return sInstallId;
        }
    }

    /**
     * The activity that the launcher starts, or null.
     */
    public static ActivityInfo getMainActivityInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return null;
            }
            ComponentName component = intent.getComponent();
            if (component == null) {
                return null;
            }
            return pm.getActivityInfo(component, 0);
        } catch (Exception e) {
            LLog.w(TAG, "getMainActivityInfo: " + e);
            return null;
        }
    }

    /**
     * Remote-config switch: any non-zero value is on.
     */
    public static void putBoolValueToConfig(Bundle bundle, String key, int value) {
        if (bundle != null) {
            bundle.putBoolean(key, value != 0);
        }
    }

    public static void putIntValueToConfig(Bundle bundle, String key, int value) {
        if (bundle != null) {
            bundle.putInt(key, value);
        }
    }

    public static void putStringValueToConfig(Bundle bundle, String key, String value) {
        if (bundle != null) {
            bundle.putString(key, value);
        }
    }

    /**
     * In debug mode (remote config not "prod"), logs the SDK's ids and shows a toast saying so.
     */
    public static void showDebugInfo(Context context) {
        if (context == null || !SDKConfig.INSTANCE.isDebug()) {
            return;
        }
        String info = "Lilith SDK debug mode: env_id=" + SDKConfig.INSTANCE.getEnvId()
                + ", app_id=" + SDKConfig.INSTANCE.getConfigParams().getAppId()
                + ", sdk_version=" + getSDKVersionName(context);
        LLog.d(TAG, info);
        CommonToast.makeCommonText(context, info, CommonToast.LENGTH_LONG).show();
    }
}
