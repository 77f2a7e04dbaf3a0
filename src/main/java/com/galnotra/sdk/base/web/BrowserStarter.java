package com.galnotra.sdk.base.web;

import android.app.Activity;
import android.content.Intent;

/** Opens pages in the SDK browser (LilithBrowserActivity). */
public class BrowserStarter {

    public static void startWebView(Activity activity, WebViewParams params) {
        if (activity == null || params == null) {
            return;
        }
        Intent intent = new Intent(activity, LilithBrowserActivity.class);
        intent.putExtra(LilithBrowserActivity.EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    public static void startBrowserActivity(Activity activity, String url, String title, int orientation) {
        startWebView(activity, params(url, title, orientation, false, false, false, false));
    }

    public static void startFullScreenBrowserActivity(Activity activity, String url, String title, int orientation, boolean menuItemHide) {
        startFullScreenBrowserActivity(activity, url, title, orientation, menuItemHide, false, false);
    }

    public static void startFullScreenBrowserActivity(Activity activity, String url, String title, int orientation,
                                                      boolean menuItemHide, boolean keepBack, boolean keepClose) {
        startWebView(activity, params(url, title, orientation, true, menuItemHide, keepBack, keepClose));
    }

    private static WebViewParams params(String url, String title, int orientation, boolean fullScreen,
                                        boolean hide, boolean keepBack, boolean keepClose) {
        WebViewParams p = new WebViewParams();
        p.setUrl(url);
        p.setTitle(title);
        p.setOrientation(orientation);
        p.setFullScreen(fullScreen);
        p.setMenuItemHide(hide);
        p.setMenuItemHideKeepBack(keepBack);
        p.setMenuItemHideKeepClose(keepClose);
        return p;
    }
}
