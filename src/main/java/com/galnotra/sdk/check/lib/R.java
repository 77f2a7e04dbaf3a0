package com.galnotra.sdk.check.lib;

/**
 * Wrapper class for Android resources.
 */
public final class R {
    private R() {
    }

    /**
     * Wrapper class for app string resources.
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0029;
    }
}
