/*
 * What a verification code is for; the value is the "scene" sent to the server.
 */
package com.galnotra.sdk.common.constant;

public enum SendCodeScene {
    LOGIN(1),
    BIND(2);

    private final int value;

    SendCodeScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
