/*
 * A single shared instance holds the setup for the customer-service page, and onCreate must run
 * before the other calls. onCreate stores the application context, installs PspLogService as the
 * log service, picks a default locale if none is set, and starts an asynchronous lookup of the
 * visitor id. setUpCustomerService and setUseRoleInfo store the app id and the role, then push the
 * current ids to PspManager through updateConfig. showCustomerServicePage rebuilds the same ids
 * and copies them into the launching intent. It also adds the locale, the caller's extra data and
 * the debug flag.
 */
package com.galnotra.sdk.base.psp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.CustomerServiceInterface;
import com.galnotra.sdk.CustomerServiceProxy;
import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sh.lilith.lilithpsp.PspManager;
import sh.lilith.lilithpsp.SdkBootstrap;
import sh.lilith.lilithpsp.SdkConfig;
import sh.lilith.lilithpsp.UuidCallback;
import sh.lilith.lilithpsp.activities.LilithPSPMainActivity;
import sh.lilith.lilithpsp.utils.Utils;

/**
 * The SDK's side of the customer-service module: fills SdkConfig (locale, debug, log service,
 * page address = config park_h5_host + PAGE_PATH), hands the user's ids and the game's listener
 * to PspManager, and opens LilithPSPMainActivity.
 */
public class CustomServiceFactory implements CustomerServiceProxy {
    private static final String TAG = "CustomServiceFactory";
    /**
     * Appended to the configured host once its trailing slashes are stripped, so the joined page
     * address never has a doubled slash.
     */
    public static final String PAGE_PATH = "/psp/web-mono-ingame";

    private static final CustomServiceFactory INSTANCE = new CustomServiceFactory();

    /**
     * Application context set by onCreate and null before it. In that state
     * showCustomerServicePage gives up when no activity is current either.
     */
    private Context context;
    private String pspAppId;
    private RoleInfo roleInfo;
    /**
     * Filled by the checkUUid callback, which may arrive after later calls. updateConfig passes
     * whatever is held at the time, which is null at first.
     */
    private String visitorUid;

    public static CustomServiceFactory getInstance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
        this.context = context.getApplicationContext();
        SdkBootstrap.init(this.context);
        SdkConfig.getInstance().parkService = new PspLogService(this.context);
        // A locale set before onCreate is kept; only an unset locale is replaced with the default
        // language and country.
        if (SdkConfig.getInstance().locale == null) {
            setLocale(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
        }
        Utils.checkUUid(this.context, new UuidCallback() {
            @Override
            public void onResult(String accountUuid, String accountId) {
                visitorUid = accountUuid;
            }
        });
    }

    @Override
    public void setLocale(Locale locale) {
        // Stored in Locale.toString form: language en with country US gives "en_US", en with no
        // country gives "en". A null locale clears the setting.
        SdkConfig.getInstance().locale = locale == null ? null : locale.toString();
    }

    @Override
    public void setCustomerServiceDebug(boolean debug) {
        SdkConfig.getInstance().debug = debug;
    }

    @Override
    public void setUpCustomerService(String appId, final CustomerServiceInterface.CustomerServiceListener listener) {
        pspAppId = appId;
        PspManager manager = PspManager.getInstance();
        // A null listener is handed on as null. Otherwise the wrapper forwards each notification
        // count to the game's listener.
        manager.setNotificationListener(listener == null ? null : new PspManager.NotificationListener() {
            @Override
            public void onReceiveNotification(int count) {
                listener.onReceiveNotification(count);
            }
        });
        // The ids reach PspManager before its user-status timer is started.
        updateConfig();
        manager.startUserStatusTimer();
    }

    public void setUseRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        updateConfig();
    }

    @Override
    public void showCustomerServicePage(String pspData) {
        // Runs before the context check, so PspManager gets fresh ids even when the page cannot be
        // opened.
        Map<String, String> params = updateConfig();
        Activity activity = LilithSDK.getInstance().getActivity();
        Context from = activity != null ? activity : context;
        if (from == null) {
            LLog.e(TAG, "showCustomerServicePage before init");
            return;
        }
        Intent intent = new Intent(from, LilithPSPMainActivity.class);
        for (Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("locale", SdkConfig.getInstance().locale);
        intent.putExtra("extInfo", pspData);
        intent.putExtra("lilith_sdk_isdebug", SdkConfig.getInstance().debug ? 1 : 0);
        // On Android, starting an activity from a context that is not an activity needs a new
        // task.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** The user's ids for the page and PspManager; also refreshes the page address. */
    private Map<String, String> updateConfig() {
        Map<String, String> params = new HashMap<>();
        try {
            // An exception here, logged as config not ready, skips only the rest of this try
            // block. The user, role, psp and visitor ids below are still collected.
            params.put("app_id", LilithSDK.getInstance().getAppId());
            String h5 = SDKRuntime.getInstance().getConfigParmsInfo().getH5HostUrl();
            if (!TextUtils.isEmpty(h5)) {
                SdkConfig.getInstance().webBaseUrl = h5.replaceAll("/+$", "") + PAGE_PATH;
            }
        } catch (Exception e) {
            LLog.e(TAG, "config not ready: " + e);
        }
        User user = LilithSDK.getInstance().queryCurrentUser();
        // Only with a logged-in user are app_uid and app_token included. role_id appears only
        // after setUseRoleInfo has been given a role.
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
        }
        if (roleInfo != null) {
            params.put("role_id", roleInfo.getRoleId());
        }
        params.put("psp_appid", pspAppId);
        params.put("visitor_uid", visitorUid);
        PspManager.getInstance().setUserParams(params);
        return params;
    }
}
