package com.galnotra.sdk;

import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

/**
 * What the game registers with LilithSDK.addSDKObserver. It decodes the SDK's public messages,
 * Object[]{type, success, ...}, into callbacks; override the ones needed:
 * login {TYPE_LOGIN, success, appUid, appToken, loginType, errCode},
 * bind {TYPE_BIND, success, appUid, appToken, loginType},
 * pay {TYPE_PAY, success, payValue, productId, payType}.
 * Every message also reaches onUpdate(type, args) (e.g. launch URL, custom data, captcha results).
 */
public abstract class SDKObserver extends BaseObserver {

    @Override
    protected void update(Object msg) {
        if (!(msg instanceof Object[]) || ((Object[]) msg).length == 0 || !(((Object[]) msg)[0] instanceof Integer)) {
            return;
        }
        Object[] m = (Object[]) msg;
        int type = (Integer) m[0];
        if (type == BroadcastConstants.TYPE_LOGIN && m.length >= 6) {
            if (Boolean.TRUE.equals(m[1])) {
                onLoginFinish(((Number) m[2]).longValue(), (String) m[3], (LoginType) m[4]);
            } else {
                onLoginFailed((LoginType) m[4], ((Number) m[5]).intValue());
            }
        } else if (type == BroadcastConstants.TYPE_BIND && m.length >= 5) {
            onBindFinish(Boolean.TRUE.equals(m[1]), ((Number) m[2]).longValue(), (String) m[3], (LoginType) m[4]);
        } else if (type == BroadcastConstants.TYPE_PAY && m.length >= 5) {
            onPayFinish(Boolean.TRUE.equals(m[1]), ((Number) m[2]).intValue(), (String) m[3], (PayType) m[4]);
        }
        onUpdate(type, m);
    }

    public void onLoginFinish(long appUid, String appToken, LoginType loginType) {
    }

    public void onLoginFailed(LoginType loginType, int errCode) {
    }

    public void onBindFinish(boolean success, long appUid, String appToken, LoginType loginType) {
    }

    public void onPayFinish(boolean success, int payValue, String productId, PayType payType) {
    }

    /** Every public message: its type code and the whole message array. */
    public void onUpdate(int type, Object[] args) {
    }
}
