package com.galnotra.sdk.compliance.identify.interfaces;

import android.app.Activity;

/**
 * Real-name verification of the current user.
 */
public interface IIdentify {
    void identify(Activity activity, IIdentifyParams params, IdentifyCallback callback);
}
