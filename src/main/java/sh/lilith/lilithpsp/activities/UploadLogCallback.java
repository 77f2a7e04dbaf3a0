/*
 * Receives the park service's log-upload result and reports it to PspManager together with the
 * task id and the get_url from setUploadUrl.
 */
package sh.lilith.lilithpsp.activities;

import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback;
import sh.lilith.lilithpsp.PspManager;

public class UploadLogCallback implements OnUploadParkLogCallback {

    private final String taskId;
    private final String getUrl;

    private final LogUploadBridge bridge;

    public UploadLogCallback(LogUploadBridge bridge, String taskId, String getUrl) {
        this.bridge = bridge;
        this.taskId = taskId;
        this.getUrl = getUrl;
    }

    @Override
    public void onResult(boolean successResult) {
        // The activity is passed through from the bridge.
        PspManager.getInstance().reportLogStatus(bridge.activity, taskId, getUrl, successResult);
    }

}
