/*
 * Parsing helpers for request parameters.
 */
package com.galnotra.sdk.common.util;

public class ParamsUtils {

    /**
     * The number in value (surrounding blanks ignored), or defValue when it is null or not a long.
     */
    public static long safeParseLong(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
