/*
 * Bridge to a native game engine. The installed bridge (setInstance) observes the SDK's public
 * results and hands each one to the engine as (type, JSON array of the remaining values); it also
 * tells the engine when the game activity is created. The engine side is NativeGameBridge.
 */
package com.galnotra.sdk.base.jni;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.base.observer.BaseObserver;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JniBridge extends BaseObserver {

    private static final String TAG = "JniBridge";

    private static volatile JniBridge sInstance;

    public static synchronized void setInstance(JniBridge bridge) {
        if (sInstance != null) {
            Observables.getPublic().deleteObserver(sInstance);
        }
        sInstance = bridge;
        if (bridge != null) {
            Observables.getPublic().addObserver(bridge);
        }
    }

    public static JniBridge getInstance() {
        return sInstance;
    }

    public static void onActivityCreated(Activity activity) {
        if (sInstance != null) {
            NativeGameBridge.onActivityCreated(activity);
        }
    }

    @Override
    protected void update(Object msg) {
        if (!(msg instanceof Object[]) || ((Object[]) msg).length == 0 || !(((Object[]) msg)[0] instanceof Integer)) {
            return;
        }
        Object[] values = (Object[]) msg;
        JSONArray payload = new JSONArray();
        for (int i = 1; i < values.length; i++) {
            payload.put(toJson(values[i]));
        }
        try {
            NativeGameBridge.onSDKEvent((Integer) values[0], payload.toString());
        } catch (Throwable e) {
            LLog.e(TAG, "onSDKEvent failed", e);
        }
    }

    private static Object toJson(Object value) {
        if (value instanceof Bundle) {
            JSONObject json = new JSONObject();
            Bundle bundle = (Bundle) value;
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, toJson(bundle.get(key)));
                } catch (Exception ignore) {
                    // key dropped
                }
            }
            return json;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : wrapped;
    }
}
