package com.galnotra.sdk;

import android.os.Bundle;

/** Result of an SDK call answered later (store queries and the like). */
public abstract class SDKRemoteCallback {

    public abstract void onCallback(boolean isSuccess, int errCode, Bundle bundle);
}
