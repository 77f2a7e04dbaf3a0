package com.galnotra.sdk.base.strategy.cloudgame;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.LLog;

/**
 * Cloud-game set-up. Only the resource switch lilith_sdk_switcher_cloudgame turns it on; no cloud
 * platform SDK is part of this build, so it only logs the state.
 */
public class CloudGameFactory {
    private static final CloudGameFactory INSTANCE = new CloudGameFactory();

    public static CloudGameFactory getInstance() {
        return INSTANCE;
    }

    public void initCloudGame() {
        LLog.d("CloudGameFactory", "initCloudGame: " + SDKConfig.INSTANCE.isCloudGame());
    }
}
