/*
 * The SDK's app-level preferences file (lilith_sdk_sp). Reads give the default while the SDK has
 * no context; writes are then dropped.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.base.config.SDKConfig;

public class SPUtil {

    private static final String SP_NAME = "lilith_sdk_sp";

    private static SharedPreferences getPreferences() {
        Context context = SDKConfig.INSTANCE.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void put(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
