/*
 * Measures the top display cut-out after layout: posting to the decor view defers the inset query
 * until the view is attached. The listener fires only on API 28+ and only when the top safe inset
 * is above zero.
 */
package sh.lilith.lilithpsp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/** Reports the height of a display cut-out at the top, once the window is attached. */
public class NotchUtils {

    public interface OnNotchResultListener {
        void setNotchResult(int height);
    }

    public static void doHandleNotch(Activity activity, final OnNotchResultListener listener) {
        // Below API 28, or with no listener, nothing is posted and the listener never runs, so
        // callers must fall back to a zero notch height themselves.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || listener == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                // getRootWindowInsets returns null while the view is detached, hence the null
                // check before reading the cut-out.
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null && cutout.getSafeInsetTop() > 0) {
                    listener.setNotchResult(cutout.getSafeInsetTop());
                }
            }
        });
    }
}
