/*
 * Page-facing JavaScript interface, registered as parkJSBridge, that drives offline log upload in
 * two calls. triggerLogTask maps a new call id to the page's task id and starts ZipLogTask on the
 * UI thread; after zipping, the page's getUploadUrl is called with that id. The page then calls
 * setUploadUrl, whose upload goes through the park service and ends in UploadLogCallback.
 */
package sh.lilith.lilithpsp.activities;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.UUID;

import org.json.JSONObject;

import sh.lilith.lilithpsp.SdkConfig;

public class LogUploadBridge {
    /**
     * Shared with ZipLogTask, ZipLogCallback and UploadLogCallback for logMap, mWebView and zip
     * parameters.
     */
    final LilithPSPMainActivity activity;

    public LogUploadBridge(LilithPSPMainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setUploadUrl(String value) {
        Log.d("LilithPSPMainActivity", "setUploadUrl, value = " + value);
        try {
            JSONObject obj = new JSONObject(value);
            String callId = obj.getString("call_id");

            String taskId = activity.logMap.get(callId);
            int ret = obj.getInt("ret");
            // Only ret 0 starts an upload; the data's get_url is kept and reported along with the
            // upload result.
            if (ret == 0) {
                JSONObject data = obj.getJSONObject("data");
                String uploadUrl = data.getString("upload_url");
                String getUrl = data.getString("get_url");

                // When no park service is configured, the upload is skipped.
                if (SdkConfig.getInstance().parkService != null) {
                    SdkConfig.getInstance().parkService.uploadLog(uploadUrl, new UploadLogCallback(this, taskId, getUrl));
                }

            }

        } catch(Exception e) {
            Log.e("LilithPSPMainActivity", "setUploadUrl: exception", e);
        }
    }

    @JavascriptInterface
    public void triggerLogTask(String value) {
        Log.d("LilithPSPMainActivity", "triggerLogTask, value = " + value);
        try {
            JSONObject obj = new JSONObject(value);
            String taskId = obj.getString("task_id");
            // A UUID with the dashes removed, giving 32 hex characters, is passed to getUploadUrl
            // and comes back as call_id.
            String callId = UUID.randomUUID().toString().replaceAll("-", "");

            activity.logMap.put(callId, taskId);
            ZipLogTask task = new ZipLogTask(this, callId);
            // JavascriptInterface calls arrive off the UI thread, and the task reads mWebView, so
            // it is run on the UI thread.
            activity.runOnUiThread(task);
        } catch(Exception e) {
            Log.d("LilithPSPMainActivity", "triggerLogTask exception", e);
        }
    }

}
