package com.galnotra.sdk.base.strategy.cloudgame;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.LLog;

/**
 * Cloud-game set-up. Only the resource switch lilith_sdk_switcher_cloudgame turns it on; no cloud
 * platform SDK is part of this build, so it only records the state.
 */
public class CloudGameFactory {
    private static final CloudGameFactory INSTANCE = new CloudGameFactory();
    private volatile boolean cloudGame;

    public static CloudGameFactory getInstance() {
        return INSTANCE;
    }

    public void initCloudGame() {
        cloudGame = SDKConfig.INSTANCE.isCloudGame();
        LLog.d("CloudGameFactory", "initCloudGame: " + cloudGame);
    }

    public boolean isCloudGame() {
        return cloudGame;
    }
}
