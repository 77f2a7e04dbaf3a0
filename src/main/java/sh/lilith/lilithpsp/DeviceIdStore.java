package sh.lilith.lilithpsp;

import android.content.Context;
import android.content.SharedPreferences;

/** The visitor id of this install, kept in SharedPreferences. */
public class DeviceIdStore {
    private static final String PREFS = "lilith_psp_device";

    /** Used in attachBaseContext; the context is kept as it is. */
    public static Context wrap(Context context) {
        return context;
    }

    public static String getAccountId(Context context) {
        return prefs(context).getString("account_id", "");
    }

    public static String getAccountUuid(Context context) {
        return prefs(context).getString("account_uuid", "");
    }

    public static void saveAccountUuid(Context context, String uuid) {
        prefs(context).edit().putString("account_uuid", uuid).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
