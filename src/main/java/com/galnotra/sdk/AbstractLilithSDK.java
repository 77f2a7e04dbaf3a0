/*
 * Holds the application context and defines the SDK surface: onCreate stores the context, the
 * lifecycle hooks and setLocale only log, and the abstract methods are left to subclasses. Each
 * account UI method ends in notAvailable, which writes a warning and gives the caller no callback.
 * The concrete store and terms methods go straight to IapServiceImpl.INSTANCE and BrowserStarter.
 * startProtocolView also needs SDKConfig to hold a config.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.manager.HeimdallrCaptchaManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.base.web.BrowserStarter;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.payment.iap.IapProductDetail;
import com.galnotra.sdk.payment.iap.IapProductType;
import com.galnotra.sdk.payment.iap.IapPurchaseRequest;
import com.galnotra.sdk.payment.iap.IapServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

/**
 * The SDK's public API as a game sees it. LilithSDK implements the API; the account UI calls
 * (startLogin, bind, switch ...) are implemented by the build's flavour (LilithUILess) and only log
 * here. The application context set by onCreate stays readable after onDestroy.
 */
public abstract class AbstractLilithSDK {
    private static final String TAG = "AbstractLilithSDK";

    /**
     * Volatile so a context set on one thread is seen by getContext on another; null until
     * onCreate has run.
     */
    private volatile Context mContext;

    protected void onCreate(Application application) {
        // Keeps the application-wide context, which outlives any activity.
        mContext = application.getApplicationContext();
    }

    protected void onDestroy() {
        LLog.d(TAG, "onDestroy");
    }

    /**
     * Returns null if called before onCreate.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Here this only logs; the locale is neither stored nor applied.
     */
    public void setLocale(Locale locale) {
        LLog.d(TAG, "setLocale: " + locale);
    }

    // Activity lifecycle hooks: LilithSDK adds the work; these only trace the call.
    public void reportOnCreate(Activity activity) {
        LLog.d(TAG, "reportOnCreate: " + activity);
    }

    public void reportStart(Activity activity) {
        LLog.d(TAG, "reportStart: " + activity);
    }

    public void reportResume(Activity activity) {
        LLog.d(TAG, "reportResume: " + activity);
    }

    public void reportPause(Activity activity) {
        LLog.d(TAG, "reportPause: " + activity);
    }

    public void reportStop(Activity activity) {
        LLog.d(TAG, "reportStop: " + activity);
    }

    /**
     * Only the activity is logged; the intent is not read.
     */
    public void reportOnNewIntent(Activity activity, Intent intent) {
        LLog.d(TAG, "reportOnNewIntent: " + activity);
    }

    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        LLog.d(TAG, "reportKeyUpEvent: " + keyCode);
    }

    /**
     * Abstract, unlike the one-argument reportOnCreate above, which only logs here.
     */
    public abstract void reportOnCreate(Activity activity, boolean dontGetPms);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract User queryCurrentUser();

    public abstract UserInfo queryCurrentUserInfo();

    public abstract boolean isAutoLoginSupported();

    public abstract boolean isCurrentUserNewReg();

    public abstract void setAudit(boolean isAudit);

    public abstract boolean logout();

    public abstract void reportRoleInfo(Activity activity, int eventType, RoleInfo roleInfo);

    public abstract boolean report(String event, String defaultReporter, String... parameter);

    public abstract boolean report(int type, String event, String reporter, String... parameter);

    public abstract boolean reportWithRevenue(String event, String defaultReporter, String currency, double revenue, String... parameter);

    public abstract boolean reportWithRevenue(int type, String event, String defaultReporter, String currency, double revenue, String... parameter);

    public abstract boolean reportJsonToLilithImmediate(String eventName, String jsonString);

    public abstract boolean reportGameDebugEvent(String eventName, String extraInfo, int level);

    public abstract boolean reportToLilithImmediate(String eventName, String... parameter);

    public abstract String getAppId();

    public abstract String getGameId();

    public abstract void openVipMode(boolean isOpened);

    public abstract void generateQRCode(int qrcodeWidth, int qrcodeHeight);

    public abstract void showCaptcha(Activity activity, String reqClient, HeimdallrCaptchaManager.HeimCaptchaCallback callback);

    public abstract void startVerifyService(Activity activity, String serviceType, String ext, String notifyUrl, String flag);

    public abstract void share(Activity activity, int type, String json, String filePath);

    public abstract void loadCustomData();

    public abstract void saveCustomData(Map<String, String> customData);

    public abstract void deleteCustomData();

    public abstract boolean isForeign();

    public abstract boolean isDebugMode();

    public abstract void setPayNotifyUrl(String payNotifyUrl);

    public abstract void getLABParams(String attributes, String apiKey, String paramsKey);

    public abstract void startScanLogin(Activity activity);

    // Account UI: implemented by the build's flavour (LilithUILess); not available here.
    public void startLogin(Activity activity) {
        // Both startLogin overloads log the same name, so the log shows neither which overload was
        // called nor the login type.
        notAvailable("startLogin");
    }

    public void startLogin(Activity activity, int loginType) {
        notAvailable("startLogin");
    }

    public void startSwitchAccount(Activity activity) {
        notAvailable("startSwitchAccount");
    }

    public void startSwitchAccount(Activity activity, LoginType lastLoginType) {
        notAvailable("startSwitchAccount");
    }

    public void startBindEmailUseSDK(Activity activity) {
        notAvailable("startBindEmailUseSDK");
    }

    public void startBindEmail(Activity activity, String account, String code) {
        notAvailable("startBindEmail");
    }

    public void startSendEmailCode(Activity activity, String email) {
        notAvailable("startSendEmailCode");
    }

    public void startBindAccount(Activity activity) {
        notAvailable("startBindAccount");
    }

    public void bindLogin(Activity activity, LoginType lastLoginType) {
        notAvailable("bindLogin");
    }

    public void switchOrLinkAccount(Activity activity) {
        notAvailable("switchOrLinkAccount");
    }

    public void startCodeTest(Activity activity, String code) {
        notAvailable("startCodeTest");
    }

    public void showSwitchAccount(Activity activity) {
        notAvailable("showSwitchAccount");
    }

    public void startCancelAccount(Activity activity) {
        notAvailable("startCancelAccount");
    }

    // Used by the JS bridge: products and purchases through IapService, the terms through ProtocolUI.
    // The callback gets Bundle{"skus": ArrayList<SkuItem>} (empty on failure) and the store's error code.
    public void querySkuItemDetails(String[] skus, final SDKRemoteCallback callback) {
        // A null array is passed on as a null list, not an empty one; the product type is always
        // INAPP.
        IapServiceImpl.INSTANCE.queryProductDetailsAsync(IapProductType.INAPP, skus == null ? null : Arrays.asList(skus), result -> {
            // Stays empty on any result that is not a Success, so the bundle always carries a
            // list.
            ArrayList<SkuItem> items = new ArrayList<>();
            if (result instanceof CallResult.Success) {
                // Unchecked cast: relies on the Success value being the list of product details.
                for (IapProductDetail d : ((CallResult.Success<List<IapProductDetail>, Unit>) result).getValue()) {
                    // Each product maps one-to-one to a SkuItem of type "inapp", keeping its
                    // title, description, price and id.
                    items.add(new SkuItem("inapp", d.getTitle(), d.getDescription(), d.getProductPrice(), d.getProductId()));
                }
            }
            Bundle bundle = new Bundle();
            // An ArrayList is Serializable, so the list can travel in the Bundle under "skus".
            bundle.putSerializable("skus", items);
            // With a null callback the query still runs and its outcome is dropped.
            if (callback != null) {
                // The error code is the Error's own code; any other result gives 0. Example: a
                // Success with two products calls back (true, 0, bundle with two SkuItems).
                callback.onCallback(result.isSuccess(), result instanceof CallResult.Error ? ((CallResult.Error<?, ?>) result).getCode() : 0, bundle);
            }
        });
    }

    /** The result reaches the observers as onPayFinish (through the pay strategy). */
    public void startPay(Activity activity, String productId, String ext) {
        // A null productId is passed as a null request. A null ext is sent as "", and the last
        // request field is always "". The callback here only logs the result.
        IapServiceImpl.INSTANCE.launchPurchaseFlowAsync(activity, productId == null ? null
                        : new IapPurchaseRequest(IapProductType.INAPP, productId, ext == null ? "" : ext, ""),
                result -> LLog.d(TAG, "startPay " + productId + ": " + result));
    }

    /** Opens the terms of service of the applied config in the SDK browser. */
    public void startProtocolView(Activity activity) {
        // The URL comes from the config SDKConfig currently holds; the last two arguments are
        // passed as null and -1.
        BrowserStarter.startBrowserActivity(activity, SDKConfig.INSTANCE.getConfigParams().getTermUrl(), null, -1);
    }

    /**
     * Writes a warning and returns, so the caller receives neither a result nor an error.
     */
    private void notAvailable(String method) {
        LLog.w(TAG, method + " is not available in this build");
    }
}
