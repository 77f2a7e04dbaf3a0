/*
 * Unchecked error for SDK misuse, e.g. asking SDKRuntime for a component before it was created.
 */
package com.galnotra.sdk.common.exception;

public class LilithSDKException extends RuntimeException {

    public LilithSDKException(String message) {
        super(message);
    }
}
