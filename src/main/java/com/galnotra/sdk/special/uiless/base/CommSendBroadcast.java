package com.galnotra.sdk.special.uiless.base;

import android.content.Context;
import android.content.Intent;

import com.galnotra.sdk.common.constant.BroadcastConstants;

/**
 * Sends the results of the UI-less email calls as the SDK broadcast (&lt;package&gt;.lilith.sdk) with
 * extras type, success and, on failure, the error code.
 */
public class CommSendBroadcast {
    private static final CommSendBroadcast INSTANCE = new CommSendBroadcast();

    public static CommSendBroadcast getInstance() {
        return INSTANCE;
    }

    private CommSendBroadcast() {
    }

    public void sendBindEmailSuccessBroadcast(Context context) {
        send(context, BroadcastConstants.TYPE_BIND_EMAIL, true, 0);
    }

    public void sendBindEmailFailBroadcast(Context context, int errCode) {
        send(context, BroadcastConstants.TYPE_BIND_EMAIL, false, errCode);
    }

    public void sendEmailCodeSuccessBroadcast(Context context) {
        send(context, BroadcastConstants.TYPE_SEND_EMAIL_CODE, true, 0);
    }

    public void sendEmailCodeFailBroadcast(Context context, int errCode) {
        send(context, BroadcastConstants.TYPE_SEND_EMAIL_CODE, false, errCode);
    }

    private void send(Context context, int type, boolean success, int errCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(BroadcastConstants.getRequiredAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra(BroadcastConstants.ATTR_TYPE, type);
        intent.putExtra(BroadcastConstants.ATTR_SUCCESS, success);
        if (!success) {
            intent.putExtra(BroadcastConstants.ATTR_ERR_CODE, errCode);
        }
        context.sendBroadcast(intent);
    }
}
