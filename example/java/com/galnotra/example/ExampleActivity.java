/*
 * Registers an observer that prints each SDK message, then builds an LLHConfiguration and starts
 * SDK configuration. Whichever init callback runs writes the static result that ExampleRun polls,
 * and onDestroy unregisters the same observer instance. The observer is added before
 * initSDKConfig, so it is in place while configuration runs.
 */
package com.galnotra.example;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.base.model.LLHConfiguration;
import com.galnotra.sdk.common.callback.ParkInitCallback;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.PublisherType;

import java.util.Arrays;
import java.util.Locale;

/**
 * A game's main activity: forwards onCreate, observes the SDK, and configures it with the env id of
 * the intent extra "env_id" (default "prod", whose config reports to no outside attribution service), printing what comes back. result holds the outcome.
 */
public class ExampleActivity extends Activity {
    /**
     * Volatile so the polling loop in ExampleRun sees the callback's write; it stays null until
     * initSuccess or initFail runs.
     */
    public static volatile String result;

    /**
     * Kept in a field so onDestroy can remove the very instance that onCreate added.
     */
    private final SDKObserver observer = new SDKObserver() {
        @Override
        public void onUpdate(int type, Object[] args) {
            System.out.println("[example] SDK message: " + Arrays.toString(args));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LilithSDK sdk = LilithSDK.getInstance();
        sdk.reportOnCreate(this);
        sdk.addSDKObserver(observer);
        // An env_id extra that is present but not a String gives null here, not "prod".
        String envId = getIntent().hasExtra("env_id") ? getIntent().getStringExtra("env_id") : "prod";
        LLHConfiguration configuration = new LLHConfiguration(envId, PublisherType.TYPE_LILITH, AreaCodeType.TYPE_ABROAD, Locale.US);
        System.out.println("[example] initSDKConfig env_id=" + envId);
        sdk.initSDKConfig(this, configuration, new ParkInitCallback() {
            @Override
            public void initSuccess() {
                // Set before the calls below, so the poller stops on success even if one of them
                // throws.
                result = "initSuccess";
                sdk.initSDKReportCenter();
                System.out.println("[example] initSuccess: appId=" + sdk.getAppId() + " gameId=" + sdk.getGameId()
                        + " env=" + sdk.getParkEnvId() + " foreign=" + sdk.isForeign() + " debug=" + sdk.isDebugMode());
            }

            @Override
            public void initFail(String errCode) {
                result = "initFail " + errCode;
                System.out.println("[example] initFail: " + errCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        LilithSDK.getInstance().removeSDKObserver(observer);
        super.onDestroy();
    }
}
