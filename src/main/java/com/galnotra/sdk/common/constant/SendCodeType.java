/*
 * Where a verification code is sent; the value is the "type" sent to the server.
 */
package com.galnotra.sdk.common.constant;

public enum SendCodeType {
    EMAIL(2);

    private final int value;

    SendCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
