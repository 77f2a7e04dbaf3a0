package sh.lilith.lilithpsp;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The open page, the unread-message watch while no page is open (GET /psp/unread every
 * POLL_INTERVAL_MS, the listener hears each new count) and the log-task status
 * (POST /psp/log_status). Requests go to SdkConfig.getApiBaseUrl() with the user's params.
 */
public class PspManager {
    private static final String TAG = "PspManager";
    private static final PspManager INSTANCE = new PspManager();

    public interface NotificationListener {
        void onReceiveNotification(int count);
    }

    private static final long POLL_INTERVAL_MS = 60_000L;

    private final Map<String, String> userParams = new ConcurrentHashMap<>();
    private volatile Activity activity;
    private volatile NotificationListener listener;
    private ScheduledExecutorService timer;
    private int lastCount;

    public static PspManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void untrackActivity(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void setNotificationListener(NotificationListener listener) {
        this.listener = listener;
    }

    /** app_id, psp_appid, app_uid, role_id, visitor_uid …: sent with the module's requests. */
    public void setUserParams(Map<String, String> params) {
        userParams.clear();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                userParams.put(e.getKey(), e.getValue());
            }
        }
    }

    public synchronized void startUserStatusTimer() {
        if (timer != null || listener == null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                pollUnread();
            }
        }, 0, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopUserStatusTimer() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    void pollUnread() {
        try {
            JSONObject data = request("GET", "/psp/unread", new HashMap<String, String>());
            final int count = data.optInt("count");
            final NotificationListener l = listener;
            if (count == lastCount || l == null) {
                return;
            }
            lastCount = count;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onReceiveNotification(count);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "unread count: " + e);
        }
    }

    /** Tells the customer-service server that log task taskId is uploaded at getUrl (or failed). */
    public void reportLogStatus(Activity activity, final String taskId, final String getUrl, final boolean success) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("task_id", String.valueOf(taskId));
                params.put("get_url", String.valueOf(getUrl));
                params.put("status", success ? "1" : "0");
                try {
                    request("POST", "/psp/log_status", params);
                } catch (Exception e) {
                    Log.w(TAG, "log status: " + e);
                }
            }
        });
    }

    /** A request to the module's server; returns "data" of {"err_code":0,"data":{…}}. */
    private JSONObject request(String method, String path, Map<String, String> params) throws Exception {
        Map<String, String> all = new HashMap<>(userParams);
        all.putAll(params);
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            form.appendQueryParameter(e.getKey(), e.getValue());
        }
        String query = form.build().getEncodedQuery();
        String url = SdkConfig.getInstance().getApiBaseUrl() + path;
        boolean get = "GET".equals(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get && query != null ? url + "?" + query : url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (!get) {
                byte[] body = (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            JSONObject reply = new JSONObject(new String(ImageUploader.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
            if (reply.optInt("err_code", -1) != 0) {
                throw new IOException("err_code " + reply.optInt("err_code") + " " + reply.optString("err_msg"));
            }
            JSONObject data = reply.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            conn.disconnect();
        }
    }
}
