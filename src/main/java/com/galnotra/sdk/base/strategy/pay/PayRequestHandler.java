package com.galnotra.sdk.base.strategy.pay;

import android.os.Bundle;

import com.galnotra.sdk.account.AccountService;
import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.spi.ServiceManager;
import com.galnotra.sdk.core.async.CallbackRegistry;
import com.galnotra.sdk.core.async.ResultCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends one pay backend command for the current user (app_uid/app_token added to the params, as
 * IdentifyHandler does) and hands the reply's data, or its error code, to the caller's callback.
 * The callback is found again by the "call_id" put into the params; the error's extra is the
 * request's params.
 */
public class PayRequestHandler extends BaseProtoHandler {
    /** No logged-in user, as IdentifyHandler reports it */
    public static final int ERR_NO_USER = -3;
    private static final CallbackRegistry<JSONObject, Map<String, String>> sCalls = new CallbackRegistry<>();

    public void send(int cmd, Map<String, String> params, ResultCallback<JSONObject, Map<String, String>> callback) {
        params.put("call_id", String.valueOf(sCalls.newCall(callback).getCallId()));
        if (putUser(params)) {
            sendHttpsRequest(cmd, params);
        } else {
            onReceive(cmd, params, null, false, ERR_NO_USER, null, null);
        }
    }

    /** Adds the current user's app_uid/app_token; false when nobody is logged in. */
    public static boolean putUser(Map<String, String> params) {
        AccountService accountService = ServiceManager.getInstance().get(AccountService.class);
        User user = accountService == null ? null : accountService.getCurrentUser();
        if (user == null) {
            return false;
        }
        params.put("app_uid", String.valueOf(user.getAppUid()));
        params.put("app_token", user.getAppToken());
        return true;
    }

    @Override
    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess,
                             int errCode, JSONObject data, JSONObject result) {
        Long callId = null;
        try {
            callId = Long.valueOf(requestAttrs.get("call_id"));
        } catch (Exception ignored) {
        }
        if (bSuccess) {
            sCalls.callSuccess(callId, data == null ? new JSONObject() : data);
        } else {
            sCalls.callError(callId, errCode, "", requestAttrs);
        }
    }
}
