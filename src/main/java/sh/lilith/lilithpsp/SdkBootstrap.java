package sh.lilith.lilithpsp;

import android.content.Context;

/** Keeps the application context for the module's helpers; safe to call on every page start. */
public class SdkBootstrap {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SdkConfig.getInstance().context = app;
        ImageUploader.getInstance().init(app);
    }
}
