package sh.lilith.lilithpsp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import sh.lilith.lilithpsp.utils.Utils;

/**
 * Process-wide settings of the customer-service module, filled by the host SDK
 * (com.galnotra.sdk.base.psp.CustomServiceFactory).
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public boolean debug;
    /** Locale as "zh_CN", handed to the offline page. */
    public String locale;
    public String platName;
    /** Zips and uploads the offline log; set by the host. */
    public ParkService parkService;
    /** Address of the customer-service page; set by the host. */
    public String webBaseUrl;
    /** Application context, set by SdkBootstrap or the host. */
    public Context context;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /** The page address: the one the host set, otherwise the debug address (prefs override). */
    public String getWebBaseUrl() {
        if (!TextUtils.isEmpty(webBaseUrl)) {
            return webBaseUrl;
        }
        if (context != null) {
            return Utils.getIsDebugUrl(context);
        }
        return "http://psp-test.example/web-mono-ingame";
    }

    /** scheme://host[:port] of the page address, where the module's own requests go. */
    public String getApiBaseUrl() {
        Uri uri = Uri.parse(getWebBaseUrl());
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
