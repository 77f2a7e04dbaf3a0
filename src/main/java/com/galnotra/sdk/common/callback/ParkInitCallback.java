/*
 * Result of LilithSDK.initSDKConfig: initSuccess once the remote config is applied, initFail with
 * an error code string otherwise.
 */
package com.galnotra.sdk.common.callback;

public interface ParkInitCallback {

    void initSuccess();

    void initFail(String errCode);
}
