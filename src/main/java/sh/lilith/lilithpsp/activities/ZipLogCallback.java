/*
 * Handles the park service's zip result: on success it asks the page for an upload address by
 * calling getUploadUrl with the task's call id and the zip parameters.
 */
package sh.lilith.lilithpsp.activities;

import android.util.Log;
import android.webkit.WebView;

import sh.lilith.lilithpsp.callback.OnZipParkLogCallback;

public class ZipLogCallback implements OnZipParkLogCallback {

    private final ZipLogTask task;

    public ZipLogCallback(ZipLogTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean successResult) {
        Log.d("LilithPSPMainActivity", "zipLog onResult: " + successResult);
        if (successResult) {
            WebView webView = task.bridge.activity.mWebView;
            String params = task.bridge.activity.wrapOfflineLogParams();
            // No zip file ("") or a closed page: nothing to ask an upload address for.
            if (webView != null && !params.isEmpty()) {
                // The call id is quoted as a JavaScript string and params is inserted as an object
                // literal, for example getUploadUrl('ab12…', {"ext":"zip",…}).
                webView.loadUrl(String.format("javascript:getUploadUrl('%s', %s)", task.callId, params));
            }
        }
    }
}
