/*
 * Stand-in for Weibo's Android SDK (a sign-in and share service, not rebuilt here): only the
 * set-up that the SDK calls. It checks its arguments and keeps the registered app key; there is no
 * Weibo app or server behind it.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.text.TextUtils;

public final class WeiboSdk {
    private static volatile String registeredAppKey;

    private WeiboSdk() {
    }

    /** Registers the app with its Weibo app key and OAuth redirect URL. */
    public static void init(Context context, String appKey, String redirectUrl) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(redirectUrl)) {
            throw new IllegalArgumentException("Weibo needs a context, an app key and a redirect URL");
        }
        registeredAppKey = appKey;
    }

    /** The app key registered by init, or null. */
    public static String getRegisteredAppKey() {
        return registeredAppKey;
    }
}
