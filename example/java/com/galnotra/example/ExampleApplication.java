package com.galnotra.example;

import android.app.Application;

import com.galnotra.sdk.LilithSDK;

/** A game's Application: starts the SDK. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LilithSDK.getInstance().init(this);
    }
}
