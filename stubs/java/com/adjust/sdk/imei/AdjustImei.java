/*
 * Stand-in for the Adjust IMEI plugin (com.adjust.sdk:adjust-android-imei), which is not served on
 * Maven Central. The real plugin lets the Adjust SDK read the device IMEI in domestic builds; with
 * this stand-in Adjust reads none (apps targeting Android 10+ cannot read it anyway).
 */
package com.adjust.sdk.imei;

public final class AdjustImei {

    private AdjustImei() {
    }

    /** The real plugin switches IMEI reading on in the Adjust SDK; here there is nothing to switch. */
    public static void readImei() {
    }
}
