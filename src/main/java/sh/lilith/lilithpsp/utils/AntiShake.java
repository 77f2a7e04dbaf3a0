package sh.lilith.lilithpsp.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Drops a repeat of the same action within a short window. */
public class AntiShake {
    private static final long WINDOW_MS = 800;
    private static final AntiShake INSTANCE = new AntiShake();

    private final Map<String, Long> lastTimes = new HashMap<>();

    public static AntiShake getInstance() {
        return INSTANCE;
    }

    /** True when the same key came again within the window (ignore it). */
    public synchronized boolean check(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(key);
        lastTimes.put(key, now);
        return last != null && now - last < WINDOW_MS;
    }
}
