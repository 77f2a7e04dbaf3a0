/*
 * Fetches a score for this device's model and OS version and keeps the last good score in the
 * singleton, so calls inside the delay window are answered without a request. getMobileScore
 * either notifies straight from the cache or sends a request through ScoreHandler. The handler's
 * onReceive passes the reply to onScore on the shared INSTANCE, which updates the cache and
 * notifies.
 */
package com.galnotra.sdk.gamekit.mobilescore;

import android.os.Bundle;
import android.os.SystemClock;

import com.galnotra.sdk.base.handler.BaseProtoHandler;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.constant.BroadcastConstants;
import com.galnotra.sdk.common.constant.ObserverConstants;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The device score from the SDK server (CMD 322, params device_model, os_version). A score got
 * less than the delay time (seconds, setDelayRequestTime) ago is answered from memory. The result
 * goes to the public observers as Object[]{TYPE_MOBILE_SCORE_CALLBACK, success, errCode, int score}.
 */
public class MobileScoreManager {
    private static final MobileScoreManager INSTANCE = new MobileScoreManager();

    private int delaySeconds;
    /**
     * -1 marks "no score cached"; cachedAt is in elapsedRealtime milliseconds, which keep counting
     * in deep sleep and ignore wall-clock changes.
     */
    private int cachedScore = -1;
    private long cachedAt;

    public static MobileScoreManager getInstance() {
        return INSTANCE;
    }

    public void setDelayRequestTime(int seconds) {
        // Negative values become 0. With the default of 0, the age check in getMobileScore can
        // never pass, so each call asks the server until a positive delay is set.
        delaySeconds = Math.max(0, seconds);
    }

    public void getMobileScore() {
        // Example: a delay of 60 with a score cached at 100000 ms: a call at 150000 (50000 <
        // 60000) is answered from the cache with errCode 0, and a call at 170000 sends a request.
        // The 1000L multiplier keeps the product in long arithmetic.
        if (cachedScore >= 0 && SystemClock.elapsedRealtime() - cachedAt < delaySeconds * 1000L) {
            notifyScore(true, 0, cachedScore);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("device_model", String.valueOf(DeviceUtils.getDeviceModel()));
        params.put("os_version", String.valueOf(DeviceUtils.getOSVersion()));
        HandlerFactory.get(ScoreHandler.class).sendHttpsRequest(ObserverConstants.CMD_MOBILE_SCORE, params);
    }

    void onScore(boolean success, int errCode, JSONObject data) {
        int score = -1;
        // A failed reply, or one without the key, leaves the previous cached score and time
        // untouched.
        if (success && data != null && data.has(BroadcastConstants.ATTR_MOBILE_SCORE)) {
            // A non-numeric value gives -1, which is stored and so clears any earlier cached
            // score.
            score = data.optInt(BroadcastConstants.ATTR_MOBILE_SCORE, -1);
            cachedScore = score;
            cachedAt = SystemClock.elapsedRealtime();
        }
        // A success reply with score 0 reports true and 0; one without a usable score reports
        // false, the received errCode and -1.
        notifyScore(success && score >= 0, errCode, score);
    }

    private static void notifyScore(boolean success, int errCode, int score) {
        Observables.getPublic().notifyObservers(
                new Object[]{BroadcastConstants.TYPE_MOBILE_SCORE_CALLBACK, success, errCode, score});
    }

    public static class ScoreHandler extends BaseProtoHandler {
        @Override
        protected void sendHttpsRequest(int cmd, Map<String, String> params) {
            super.sendHttpsRequest(cmd, params);
        }

        @Override
        protected void onReceive(int cmd, Map<String, String> requestAttrs, Bundle resultBundle, boolean bSuccess,
                                 int errCode, JSONObject data, JSONObject result) {
            // Replies go to the singleton regardless of cmd, so the cache and the notification
            // stay in one place.
            INSTANCE.onScore(bSuccess, errCode, data);
        }
    }
}
