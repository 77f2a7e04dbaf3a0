/*
 * Stand-in for ChuangLan's ShanYan one-key (carrier number) login SDK, which is not served on a
 * public Maven repository. Only the members the SDK calls. There is no carrier network here:
 * init succeeds for any non-empty app id, the number prefetch succeeds once initialised, and the
 * auth page is taken as confirmed at once, answering a fresh token.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private boolean initialised;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** code 1022 = success, 1023 = failure. */
    public void init(Context context, String appId, InitListener listener) {
        initialised = context != null && appId != null && !appId.isEmpty();
        listener.getInitStatus(initialised ? 1022 : 1023, initialised ? "init success" : "appId is empty");
    }

    /** code 1022 = number prefetched. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(initialised ? 1022 : 1023, initialised ? "ok" : "not initialised");
    }

    /** Open status 1000 = page shown; one-key status 1000 = confirmed, result {"token": ...}. */
    public void openLoginAuth(boolean finishOnResult, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!initialised) {
            openListener.getOpenLoginAuthStatus(1023, "not initialised");
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, "ok");
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + UUID.randomUUID() + "\"}");
    }

    public void finishAuthActivity() {
    }
}
