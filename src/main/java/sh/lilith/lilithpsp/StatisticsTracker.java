package sh.lilith.lilithpsp;

import android.util.Log;

/** Page events of the module; written to the log. */
public class StatisticsTracker {
    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event) {
        Log.i("LilithPSP", "event: " + event);
    }
}
