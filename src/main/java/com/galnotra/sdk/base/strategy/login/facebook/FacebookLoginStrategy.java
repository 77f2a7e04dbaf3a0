/*
 * Logs in through the Facebook SDK's LoginManager and shares through its ShareDialog.
 * startActionReAuth registers a callback and then opens the login with the public_profile read
 * permission. Each outcome is reported twice: first to the PreLoginListener via
 * notifyPreLoginFinish, then to RemoteCallbackManager under the bundle's action_callback_key.
 * doAction maps an action id to share content, falls back to the base failure for other ids, and
 * passes the dialog's outcome to the ActionListener.
 */
package com.galnotra.sdk.base.strategy.login.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.galnotra.sdk.base.share.RemoteCallbackManager;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login: the Facebook SDK's access token and user id become the credentials
 * (player_id = user id, pass = token). Also the share strategy of Facebook (doAction).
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
        // The callbacks below capture both remote and callbackKey; with no bundle the key is null
        // and is still handed to callbackRemote.
        RemoteCallbackManager remote = RemoteCallbackManager.getInstance();
        CallbackManager callbackManager = CallbackManager.Factory.create();
        // The callback is registered before logInWithReadPermissions so that the login started at
        // the end of this method reports to it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Map<String, String> info = new HashMap<>();
                // The token's user id and token string go into the login parameters, and
                // notifyPreLoginFinish adds type and auth_type on top.
                info.put("player_id", result.getAccessToken().getUserId());
                info.put("pass", result.getAccessToken().getToken());
                notifyPreLoginFinish(true, 0, info);
                remote.callbackRemote(callbackKey, true, 0, null);
            }

            @Override
            public void onCancel() {
                // A cancel is -20 to the listener but 6 to the remote callback, while an error is
                // -1 to both, so each receiver recognises a cancel by a different code.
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

    /**
     * Shares through Facebook's share dialog, as LilithSDK.share names the kinds: 10 image,
     * 12 text, 13 video; the bundle carries "json" (the text) and "filePath". Other ids fail.
     */
    @Override
    public void doAction(int actionId, Bundle bundle, ActionListener listener) {
        String text = bundle.getString("json");
        // The image and video shares read this same path. A missing filePath gives a Uri of the
        // empty path, and the text share ignores the Uri.
        Uri file = Uri.fromFile(new File(bundle.getString("filePath", "")));
        ShareContent content;
        if (actionId == 10) {
            content = new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setImageUrl(file).build()).build();
        } else if (actionId == 12) {
            // Action 12 shares the text as the quote of link content; no link URL is set.
            content = new ShareLinkContent.Builder().setQuote(text).build();
        } else if (actionId == 13) {
            content = new ShareVideoContent.Builder().setVideo(new ShareVideo.Builder().setLocalUrl(file).build()).build();
        } else {
            // Unknown ids get the base failure (false, -1) and no dialog is shown.
            super.doAction(actionId, bundle, listener);
            return;
        }
        ShareDialog dialog = new ShareDialog(getActivity());
        // As with login, the callback is attached before show. Its codes match the login ones: 0
        // for success, -20 for cancel and -1 for error.
        dialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onResult(true, 0, null);
            }

            @Override
            public void onCancel() {
                listener.onResult(false, -20, null);
            }

            @Override
            public void onError(FacebookException error) {
                LLog.e(TAG, "facebook share failed: " + error);
                listener.onResult(false, -1, null);
            }
        });
        dialog.show(content);
    }
}
