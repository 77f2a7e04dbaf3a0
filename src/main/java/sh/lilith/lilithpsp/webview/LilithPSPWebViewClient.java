/*
 * Forwards navigation, page-finished and error events of a WebView to one settable Callback. With
 * no callback set, URLs load normally and events are dropped.
 */
package sh.lilith.lilithpsp.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands the page events of the customer-service WebView to its activity. */
public class LilithPSPWebViewClient extends WebViewClient {

    public interface Callback {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returning false lets the WebView load the URL itself, which is what happens when no callback
     * is set.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return callback != null && callback.shouldOverrideUrlLoading(view, url);
    }

    /**
     * The request-based overload is reduced to the string form, so the callback has a single entry
     * point for both.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // super runs first, so the base handling is done before the callback sees the finished
        // page.
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    /**
     * The legacy hook passes every error on, with no main-frame filter.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description);
        }
    }

    /**
     * Only main-frame failures reach the callback, so failed sub-resources such as images or
     * scripts are ignored; because super is not called here, the legacy hook is not reached
     * through this path.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (callback != null && request.isForMainFrame()) {
            callback.onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }
}
