/*
 * Maps a Locale to the "lang" code the SDK server expects: language_COUNTRY when a country is
 * set (e.g. zh_CN), else the language alone (e.g. en).
 */
package com.galnotra.sdk.common.constant;

import android.text.TextUtils;

import java.util.Locale;

public class LocalConstants {

    public static String parseLocal(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return language;
        }
        return language + "_" + country;
    }
}
