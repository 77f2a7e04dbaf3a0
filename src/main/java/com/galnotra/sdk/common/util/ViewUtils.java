/*
 * View and resource helpers.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;

public class ViewUtils {

    /**
     * The string resource named abroadName (foreign builds) or domesticName, or null when the
     * name is empty or no such resource exists.
     */
    public static String getLocalStringResource(Context context, boolean isForeign, String abroadName, String domesticName) {
        String name = isForeign ? abroadName : domesticName;
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
