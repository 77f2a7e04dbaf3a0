/*
 * Carries out the page's two log steps on BackgroundExecutor threads. zipLog packs every file that
 * XLogFactory lists into one zip at zipFile. uploadLog then sends that zip's bytes to the given
 * address through ImageUploader.put. Because uploadLog reads whatever zipLog last wrote, the zip
 * step has to have finished first. Both steps report a boolean through the main-thread Handler.
 */
package com.galnotra.sdk.base.psp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.common.offline.log.XLogFactory;
import com.galnotra.sdk.common.util.LLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sh.lilith.lilithpsp.BackgroundExecutor;
import sh.lilith.lilithpsp.ImageUploader;
import sh.lilith.lilithpsp.ParkService;
import sh.lilith.lilithpsp.callback.OnUploadParkLogCallback;
import sh.lilith.lilithpsp.callback.OnZipParkLogCallback;

/** The SDK's offline log (XLogFactory files) for the customer-service page's log task. */
public class PspLogService implements ParkService {
    private static final String TAG = "PspLogService";

    private final Context context;
    /**
     * Both steps post their result here, so the callbacks run on the main looper and not on the
     * worker thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PspLogService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getExternalFilesDir("")/park/park_log.zip, where the page activity reads it. */
    File zipFile() {
        return new File(context.getExternalFilesDir("").getAbsolutePath() + "/park/park_log.zip");
    }

    @Override
    public void zipLog(final OnZipParkLogCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    List<File> logs = XLogFactory.INSTANCE.getInstance().getLogFiles();
                    File zip = zipFile();
                    // Creates the park directory on first use; opening the output stream fails
                    // without it.
                    zip.getParentFile().mkdirs();
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        byte[] buf = new byte[8192];
                        for (File f : logs) {
                            // An entry carries only the file's name, so every file sits at the
                            // zip's root. Two files with the same name make putNextEntry throw,
                            // and the step then reports false.
                            out.putNextEntry(new ZipEntry(f.getName()));
                            try (InputStream in = new FileInputStream(f)) {
                                int n;
                                while ((n = in.read(buf)) > 0) {
                                    out.write(buf, 0, n);
                                }
                            }
                            out.closeEntry();
                        }
                    }
                    // An empty log list counts as failure even though the zip was written.
                    ok = !logs.isEmpty();
                } catch (Exception e) {
                    LLog.e(TAG, "zipLog failed: " + e);
                }
                answer(callback, ok);
            }
        });
    }

    @Override
    public void uploadLog(final String uploadUrl, final OnUploadParkLogCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    byte[] body = ImageUploader.readAll(new FileInputStream(zipFile()));
                    // Any int from put between 200 and 299 counts as success: 204 / 100 is 2, 302
                    // / 100 is 3. A missing zip throws before anything is sent and also gives
                    // false.
                    ok = ImageUploader.put(uploadUrl, body, "application/zip") / 100 == 2;
                } catch (Exception e) {
                    LLog.e(TAG, "uploadLog failed: " + e);
                }
                // Copied into a final local because ok is reassigned, and the inner Runnable can
                // only capture an effectively final value.
                final boolean result = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    private void answer(final OnZipParkLogCallback callback, final boolean ok) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ok);
            }
        });
    }
}
