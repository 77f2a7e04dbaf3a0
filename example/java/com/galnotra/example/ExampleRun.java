/*
 * The test clears result, then creates and resumes ExampleActivity, then polls for up to 30 s.
 * Each pass runs the main looper's queued tasks so posted callbacks execute, taps the positive
 * button of any showing dialog, and sleeps 20 ms.
 */
package com.galnotra.example;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Hosts ExampleActivity under Robolectric until its callback has printed; accepts the user agreement like a player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, sdk = 35)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Static, so it is reset in case an earlier run in the same class loader set it.
        ExampleActivity.result = null;
        Robolectric.buildActivity(ExampleActivity.class).setup();
        long end = System.currentTimeMillis() + 30_000;
        while (ExampleActivity.result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The isShowing check skips a dialog already dismissed by an earlier tap.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[example] user agreement shown; the player agrees");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(20);
        }
        if (ExampleActivity.result == null) throw new AssertionError("no init callback within 30 s");
    }
}
