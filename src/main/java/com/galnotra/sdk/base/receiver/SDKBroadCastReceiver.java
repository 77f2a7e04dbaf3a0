/*
 * Receives the SDK's own broadcasts (<pkg>.lilith.sdk, sent with the "type" extra) and hands them
 * to the public observable as Object[]{type, extras}: the int type (BroadcastConstants.TYPE_*)
 * and the intent's extras Bundle (never null), for SDKObserver to decode.
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.observer.BaseObservable;
import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.util.LLog;

public class SDKBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "SDKBroadCastReceiver";

    private final BaseObservable<BaseObserver> mObservable;

    public SDKBroadCastReceiver(BaseObservable<BaseObserver> observable) {
        mObservable = observable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        int type = extras.getInt(BroadcastConstants.ATTR_TYPE, -1);
        if (type == -1) {
            LLog.w(TAG, "broadcast without type: " + intent);
            return;
        }
        LLog.d(TAG, "onReceive type = " + type);
        mObservable.notifyObservers(new Object[]{type, extras});
    }
}
