/*
 * Stand-in for AppsFlyer's LVL plugin (com.appsflyer.lvl, Google Play licence verification), which is
 * not served on Maven Central. The AppsFlyer SDK 6.13.0 refers to it from its event and device-id
 * calls; without the class those calls fail on the JVM. As every licence check here, it refuses.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    /** What the AppsFlyer SDK hands in to get the result. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence verification is not available"));
    }
}
