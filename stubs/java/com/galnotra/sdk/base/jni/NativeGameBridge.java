/*
 * Stand-in for the game engine's native side of JniBridge (in a game this class is supplied by the
 * engine glue and forwards to its native code). Here it keeps the last calls so they can be seen.
 */
package com.galnotra.sdk.base.jni;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class NativeGameBridge {

    public static final List<String> events = new ArrayList<>();
    public static volatile Activity lastActivity;

    public static synchronized void onSDKEvent(int type, String payload) {
        events.add(type + ":" + payload);
    }

    public static void onActivityCreated(Activity activity) {
        lastActivity = activity;
    }
}
