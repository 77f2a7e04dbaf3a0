/*
 * Stores the activity and the typed callback of one verification for subclasses to use; both start
 * null, each setter simply replaces the previous value, and nothing synchronizes access.
 */
package com.galnotra.sdk.compliance.identify.impl;

import android.app.Activity;

/**
 * Holds the activity and callback of the verification in progress.
 */
public abstract class BaseIdentifyImpl<C> {
    private C callback;
    private Activity activity;

    public C getCallback() {
        return callback;
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
