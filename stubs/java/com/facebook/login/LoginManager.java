/*
 * Stand-in for Facebook's sign-in SDK (facebook-login), a sign-in service that is not rebuilt
 * here: only the members the SDK's FacebookLoginStrategy calls. There is no Facebook app or
 * web page here: a login answers at once, on the main thread, with a token for a fixed test user
 * ("stub-fb-user"); a null activity answers an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String STUB_USER_ID = "stub-fb-user";

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null) {
                callback.onError(new FacebookException("no activity"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken("stub-fb-token-" + STUB_USER_ID, STUB_USER_ID)));
            }
        });
    }
}
