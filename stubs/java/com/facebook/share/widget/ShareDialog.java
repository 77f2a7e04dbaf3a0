/*
 * Stand-in for Facebook's share SDK (facebook-share), a service that is not rebuilt here: only
 * the members the SDK's FacebookLoginStrategy calls. There is no Facebook app or page here: show()
 * answers at once, on the main thread, from the content it gets. Text needs a non-empty quote,
 * photos and videos a local file that exists; otherwise the share fails. A null activity fails.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> callback = this.callback;
        if (callback == null) {
            return;
        }
        final boolean ok = activity != null && canShare(content);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onError(new FacebookException("nothing to share"));
            }
        });
    }

    private static boolean canShare(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return !TextUtils.isEmpty(((ShareLinkContent) content).getQuote());
        }
        if (content instanceof SharePhotoContent) {
            boolean any = false;
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (!isFile(photo.getImageUrl())) {
                    return false;
                }
                any = true;
            }
            return any;
        }
        return content instanceof ShareVideoContent && ((ShareVideoContent) content).getVideo() != null
                && isFile(((ShareVideoContent) content).getVideo().getLocalUrl());
    }

    private static boolean isFile(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).isFile();
    }
}
