package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galnotra.sdk.base.manager.HeimdallrCaptchaManager;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.Locale;
import java.util.Map;

/**
 * The SDK's public API as a game sees it. LilithSDK implements the API; the account UI calls
 * (startLogin, bind, switch ...) are implemented by the build's flavour (LilithUILess) and only log
 * here. The application context set by onCreate stays readable after onDestroy.
 */
public abstract class AbstractLilithSDK {
    private static final String TAG = "AbstractLilithSDK";

    private volatile Context mContext;

    protected AbstractLilithSDK() {
    }

    protected void onCreate(Application application) {
        mContext = application.getApplicationContext();
    }

    protected void onDestroy() {
        LLog.d(TAG, "onDestroy");
    }

    public Context getContext() {
        return mContext;
    }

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

    public void reportOnNewIntent(Activity activity, Intent intent) {
        LLog.d(TAG, "reportOnNewIntent: " + activity);
    }

    public void reportKeyUpEvent(Activity activity, int keyCode, KeyEvent event) {
        LLog.d(TAG, "reportKeyUpEvent: " + keyCode);
    }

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

    // Used by the JS bridge (issue 10); this build answers "not available".
    public void querySkuItemDetails(String[] skus, SDKRemoteCallback callback) {
        notAvailable("querySkuItemDetails");
        if (callback != null) {
            callback.onCallback(false, -1, new Bundle());
        }
    }

    public void startPay(Activity activity, String productId, String ext) {
        notAvailable("startPay");
    }

    public void startProtocolView(Activity activity) {
        notAvailable("startProtocolView");
    }

    private void notAvailable(String method) {
        LLog.w(TAG, method + " is not available in this build");
    }
}
