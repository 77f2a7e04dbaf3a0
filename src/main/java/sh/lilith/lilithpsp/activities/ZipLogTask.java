/*
 * Runnable that starts zipping the logs for one call id, as posted by
 * LogUploadBridge.triggerLogTask.
 */
package sh.lilith.lilithpsp.activities;

import sh.lilith.lilithpsp.SdkConfig;

public class ZipLogTask implements Runnable {
    final LogUploadBridge bridge;
    final String callId;
    public ZipLogTask(LogUploadBridge bridge, String callId) {
        this.bridge = bridge;
        this.callId = callId;
    }

    @Override
    public void run() {
        // Zipping needs a configured park service and a live WebView, since the result is sent
        // back through mWebView.
        if (SdkConfig.getInstance().parkService != null
                && bridge.activity.mWebView != null) {
            SdkConfig.getInstance().parkService.zipLog(new ZipLogCallback(this));
        }
    }

}
