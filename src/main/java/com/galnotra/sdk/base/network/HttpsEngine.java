package com.galnotra.sdk.base.network;

import com.galnotra.sdk.base.account.HttpUrlManger;
import com.galnotra.sdk.common.util.LLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends SDK server requests: an HTTP POST form of the caller's parameters plus the common ones of
 * the RequestParamsWrapper. Replies are parsed as JsonResponse and handed to the listener on an
 * OkHttp background thread. Works between onCreate and onDestroy.
 */
public class HttpsEngine {
    private static final String TAG = "HttpsEngine";

    /** Error code when the request could not be sent or no reply came back. */
    public static final int ERR_NETWORK = -1;

    private static final HttpsEngine INSTANCE = new HttpsEngine();

    private volatile RequestParamsWrapper mRequestParamsWrapper;
    private volatile OkHttpClient mClient;

    /** Result of one request, called on a background thread. */
    public interface ResponseListener {
        /** A 2xx reply, parsed (its errCode may still be a server error). */
        void onResponse(JsonResponse response);

        /** No usable reply: ERR_NETWORK for I/O failures, the HTTP status for non-2xx replies. */
        void onFailure(int errCode, String errMsg);
    }

    public static HttpsEngine getInstance() {
        return INSTANCE;
    }

    public void setRequestParamsWrapper(RequestParamsWrapper wrapper) {
        mRequestParamsWrapper = wrapper;
    }

    public synchronized void onCreate() {
        if (mClient == null) {
            mClient = HttpUrlManger.createOkHttpClient();
        }
    }

    /** Cancels the requests still running; their listeners get onFailure(ERR_NETWORK). */
    public synchronized void onDestroy() {
        if (mClient != null) {
            mClient.dispatcher().cancelAll();
            mClient = null;
        }
    }

    /**
     * POSTs params (wrapped with the common params; null values left out) as a form to url.
     */
    public void post(final String url, Map<String, String> params, final ResponseListener listener) {
        OkHttpClient client = mClient;
        if (client == null || url == null) {
            LLog.e(TAG, "post: engine not created or no url, url = " + url);
            listener.onFailure(ERR_NETWORK, client == null ? "https engine not created" : "no sdk host");
            return;
        }
        Map<String, String> all = params == null ? new HashMap<String, String>() : params;
        RequestParamsWrapper wrapper = mRequestParamsWrapper;
        if (wrapper != null) {
            all = wrapper.wrapRequestParams(all);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            LLog.e(TAG, "post: bad url " + url);
            listener.onFailure(ERR_NETWORK, "bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LLog.e(TAG, "post " + url + " failed: " + e);
                listener.onFailure(ERR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.onFailure(response.code(), "http " + response.code());
                        return;
                    }
                    String text;
                    try {
                        text = body == null ? null : body.string();
                    } catch (IOException e) {
                        listener.onFailure(ERR_NETWORK, String.valueOf(e.getMessage()));
                        return;
                    }
                    listener.onResponse(JsonResponse.parseData(call.request().url().encodedPath(), text));
                }
            }
        });
    }
}
