/*
 * Stand-in for AppsFlyer's licence-verification plugin (the LVL plugin, com.appsflyer:lvl, built on
 * Google Play's licence verification), which is not served on Maven Central. The AppsFlyer SDK 6.13.0
 * calls checkLicense and implements resultListener; without these classes the JVM's verifier rejects
 * the SDK (ART on a device verifies lazily). This stand-in always refuses: no licence is ever verified.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    /** The answer of a licence check. */
    public interface resultListener {
        void onLvlResult(String result, String signature);

        void onLvlFailure(Exception e);
    }

    /** The real plugin asks Google Play for a licence; here the check fails at once. */
    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence verification is not available"));
    }
}
