package com.galnotra.sdk.base.strategy.login.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnotra.sdk.base.share.RemoteCallbackManager;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login: the Facebook SDK's access token and user id become the credentials
 * (player_id = user id, pass = token).
 */
public class FacebookLoginStrategy extends BaseLoginStrategy {
    private static final String TAG = "FacebookLoginStrategy";

    public FacebookLoginStrategy(Activity activity, LoginType loginType, PreLoginListener listener) {
        super(activity, loginType, listener);
    }

    @Override
    public void startActionReAuth(int actionId, Bundle bundle) {
        // Started by ActionHandleActivity, the re-auth reports back itself under its callback key.
        String callbackKey = bundle == null ? null : bundle.getString("action_callback_key");
        RemoteCallbackManager remote = RemoteCallbackManager.getInstance();
        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Map<String, String> info = new HashMap<>();
                info.put("player_id", result.getAccessToken().getUserId());
                info.put("pass", result.getAccessToken().getToken());
                notifyPreLoginFinish(true, 0, info);
                remote.callbackRemote(callbackKey, true, 0, null);
            }

            @Override
            public void onCancel() {
                notifyPreLoginFinish(false, -20, null);
                remote.callbackRemote(callbackKey, false, 6, null);
            }

            @Override
            public void onError(FacebookException error) {
                LLog.e(TAG, "facebook login failed: " + error);
                notifyPreLoginFinish(false, -1, null);
                remote.callbackRemote(callbackKey, false, -1, null);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("public_profile"));
    }
}
