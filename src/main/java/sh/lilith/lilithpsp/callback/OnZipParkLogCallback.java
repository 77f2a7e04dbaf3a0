/*
 * Single-method callback that reports whether zipping the park log succeeded.
 */
package sh.lilith.lilithpsp.callback;

public interface OnZipParkLogCallback {
    void onResult(boolean successResult);
}
