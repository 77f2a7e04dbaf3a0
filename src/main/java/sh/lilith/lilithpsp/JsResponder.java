package sh.lilith.lilithpsp;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One jsbridge handler of the page. The page first hands its request to
 * LilithPSPJavascriptCallbackHelper.postRequest(handler, json), then navigates to
 * jsbridge://...?handler=...; the answer goes back through window.Bridge.postMessage.
 */
public class JsResponder {

    public interface JsRequestListener {
        void onRequest(String param, JsResponder responder);
    }

    public final String handlerName;

    public JsResponder(String handlerName) {
        this.handlerName = handlerName;
    }

    /** Gives the request the page posted for this handler ("{}" if none) to the listener. */
    public void handle(WebView webView, JsRequestListener listener) {
        String param = JsHandlerRegistry.getInstance().takeRequest(handlerName);
        listener.onRequest(param == null ? "{}" : param, this);
    }

    public void respond(final WebView webView, JSONObject message) {
        if (webView == null) {
            return;
        }
        final String script = "javascript:Bridge.postMessage(" + message + ");void(0);";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
