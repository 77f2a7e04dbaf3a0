package com.galnotra.sdk.base.strategy.login;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Auto login of a user saved on this device: its app uid and token are the credentials. The user
 * is the one whose "app_uid" the bundle names, else the one that logged in last.
 */
public class AutoLoginStrategy extends BaseLoginStrategy {

    public static final String KEY_APP_UID = "app_uid";

    public AutoLoginStrategy(Activity activity, LoginType loginType, PreLoginListener listener) {
        super(activity, loginType, listener);
    }

    @Override
    public void startActionReAuth(int actionId, Bundle bundle) {
        long appUid = bundle == null ? 0L : bundle.getLong(KEY_APP_UID, 0L);
        AutoLoginUser user = null;
        if (appUid == 0L) {
            user = AutoLoginUtil.INSTANCE.getLastAutoLoginUser();
        } else {
            for (AutoLoginUser saved : AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers()) {
                if (saved.getAppUid() == appUid) {
                    user = saved;
                    break;
                }
            }
        }
        if (user == null) {
            notifyPreLoginFinish(false, -1, null);
            return;
        }
        Map<String, String> info = new HashMap<>();
        info.put("app_uid", String.valueOf(user.getAppUid()));
        info.put("app_token", user.getAppToken());
        notifyPreLoginFinish(true, 0, info);
    }
}
