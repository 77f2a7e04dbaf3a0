/*
 * Turns a picked URI into a readable local path: a file URI returns its own path, and any other
 * URI is streamed into cache/psp_pick under its display name (or pick_<millis>), and that copy's
 * absolute path is returned.
 */
package sh.lilith.lilithpsp.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A picked file as a local path: file URIs as they are, content URIs copied to the cache dir. */
public class FilePathUtil {

    /**
     * Returns null for a null URI or when the resolver gives no stream; open, read and write
     * failures propagate as IOException.
     */
    public static String getFilePath(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = Utils.getFileName(context, uri);
        if (name == null) {
            name = "pick_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "psp_pick");
        dir.mkdirs();
        // getName() keeps only the last segment, so a display name with slashes still lands
        // directly in psp_pick; an earlier copy with the same name is overwritten.
        File out = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // The output stream is opened before this check, so an empty file is left behind when
            // the resolver returns null.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
