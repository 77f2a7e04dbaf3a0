/*
 * Shared constants. BroadcastConstants is nested here under the name callers use
 * (Constants.BroadcastConstants); its values and action helpers live in the top-level class.
 */
package com.galnotra.sdk.common.constant;

public class Constants {

    public static class BroadcastConstants extends com.galnotra.sdk.common.constant.BroadcastConstants {
    }
}
