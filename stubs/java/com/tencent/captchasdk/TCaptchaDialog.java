/*
 * Stand-in for Tencent's captcha SDK (TCaptchaDialog), which is not served on a public Maven
 * repository. The real dialog loads Tencent's captcha web page; this one shows two buttons:
 * "verify" answers ret 0 with a fresh ticket and randstr, "cancel" (or closing the dialog)
 * answers ret -1001. Only the members the SDK calls.
 */
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog extends Dialog {
    public static final int RET_OK = 0;
    public static final int RET_CANCEL = -1001;

    private final String appId;
    private final TCaptchaVerifyListener listener;
    private boolean answered;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonParams) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        setOnDismissListener(dialog -> answer(RET_CANCEL));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        Button verify = new Button(getContext());
        verify.setText("verify");
        verify.setOnClickListener(v -> {
            answer(RET_OK);
            dismiss();
        });
        Button cancel = new Button(getContext());
        cancel.setText("cancel");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(verify);
        root.addView(cancel);
        setContentView(root);
    }

    private void answer(int ret) {
        if (answered) {
            return;
        }
        answered = true;
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            if (ret == RET_OK) {
                result.put("ticket", "t-" + UUID.randomUUID());
                result.put("randstr", "@" + Integer.toHexString(UUID.randomUUID().hashCode()));
                result.put("appid", appId);
            }
        } catch (Exception ignored) {
            // put() only throws for non-finite numbers
        }
        listener.onVerifyCallback(result);
    }
}
