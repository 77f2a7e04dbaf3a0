/*
 * Text shown for a server error code: the server's message when it sent one, else the given
 * default string resource, followed by the code, e.g. "Server error(500)".
 */
package com.galnotra.sdk.common.error;

import android.content.Context;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.CommonWidgetUtils;

public class CommonErrorHelper {

    public static CharSequence getErrorTips(Context context, int errCode, String errMsg, int defaultResId) {
        String msg = errMsg;
        if (TextUtils.isEmpty(msg)) {
            msg = context == null ? "" : context.getString(defaultResId);
        }
        return CommonWidgetUtils.jointMsgAndCode(msg, errCode);
    }
}
