/*
 * Reads the app's config resources by name (bool, integer or string, chosen by the default's
 * type). A null context or a missing resource gives the default. The lookup is shared with the
 * customer-service module (sh.lilith.lilithpsp.utils.Utils.getConfigValue).
 */
package com.galnotra.sdk.base.config;

import android.content.Context;

import sh.lilith.lilithpsp.utils.Utils;

public class AndroidResConfig {

    public static boolean getConfigValue(Context context, String name, boolean defValue) {
        return Utils.getConfigValue(context, name, defValue);
    }

    public static String getConfigValue(Context context, String name, String defValue) {
        return Utils.getConfigValue(context, name, defValue);
    }

    /**
     * type: String, Integer or Boolean.
     */
    public static <T> T getConfigValue(Context context, String name, Class<T> type, T defValue) {
        return Utils.getConfigValue(context, name, type, defValue);
    }
}
