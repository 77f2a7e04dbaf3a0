/*
 * Builds log records from shared fields plus caller data and hands the serialized JSON to a
 * one-thread executor for an HTTP POST. Each upload method calls newRecord for the shared fields,
 * adds its own payload, then calls post, which resolves the host at call time. Session id and
 * common params are shared by every record from this single instance. init only supplies a
 * fallback Context for getTagParams.
 */
package com.galnotra.sdk.logalihelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the SDK's own log service. Each upload becomes one JSON record, posted on a single
 * background thread (so in order) to {@code <SDK host>/log/track}; the SDK host comes from the
 * remote config. A record carries "logstore" ("track" or "error"), "event_name", "module",
 * "level", "session_id", "time", the tag params (app, device) and the common params, and either
 * "params" (an object), the params at its top level ("root" params), or "content" (a string).
 * Logs made before the config gives a host are dropped. Failures are only logged.
 */
public class AliLogTrackInteriorManager {

    private static final String TAG = "AliLogTrackInterior";
    private static final String PATH = "/log/track";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final AliLogTrackInteriorManager INSTANCE = new AliLogTrackInteriorManager();

    /**
     * Created once with the only instance, so every record and every getCommonParams map in the
     * process carries the same id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * A concurrent map lets putCommonParam and the copy in getCommonParams run on different
     * threads without locking; it rejects null keys and values, which putCommonParam filters out.
     */
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();
    /**
     * One worker thread sends uploads one at a time in submission order. As a daemon it does not
     * keep the process alive, so records still queued at exit are lost.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lilith-log-upload");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient client = new OkHttpClient();
    /**
     * volatile so a context set by init on one thread is seen when tag params are built on
     * another.
     */
    private volatile Context context;

    public static AliLogTrackInteriorManager getInstance() {
        return INSTANCE;
    }

    private AliLogTrackInteriorManager() {
    }

    public void init(Context context) {
        if (context != null) {
            // Keeping only the application context stops the long-lived singleton from holding an
            // Activity.
            this.context = context.getApplicationContext();
        }
    }

    /** The id of this process's log session; sent with every record and every SDK request. */
    public String getSessionId() {
        return sessionId;
    }

    public void putCommonParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            commonParams.put(key, value);
        }
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>(commonParams);
        // session_id is put after the copy, so a common param with that key is always overwritten.
        map.put("session_id", sessionId);
        return map;
    }

    public Map<String, String> getTagParams(Context ctx) {
        Map<String, String> map = new HashMap<>();
        // The argument wins, then the context from init, then the SDK config's; with none,
        // package_name is left out.
        Context c = ctx != null ? ctx : context != null ? context : SDKConfig.INSTANCE.getContext();
        if (c != null) {
            map.put("package_name", c.getPackageName());
        }
        ConfigParmsInfo cfg = SDKConfig.INSTANCE.getConfigParams();
        // nonNull keeps each tag key present, as an empty string when the value is unknown.
        map.put("app_id", nonNull(cfg.getAppId()));
        map.put("game_id", nonNull(cfg.getGameId()));
        map.put("channel_id", nonNull(cfg.getChannelId()));
        map.put("os", "android");
        map.put("os_version", nonNull(Build.VERSION.RELEASE));
        map.put("device_model", nonNull(Build.MODEL));
        return map;
    }

    public void uploadLogWithCustomContent(String eventName, String eventModuleName, String customContent,
                                           int logLevel, boolean toErrorLogStore) {
        JSONObject record = newRecord(eventName, eventModuleName, logLevel, toErrorLogStore);
        put(record, "content", customContent);
        post(record);
    }

    public void uploadLogWithParameters(String eventName, String eventModuleName, HashMap<String, String> logParameters,
                                        int logLevel, boolean toErrorLogStore) {
        JSONObject record = newRecord(eventName, eventModuleName, logLevel, toErrorLogStore);
        // Null parameters become an empty object, so "params" is always present.
        put(record, "params", new JSONObject(logParameters == null ? new HashMap<String, String>() : logParameters));
        post(record);
    }

    public void uploadLogWithRootParams(String eventName, String eventModuleName, HashMap<String, String> logParameters,
                                        boolean toErrorLogStore) {
        JSONObject record = newRecord(eventName, eventModuleName, 0, toErrorLogStore);
        // Root params are put after the shared fields, so a key such as "module" or "time" in them
        // replaces the shared value.
        putAll(record, logParameters);
        post(record);
    }

    /** The "new format": message, level name and tag, with the params at the top level; error store. */
    public void uploadErrorNewLog(String message, String logLevel, String tag, HashMap<String, String> logParameters) {
        // The tag doubles as event_name and module, and level is the given level name string
        // rather than a number.
        JSONObject record = newRecord(tag, tag, logLevel, true);
        put(record, "message", message);
        put(record, "tag", tag);
        putAll(record, logParameters);
        post(record);
    }

    private JSONObject newRecord(String eventName, String module, Object level, boolean toErrorLogStore) {
        JSONObject record = new JSONObject();
        // Later puts win: tag params, then common params, then the fixed keys, so a common param
        // named "level" or "logstore" is replaced.
        putAll(record, getTagParams(null));
        putAll(record, getCommonParams());
        put(record, "logstore", toErrorLogStore ? "error" : "track");
        put(record, "event_name", eventName);
        put(record, "module", module);
        put(record, "level", level);
        put(record, "time", System.currentTimeMillis());
        return record;
    }

    private void post(JSONObject record) {
        // The host is looked up on every call, so once the config provides one, later records go
        // out; earlier ones are dropped, not queued.
        final String host = host();
        if (TextUtils.isEmpty(host)) {
            Log.d(TAG, "no log host yet, dropped: " + record.optString("event_name"));
            return;
        }
        // Serializing on the calling thread fixes the body before the hand-off to the executor.
        final String body = record.toString();
        executor.execute(() -> {
            Request request = new Request.Builder().url(host + PATH).post(RequestBody.create(JSON, body)).build();
            // try-with-resources closes the response, which releases its connection back to
            // OkHttp.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "log upload failed: HTTP " + response.code());
                }
            } catch (Exception e) {
                Log.w(TAG, "log upload failed: " + e);
            }
        });
    }

    private static String host() {
        ConfigParmsInfo cfg = SDKConfig.INSTANCE.getConfigParams();
        String host = cfg.getSdkHostUrl();
        if (TextUtils.isEmpty(host)) {
            List<String> list = cfg.getSdkHostList();
            // The first list entry is used only when sdkHostUrl is empty.
            host = list == null || list.isEmpty() ? null : list.get(0);
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // One trailing slash is removed so "host/" plus PATH gives "host/log/track", not
        // "host//log/track".
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private static void putAll(JSONObject record, Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                put(record, e.getKey(), e.getValue());
            }
        }
    }

    private static void put(JSONObject record, String key, Object value) {
        try {
            // org.json's put with a null value removes the key, so a null event name leaves
            // "event_name" out instead of failing.
            record.put(key, value);
        } catch (Exception ignore) {
            // JSONObject.put fails only on a null key or a non-finite number.
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
