/*
 * Takes handler requests posted by page JavaScript and queues each one in the JsHandlerRegistry
 * singleton under its handler name; one shared instance serves every caller.
 */
package sh.lilith.lilithpsp.common;

import android.webkit.JavascriptInterface;

import sh.lilith.lilithpsp.JsHandlerRegistry;

/** Page-to-native channel: the page posts a jsbridge request here before navigating to jsbridge://. */
public class LilithPSPJavascriptCallbackHelper {
    private static final LilithPSPJavascriptCallbackHelper INSTANCE = new LilithPSPJavascriptCallbackHelper();

    public static LilithPSPJavascriptCallbackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The JavaScript-side name paired with this object; page scripts can reach postRequest only
     * under whatever name the object is registered with.
     */
    public static String getJavaScriptName() {
        return "LilithPSPJsBridge";
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the main thread; a
     * null handler name is dropped, while a null param is still passed on.
     */
    @JavascriptInterface
    public void postRequest(String handlerName, String param) {
        if (handlerName != null) {
            JsHandlerRegistry.getInstance().putRequest(handlerName, param);
        }
    }
}
