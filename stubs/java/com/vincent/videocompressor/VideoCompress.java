/*
 * Stand-in for the VideoCompressor library (com.vincent.videocompressor, not served on Maven
 * Central). It does not re-encode: "compressing" copies src to dest. Every call ends in onSuccess
 * or onFail, also for a missing or unreadable src.
 */
package com.vincent.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        boolean ok = false;
        if (srcPath != null && destPath != null && new File(srcPath).isFile()) {
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                ok = true;
            } catch (Exception e) {
                new File(destPath).delete();
            }
        }
        if (ok) {
            listener.onProgress(100f);
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }
}
