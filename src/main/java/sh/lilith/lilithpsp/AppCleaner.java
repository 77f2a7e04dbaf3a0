package sh.lilith.lilithpsp;

import android.content.Context;

import java.io.File;

import sh.lilith.lilithpsp.utils.SdcardUtils;
import sh.lilith.lilithpsp.utils.Utils;

/** Clean-up when the page closes: bridge requests, the snackbar, the temporary videos. */
public class AppCleaner {
    private static final AppCleaner INSTANCE = new AppCleaner();

    public static AppCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        JsHandlerRegistry.getInstance().clear();
        Utils.dismissCurrentSnackbar();
        Context context = SdkConfig.getInstance().context;
        if (context == null) {
            return;
        }
        for (File dir : SdcardUtils.tmpVideoDirs(context)) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
}
