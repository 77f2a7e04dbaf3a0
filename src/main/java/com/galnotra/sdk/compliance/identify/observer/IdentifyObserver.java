package com.galnotra.sdk.compliance.identify.observer;

import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.ObserverConstants;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives IdentifyHandler's replies (internal observable, Object[]{cmd, success, errCode,
 * requestAttrs, data, result}) for CMD_IDENTIFY only; data is the server's reply data (with
 * captcha_url when a captcha is asked for).
 */
public abstract class IdentifyObserver extends BaseObserver {

    @Override
    @SuppressWarnings("unchecked")
    protected void update(Object msg) {
        if (!(msg instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) msg;
        if (args.length < 4 || !Integer.valueOf(ObserverConstants.CMD_IDENTIFY).equals(args[0])) {
            return;
        }
        int cmd = (Integer) args[0];
        int errCode = args[2] instanceof Integer ? (Integer) args[2] : -1;
        Map<String, String> request = args[3] instanceof Map ? (Map<String, String>) args[3] : null;
        if (Boolean.TRUE.equals(args[1])) {
            onSuccess(cmd, errCode, request);
        } else {
            JSONObject data = args.length > 4 && args[4] instanceof JSONObject ? (JSONObject) args[4] : null;
            onFail(cmd, errCode, request, data);
        }
    }

    protected abstract void onSuccess(int cmd, int errCode, Map<String, String> request);

    protected abstract void onFail(int cmd, int errCode, Map<String, String> request, JSONObject data);
}
