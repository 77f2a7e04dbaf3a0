/*
 * Answers whether a common feature switch is on, from the switches the remote config wrote into
 * SDKConfig's config bundle.
 */
package com.galnotra.sdk.base.config;

import com.galnotra.sdk.common.constant.CommonSwitchType;

public class CommonSwitchManager {

    public static boolean commonSwitchValid(CommonSwitchType type) {
        return type == CommonSwitchType.TYPE_SHOW_SCAN
                && SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_switcher_scan_login", false);
    }
}
