package com.galnotra.sdk.payment.tpp.internal.observer;

import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.common.constant.ObserverConstants;

import org.json.JSONObject;

import java.util.Map;

/**
 * Receives the replies of PayOrderStatusHandler (cmd 608) from the internal observable, whose
 * messages are Object[]{cmd, success, errCode, requestAttrs, data, result}; other commands are
 * ignored.
 */
public abstract class PayOrderStatusObserver extends BaseObserver {

    @Override
    @SuppressWarnings("unchecked")
    protected void update(Object msg) {
        if (!(msg instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) msg;
        if (args.length < 5 || !Integer.valueOf(ObserverConstants.CMD_SCAN_PAY_STATUS).equals(args[0])) {
            return;
        }
        Map<String, String> requestAttrs = (Map<String, String>) args[3];
        if (Boolean.TRUE.equals(args[1])) {
            onSuccess(requestAttrs, (JSONObject) args[4]);
        } else {
            onFail(requestAttrs, (Integer) args[2]);
        }
    }

    public abstract void onSuccess(Map<String, String> requestAttrs, JSONObject data);

    public abstract void onFail(Map<String, String> requestAttrs, int errCode);
}
