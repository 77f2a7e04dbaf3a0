package com.galnotra.sdk.base.share;

import android.os.Bundle;

import com.galnotra.sdk.SDKRemoteCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the callbacks of actions run in another activity (ActionHandleActivity) under a key that
 * travels in the intent (action_callback_key); callbackRemote completes the callback once.
 */
public class RemoteCallbackManager {
    private static final RemoteCallbackManager INSTANCE = new RemoteCallbackManager();

    private final Map<String, SDKRemoteCallback> mCallbacks = new ConcurrentHashMap<>();
    private final AtomicLong mNextKey = new AtomicLong();

    public static RemoteCallbackManager getInstance() {
        return INSTANCE;
    }

    /** @return the key to pass as action_callback_key */
    public String register(SDKRemoteCallback callback) {
        String key = "action_callback_" + mNextKey.incrementAndGet();
        mCallbacks.put(key, callback);
        return key;
    }

    /** status: 0 = done, 6 = cancelled, -1 = failed. An unknown or used key is ignored. */
    public void callbackRemote(String key, boolean isSuccess, int status, Bundle data) {
        SDKRemoteCallback callback = key == null ? null : mCallbacks.remove(key);
        if (callback != null) {
            callback.onCallback(isSuccess, status, data);
        }
    }
}
