/*
 * The SDK's managers by id, each created by class name when first requested (a class that is not
 * in the build gives null): 0 = Google Play pay manager, 10 = Google Play in-app review manager,
 * both only in foreign builds (SDKConfig.isForeign).
 * initManagers creates them and calls onCreate once per manager.
 */
package com.galnotra.sdk.base.manager;

import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.util.LLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ManagerCenter extends ComponentCenter<BaseManager> {

    private static final String TAG = "ManagerCenter";

    public static final int MANAGER_GOOGLE_PAY = 0;
    public static final int MANAGER_GOOGLE_APP_REVIEW = 10;

    private static final Map<Integer, String> MANAGER_CLASSES = new TreeMap<>();

    static {
        MANAGER_CLASSES.put(MANAGER_GOOGLE_PAY, "com.galnotra.sdk.base.strategy.pay.google.GooglePlayPayManager");
        MANAGER_CLASSES.put(MANAGER_GOOGLE_APP_REVIEW, "com.galnotra.sdk.base.strategy.pay.google.GooglePlayReviewManager");
    }

    private static final ManagerCenter INSTANCE = new ManagerCenter();

    private final Set<BaseManager> mCreated = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public static ManagerCenter getInstance() {
        return INSTANCE;
    }

    public void initManagers() {
        for (int id : MANAGER_CLASSES.keySet()) {
            BaseManager manager = getComponent(id);
            if (manager == null) {
                continue;
            }
            synchronized (mCreated) {
                if (!mCreated.add(manager)) {
                    continue;
                }
            }
            manager.onCreate();
        }
    }

    /** The managers that handle store payments (the Google Play one, when present). */
    public List<BaseManager> getPayManagers() {
        BaseManager manager = getComponent(MANAGER_GOOGLE_PAY);
        return manager == null ? Collections.<BaseManager>emptyList() : Collections.singletonList(manager);
    }

    @Override
    protected BaseManager createComponent(int id) {
        String className = MANAGER_CLASSES.get(id);
        if (className == null || !SDKConfig.INSTANCE.isForeign()) {
            return null;
        }
        try {
            return (BaseManager) Class.forName(className).newInstance();
        } catch (Exception e) {
            LLog.d(TAG, "createComponent " + id + " fail: " + e);
            return null;
        }
    }

    @Override
    public void onDestroy() {
        synchronized (mCreated) {
            mCreated.clear();
        }
        super.onDestroy();
    }
}
