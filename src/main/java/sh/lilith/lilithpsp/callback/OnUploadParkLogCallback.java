/*
 * Single-method callback that reports whether a park-log upload succeeded.
 */
package sh.lilith.lilithpsp.callback;

public interface OnUploadParkLogCallback {
    void onResult(boolean successResult);
}
