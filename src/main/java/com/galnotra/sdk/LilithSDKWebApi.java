package com.galnotra.sdk;

/** What the SDK's JS bridge needs from a web view that hosts it. */
public interface LilithSDKWebApi {

    interface ILilithWebView {
        /** Loads a URL, or runs a "javascript:" one in the page; called on the main thread. */
        void loadUrl(String url);
    }
}
