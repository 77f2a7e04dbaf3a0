/*
 * Receiver registration. From API 33 on, a receiver registered at run time must say whether other
 * apps may send to it: the SDK's own action (<pkg>.lilith.sdk) is not exported, every other one
 * (e.g. <pkg>.lilith.outside, sent by other apps) is.
 */
package com.galnotra.sdk.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galnotra.sdk.common.constant.BroadcastConstants;

public class AppBaseUtils {

    public static Intent registerBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            boolean exported = !filter.hasAction(BroadcastConstants.getRequiredAction(context));
            return context.registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, filter);
    }
}
