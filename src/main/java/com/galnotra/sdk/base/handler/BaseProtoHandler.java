package com.galnotra.sdk.base.handler;

import android.os.Bundle;

import com.galnotra.sdk.base.account.HttpUrlManger;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.network.HttpsEngine;
import com.galnotra.sdk.base.network.JsonResponse;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.util.LLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Base of the SDK API request handlers. sendHttpsRequest(cmd, params) POSTs params (plus the
 * common params) to &lt;sdk host&gt;/api/&lt;cmd&gt; through HttpsEngine; the reply comes back on the
 * main thread in the seven-argument onReceive with requestAttrs = the same params map:
 * success = (err_code == 0), errCode = err_code (HttpsEngine.ERR_NETWORK or the HTTP status when
 * no reply came back, JsonResponse.ERR_BAD_RESPONSE for a body that is not JSON), data = the
 * reply's "data" object, result = the whole reply. By default the seven-argument onReceive calls
 * the six-argument one, which notifies the internal observers.
 * <p>
 * notifyObservers(...) sends Observables.getInternal().notifyCmd(cmd, success, errCode,
 * requestAttrs, data, result): observers receive
 * Object[]{cmd (Integer), success (Boolean), errCode (Integer), requestAttrs (Map), data
 * (JSONObject or null), result (JSONObject or null)}.
 */
public abstract class BaseProtoHandler {
    private static final String TAG = "BaseProtoHandler";

    private static final List<ProtoResultListener> sProtoResultListeners = new CopyOnWriteArrayList<>();

    public static void addProtoResultListener(ProtoResultListener listener) {
        if (listener != null && !sProtoResultListeners.contains(listener)) {
            sProtoResultListeners.add(listener);
        }
    }

    /** Hands one parsed reply to every listener; a failing listener does not stop the others. */
    public static void callProtoResultListeners(Map<String, String> requestParams, JsonResponse response) {
        for (ProtoResultListener listener : sProtoResultListeners) {
            try {
                listener.onProtoResult(requestParams, response);
            } catch (Exception e) {
                LLog.e(TAG, "proto result listener failed: " + e);
            }
        }
    }

    protected void sendHttpsRequest(final int cmd, final Map<String, String> params) {
        String url = HttpUrlManger.getApiUrl(cmd);
        LLog.d(TAG, "sendHttpsRequest cmd = " + cmd + ", url = " + url);
        HttpsEngine.getInstance().post(url, params, new HttpsEngine.ResponseListener() {
            @Override
            public void onResponse(JsonResponse response) {
                callProtoResultListeners(params, response);
                deliver(cmd, params, response.getErrCode() == 0, response.getErrCode(),
                        response.getData(), response.getResult());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                deliver(cmd, params, false, errCode, null, null);
            }
        });
    }

    private void deliver(final int cmd, final Map<String, String> params, final boolean success,
                         final int errCode, final JSONObject data, final JSONObject result) {
        ThreadManager.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                onReceive(cmd, params, null, success, errCode, data, result);
            }
        });
    }

    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess,
                             int errCode, JSONObject data, JSONObject result) {
        onReceive(cmd, requestAttrs, resultBundle, bSuccess, errCode, data);
    }

    protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess,
                             int errCode, JSONObject data) {
        notifyObservers(cmd, bSuccess, errCode, requestAttrs, data, null);
    }

    protected void notifyObservers(int cmd, boolean success, int errCode, Map<String, String> requestAttrs) {
        notifyObservers(cmd, success, errCode, requestAttrs, null, null);
    }

    protected void notifyObservers(int cmd, boolean success, int errCode, Map<String, String> requestAttrs,
                                   JSONObject data, JSONObject result) {
        Observables.getInternal().notifyCmd(cmd, success, errCode, requestAttrs, data, result);
    }
}
