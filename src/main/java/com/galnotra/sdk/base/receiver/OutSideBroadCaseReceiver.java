/*
 * Receives broadcasts from other apps on <pkg>.lilith.outside (BroadcastConstants.TYPE_OUTSIDE_*
 * and the forum SDK's TYPE_FORUMSDK_* codes, in the "type" extra) and hands them to the public
 * observable as Object[]{type, extras}, like SDKBroadCastReceiver.
 */
package com.galnotra.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.util.LLog;

public class OutSideBroadCaseReceiver extends BroadcastReceiver {

    private static final String TAG = "OutSideBroadCaseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        int type = extras.getInt(BroadcastConstants.ATTR_TYPE, -1);
        // Only the outside code ranges are accepted from other apps.
        if (type < BroadcastConstants.TYPE_FORUMSDK_START_BINDPAGE
                || type > BroadcastConstants.TYPE_OUTSIDE_DEVICE_SCORE_CALLBACK) {
            LLog.w(TAG, "ignored outside broadcast type = " + type);
            return;
        }
        LLog.d(TAG, "onReceive type = " + type);
        Observables.getPublic().notifyObservers(new Object[]{type, extras});
    }
}
