/*
 * Encoding of sensitive request fields (real name, ID number): Base64 (no wrap) of the UTF-8
 * bytes, which the server decodes.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ExtendParmsEncode {

    public static String getEnCodeNumber(Context context, String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
