/*
 * Runs the real-name verification flow for one caller. It checks the name and ID format, encodes
 * both, registers an observer and has IdentifyHandler send the request. The observer removes
 * itself on either outcome. It reports success with the current user, or on certain error codes
 * opens a captcha whose result is stored in captchaParams and triggers a retry. mName, mId, the
 * callback and the activity are instance state shared by the first attempt and the retry, so each
 * instance runs one flow at a time.
 */
package com.galnotra.sdk.compliance.identify.impl;

import android.app.Activity;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.manager.CaptchaManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.common.util.ExtendParmsEncode;
import com.galnotra.sdk.common.util.FormatValidator;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.compliance.identify.handler.IdentifyHandler;
import com.galnotra.sdk.compliance.identify.interfaces.IIdentify;
import com.galnotra.sdk.compliance.identify.interfaces.IIdentifyParams;
import com.galnotra.sdk.compliance.identify.interfaces.IdentifyCallback;
import com.galnotra.sdk.compliance.identify.observer.IdentifyObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentifyImpl extends BaseIdentifyImpl<IdentifyCallback> implements IIdentify {
    private static final String TAG = "IdentifyImpl";
    private String mName;
    private String mId;

    /**
     * Fields from the latest captcha, replaced as a whole each time. They are merged into the
     * request only on a captcha retry.
     */
    private final HashMap<String, String> captchaParams = new HashMap<>();

    private final IdentifyObserver mIdentifyObserver = new IdentifyObserver() {

        @Override
        protected void onSuccess(int cmd, int errCode, Map<String, String> request) {
            // Unregisters before acting, because startIdentify registers the observer again for
            // every attempt.
            Observables.getInternal().deleteObserver(mIdentifyObserver);
            AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
            User user = null;
            if(accountService != null) {
                user = accountService.getCurrentUser();
            }
            if (getCallback() != null) {
                getCallback().onSuccess(user);
            }
        }

        @Override
        protected void onFail(int cmd, int errCode, Map<String, String> request, JSONObject data) {
            Observables.getInternal().deleteObserver(mIdentifyObserver);
            // 需要进行人机验证的返回码
            if (errCode == 11027
                    || errCode == 11028
                    || errCode == 135
                    || errCode == 136
            ) {
                // These four codes lead to a captcha built from the server data instead of a
                // failure callback. Its result restarts the request through captchaResultCallback.
                CaptchaManager.INSTANCE.showCaptcha(getActivity(), data, "realname", captchaResultCallback);
            } else {
                LLog.re(TAG, "onFail: " + errCode);
                if (getCallback() != null) {
                    getCallback().onFail(errCode, "");
                }
            }
        }
    };

    private final CaptchaManager.CaptchaResultCallback captchaResultCallback = new CaptchaManager.CaptchaResultCallback() {
        @Override
        public void onResult(Map<String, String> result) {
            captchaParams.clear();
            captchaParams.putAll(result);
            // Retries with the saved name and ID, and needCaptcha true merges the new captcha
            // fields.
            startIdentify(getActivity(), mName, mId, true, getCallback());
        }

        @Override
        public void onCancel() {
            if (getCallback() != null) {
                getCallback().onFail(CaptchaManager.ERR_CAPTCHA, "captcha cancelled");
            }
        }
    };

    @Override
    public void identify(Activity activity, IIdentifyParams identify, IdentifyCallback callback) {
        // The callback must not be null, because format failures call it directly.
        startIdentify(activity, identify.getName(), identify.getIdNumber(), false, callback);
    }

    private void startIdentify(Activity activity, String name, String id, boolean needCaptcha, IdentifyCallback callback) {
        this.setCallback(callback);
        this.setActivity(activity);
        mName = name;
        mId = id;
        // Format errors fail at once with 40000001 or 40000002, before any observer is registered
        // or request is sent.
        if (!FormatValidator.checkNameValid(name)) {
            callback.onFail(40000001, "姓名格式不合法，请输入正确的姓名");
            return;
        }

        if (!FormatValidator.checkIDNumberValid(id)) {
            callback.onFail(40000002, "认证未通过，请提交真实信息");
            return;
        }
        IdentifyHandler handler = HandlerFactory.get(IdentifyHandler.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("identity_name", ExtendParmsEncode.getEnCodeNumber(SDKConfig.INSTANCE.getContext(), name));
        params.put("identity_code", ExtendParmsEncode.getEnCodeNumber(SDKConfig.INSTANCE.getContext(), id));
        if (needCaptcha) {
            params.putAll(captchaParams);
        }
        // Registered just before sending, so the observer also receives failures reported
        // synchronously by sendIdentifyRequest, such as -3 when no user is logged in.
        Observables.getInternal().addObserver(mIdentifyObserver, 0);
        handler.sendIdentifyRequest(params);
    }
}
