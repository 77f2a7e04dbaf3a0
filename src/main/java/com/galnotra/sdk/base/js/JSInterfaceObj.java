/*
 * Subclasses add public @JSCall methods, and call finds one by its annotation name. call then
 * wraps the page's callback id in a Callback and runs the method on the main thread. Answers from
 * that Callback and events from callReceiver both become script strings. These strings go through
 * push, which loads them into the web view from the main thread. The activity and web view are
 * fixed at construction and shared by all calls.
 */
package com.galnotra.sdk.base.js;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galnotra.sdk.LilithSDKWebApi;
import com.galnotra.sdk.common.util.LLog;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Base of a JS interface added to a web view under JS_NAME. The page calls
 * JS_NAME.call(name, jsonData, callbackId); the @JSCall(name) method runs on the main thread.
 * Answers go to window.LilithSDKCallback(callbackId, name, data); SDK events to
 * window.LilithSDKReceiver(event, data).
 */
public class JSInterfaceObj {
    public static final String JS_NAME = "LilithSDK";
    private static final String TAG = "JSInterfaceObj";

    public interface Callback {
        void onCallback(String name, LilithSDKWebApi.ILilithWebView view, JSONObject data);
    }

    private final Activity activity;
    private final LilithSDKWebApi.ILilithWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSInterfaceObj(Activity activity, LilithSDKWebApi.ILilithWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public LilithSDKWebApi.ILilithWebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        // call runs on the WebView's JS bridge thread. An unknown name is only logged, and the
        // page gets no answer.
        final Method method = find(name);
        if (method == null) {
            LLog.d(TAG, "no JS call " + name);
            return;
        }
        // With no callback id the method receives a null callback and must check it before
        // answering.
        final Callback callback = TextUtils.isEmpty(callbackId) ? null : new Callback() {
            @Override
            public void onCallback(String callName, LilithSDKWebApi.ILilithWebView view, JSONObject result) {
                // quote turns the id and name into JS string literals. The result object is
                // inserted as its JSON text, and a null result becomes JS null.
                push("javascript:window.LilithSDKCallback && window.LilithSDKCallback("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(callName) + "," + result + ");void(0);");
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null or empty data gives an empty object. Malformed JSON throws here and is
                    // logged below, so the method never runs.
                    JSONObject json = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
                    // The method must take exactly (JSONObject, Callback). Any other signature, or
                    // an exception thrown inside the method, ends up in the catch and is only
                    // logged.
                    method.invoke(JSInterfaceObj.this, json, callback);
                } catch (Exception e) {
                    LLog.e(TAG, "JS call " + name + " failed: " + e);
                }
            }
        });
    }

    /** Sends an SDK event to the page. */
    public void callReceiver(String event, JSONObject data) {
        push("javascript:window.LilithSDKReceiver && window.LilithSDKReceiver("
                + JSONObject.quote(event) + "," + data + ");void(0);");
    }

    private void push(final String script) {
        // Without a web view, answers and events are dropped.
        if (webView == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    private Method find(String name) {
        // getMethods lists public methods only, inherited ones included. If two methods share a
        // name, the first one found wins.
        for (Method m : getClass().getMethods()) {
            JSCall call = m.getAnnotation(JSCall.class);
            if (call != null && call.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
