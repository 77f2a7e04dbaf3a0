/*
 * A context (e.g. a cloud-game activity) that shows toast text itself; CommonToast hands it the
 * text instead of building a platform Toast.
 */
package com.galnotra.sdk.common.widget;

public interface ISpecialToast {

    void showToast(String text, int durationMs);
}
