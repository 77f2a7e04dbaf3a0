/*
 * Answers whether a common feature switch is on, from the switches the remote config wrote into
 * SDKConfig's config bundle.
 */
package com.galnotra.sdk.base.config;

import com.galnotra.sdk.common.constant.CommonSwitchType;

public class CommonSwitchManager {

    public static boolean commonSwitchValid(CommonSwitchType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case TYPE_SHOW_SCAN:
                return SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_switcher_scan_login", false);
            default:
                return false;
        }
    }
}
