package sh.lilith.lilithpsp.utils;

import android.content.Context;

import java.io.File;

/** Paths of the temporary videos made by compression (app-specific storage). */
public class SdcardUtils {

    /** A new .mp4 path under the app's files dir (external if present). */
    public static String createTmpFilePathVideoFilesDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return newVideo(base != null ? base : context.getFilesDir());
    }

    /** A new .mp4 path under the app's cache dir. */
    public static String createTmpFilePathVideo(Context context) {
        return newVideo(context.getCacheDir());
    }

    /** The folders holding the temporary videos. */
    public static File[] tmpVideoDirs(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File[]{
                new File(base != null ? base : context.getFilesDir(), "psp_video"),
                new File(context.getCacheDir(), "psp_video")};
    }

    private static String newVideo(File base) {
        File dir = new File(base, "psp_video");
        dir.mkdirs();
        return new File(dir, "VID_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".mp4").getAbsolutePath();
    }
}
