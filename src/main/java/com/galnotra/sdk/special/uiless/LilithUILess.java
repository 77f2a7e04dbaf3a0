/*
 * Supplies the LilithSDK account entry points for the mode in which the host draws no SDK screens
 * of its own. Most calls either open a screen through AccountNavigator or call
 * AccountServiceFactory directly. Results of email binding and email code sending reach the host
 * only as broadcasts sent through CommSendBroadcast. Login and profile entry also open a reporting
 * session under a fresh session id. Several methods marked deprecated only log an error.
 */
package com.galnotra.sdk.special.uiless;

import android.app.Activity;
import android.util.Log;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.interfaces.account.BindFailResult;
import com.galnotra.sdk.account.interfaces.account.SendCodeResult;
import com.galnotra.sdk.account.report.LoginUiFunnel;
import com.galnotra.sdk.account.ui.AccountNavigator;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.jni.JniBridge;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.SendCodeScene;
import com.galnotra.sdk.common.constant.SendCodeType;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.jni.UILessJniBridge;

import java.util.HashMap;

import kotlin.Unit;

public class LilithUILess extends LilithSDK{
    private static final String TAG = "LilithUILess";
    /**
     * Replaces the shared JniBridge instance, so later bridge calls go through UILessJniBridge.
     */
    @Override
    protected void createJniBridge() {
        JniBridge.setInstance(new UILessJniBridge());
    }

    /**
     * The funnel records the call even when activity is null, because callLogin runs before the
     * null check. Each call then takes a new session id and reports account_session_start with
     * api_calling set to llh_startLogin before opening auto-login.
     */
    @Override
    public void startLogin(Activity activity) {
        LoginUiFunnel.callLogin();
        if(activity == null) return;
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> sessionStartMap = new HashMap<String, String>();
        sessionStartMap.put("session_id", String.valueOf(sessionId));
        sessionStartMap.put("api_calling","llh_startLogin");
        LLog.uploadLogWithRootNewFormat("account_session_start","info","Account",sessionStartMap);
        AccountNavigator.INSTANCE.showAutoLogin(activity);
    }

    /**
     * loginType is not read; the steps are the same as in the one-argument overload.
     */
    @Override
    public void startLogin(Activity activity, int loginType) {
        LoginUiFunnel.callLogin();
        if(activity == null) return;
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> sessionStartMap = new HashMap<String, String>();
        sessionStartMap.put("session_id", String.valueOf(sessionId));
        sessionStartMap.put("api_calling","llh_startLogin");
        LLog.uploadLogWithRootNewFormat("account_session_start","info","Account",sessionStartMap);
        AccountNavigator.INSTANCE.showAutoLogin(activity);

    }

    @Override
    public void startSwitchAccount(Activity activity) {
        Log.e(TAG, "startSwitchAccount: Deprecated");
    }

    /**
     * Stops silently with no activity or no logged-in user. If the user already has
     * TYPE_LILITH_LOGIN, no screen opens and a bind-email failure broadcast with code 10020201 is
     * sent on the SDKConfig context instead.
     */
    @Override
    public void startBindEmailUseSDK(Activity activity) {
        LLog.d(TAG, "startBindEmailUseSDK");
        if (activity == null) {
            return;
        }

        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
            CommSendBroadcast.getInstance().sendBindEmailFailBroadcast(SDKConfig.INSTANCE.getContext(), 10020201);
            return;
        }
        AccountNavigator.INSTANCE.showBindEmail(activity);
    }


    /**
     * Both values are trimmed before binding. A null input is only logged, so no broadcast reaches
     * the caller in that case.
     */
    @Override
    public void startBindEmail(Activity activity, String account, String code) {
        LLog.d(TAG, "startBindEmail");
        if (activity == null) {
            LLog.e(TAG, "startBindEmail activity is null");
            return;
        }

        if(account == null || code == null){
            LLog.e(TAG, "startBindEmail email or verifyCode is null");
            return;
        }
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(account.trim());
        params.setCode(code.trim());
        // The callbacks send their broadcasts on the captured activity, which must therefore still
        // be usable when the result arrives.
        AccountServiceFactory.getInstance().bind(activity, params, new SimpleResultCallback<Unit, BindFailResult>() {
            @Override
            public void onSuccess(Unit unit) {
                LLog.i(TAG, "startBindEmail success");
                CommSendBroadcast.getInstance().sendBindEmailSuccessBroadcast(activity);
            }

            @Override
            public void onError(int errCode, String errMsg, BindFailResult failResult) {
                LLog.e(TAG, "startBindEmail error errCode = " + errCode + " errMsg = " + errMsg);
                CommSendBroadcast.getInstance().sendBindEmailFailBroadcast(activity, errCode);
            }
        });

    }

    @Override
    public void startSendEmailCode(Activity activity, String email) {
        if (activity == null) {
            LLog.e(TAG, "startSendEmailCode activity is null");
            return;
        }
        // The email is passed exactly as given, without trimming, and the code is requested for
        // the BIND scene.
        AccountServiceFactory.getInstance().sendCode(email, SendCodeType.EMAIL, SendCodeScene.BIND, new SimpleResultCallback<SendCodeResult, Unit>() {
            @Override
            public void onSuccess(SendCodeResult data) {
                LLog.i(TAG, "startSendEmailCode success");
                CommSendBroadcast.getInstance().sendEmailCodeSuccessBroadcast(activity);
            }

            @Override
            public void onError(int errCode, String errMsg, Unit extra) {
                LLog.e(TAG, "startSendEmailCode error errCode = " + errCode + " errMsg = " + errMsg);
                CommSendBroadcast.getInstance().sendEmailCodeFailBroadcast(activity, errCode);
            }
        });
    }

    /**
     * Although it logs itself as deprecated, it still opens the bind screen.
     */
    @Override
    public void startBindAccount(Activity activity) {
        Log.e(TAG, "startBindAccount: Deprecated");
        AccountNavigator.INSTANCE.showBind(activity, false);
    }

    /**
     * lastLoginType is not read; the call goes straight to showSwitchAccount.
     */
    @Override
    public void startSwitchAccount(Activity activity, LoginType lastLoginType) {
        Log.e(TAG, "startSwitchAccount: Deprecated");
        showSwitchAccount(activity);
    }

    @Override
    public void bindLogin(Activity activity, LoginType lastLoginType) {
        Log.e(TAG, "bindLogin: Deprecated");
    }

    /**
     * Here the profile screen opens before the session is logged, the reverse of the order in
     * startLogin.
     */
    @Override
    public void switchOrLinkAccount(Activity activity){
        LLog.d(TAG, "switchOrLinkAccount");
        if (activity == null || UserManager.getInstance().getCurrentUser() == null) {
            LLog.d(TAG, "switchOrLinkAccount: activity = " + activity);
            return;
        }
        AccountNavigator.INSTANCE.showProfile(activity);
        int sessionId = CommonReportUtils.getNewSessionId();
        HashMap<String, String> sessionStartMap = new HashMap<String, String>();
        sessionStartMap.put("session_id", String.valueOf(sessionId));
        sessionStartMap.put("api_calling","llh_switchOrLinkAccount");
        LLog.uploadLogWithRootNewFormat("account_session_start","info","Account",sessionStartMap);

    }

    @Override
    public void startCodeTest(Activity activity, String code) {
        Log.e(TAG, "startCodeTest: Deprecated");
    }

    @Override
    public void showSwitchAccount(Activity activity) {
        AccountNavigator.INSTANCE.showSwitchAccount(activity, new AccountNavigator.SwitchAccountOptions(false, true, true, true, true));
    }

    /**
     * Does nothing unless there is an activity and a logged-in user; the log tag is the method
     * name rather than TAG.
     */
    @Override
    public void startCancelAccount(Activity activity) {
        if (activity == null || UserManager.getInstance().getCurrentUser() == null) {
            LLog.d("startCancelAccount", "activity = " + activity);
            return;
        }
        AccountNavigator.INSTANCE.showDeleteAccount(activity);
    }

}
