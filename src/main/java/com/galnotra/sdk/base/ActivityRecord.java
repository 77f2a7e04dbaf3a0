/*
 * Keeps the game's main activity (weakly) and the open SDK activities (BaseActivity registers
 * itself while alive), so the SDK can find the game activity and close all its own screens.
 */
package com.galnotra.sdk.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecord {

    private static final ActivityRecord INSTANCE = new ActivityRecord();

    private WeakReference<Activity> mGameActivity;
    private final List<WeakReference<Activity>> mSdkActivities = new ArrayList<>();

    public static ActivityRecord getInstance() {
        return INSTANCE;
    }

    private ActivityRecord() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
        synchronized (mSdkActivities) {
            mSdkActivities.clear();
        }
        mGameActivity = null;
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getGameActivity() {
        // Reads the field once into a local, so a concurrent setGameActivity(null) between the
        // null check and get() cannot cause a NullPointerException.
        WeakReference<Activity> ref = mGameActivity;
        return ref == null ? null : ref.get();
    }

    public void addActivity(Activity activity) {
        synchronized (mSdkActivities) {
            mSdkActivities.add(new WeakReference<>(activity));
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (mSdkActivities) {
            // Walks backwards so that removing index i does not shift the next entry still to be
            // checked. It also drops references whose activity has been collected.
            for (int i = mSdkActivities.size() - 1; i >= 0; i--) {
                Activity a = mSdkActivities.get(i).get();
                if (a == null || a == activity) {
                    mSdkActivities.remove(i);
                }
            }
        }
    }

    /**
     * Finishes every open SDK activity (not the game's).
     */
    public void finishAll() {
        // Copies the live activities under the lock, then finishes them outside it. Each finish
        // leads to BaseActivity.onDestroy calling removeActivity, which edits mSdkActivities, so
        // the list itself is never iterated while it changes.
        List<Activity> activities = new ArrayList<>();
        synchronized (mSdkActivities) {
            for (WeakReference<Activity> ref : mSdkActivities) {
                Activity a = ref.get();
                if (a != null) {
                    activities.add(a);
                }
            }
        }
        for (Activity activity : activities) {
            // Skips activities that are already finishing, including the one from which
            // BaseActivity.finishAll was called, so finish() is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
