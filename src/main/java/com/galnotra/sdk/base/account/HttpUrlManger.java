package com.galnotra.sdk.base.account;

import android.text.TextUtils;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Where the SDK server is and how to reach it: the OkHttp client settings and the URL of an SDK
 * API command (host from the remote config).
 */
public final class HttpUrlManger {
    private static final long TIMEOUT_SECONDS = 15;

    private HttpUrlManger() {
    }

    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The SDK server: the first entry of the configured server list, else the single sdk host;
     * null while the remote config has not given one.
     */
    private static String getSdkHost() {
        ConfigParmsInfo config = SDKConfig.INSTANCE.getConfigParams();
        List<String> hosts = config.getSdkHostList();
        if (hosts != null && !hosts.isEmpty() && !TextUtils.isEmpty(hosts.get(0))) {
            return hosts.get(0);
        }
        String host = config.getSdkHostUrl();
        return TextUtils.isEmpty(host) ? null : host;
    }

    /**
     * URL of an SDK API command: &lt;sdk host&gt;/api/&lt;cmd&gt;, or null without a host.
     */
    public static String getApiUrl(int cmd) {
        String host = getSdkHost();
        if (host == null) {
            return null;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + "/api/" + cmd;
    }
}
