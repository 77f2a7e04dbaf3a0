/*
 * Base of the component registries (ManagerCenter, AbuseManagerCenter, ReporterCenter).
 * getComponent creates a component on first request through createComponent and caches it (null
 * results are not cached, so a later request tries again); it does not call the component's
 * onCreate. onDestroy calls each cached component's public no-arg onDestroy(), if it has one, and
 * empties the cache; calling it twice is harmless.
 */
package com.galnotra.sdk.base;

import com.galnotra.sdk.common.util.LLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ComponentCenter<T> {

    private static final String TAG = "ComponentCenter";

    private final Map<Integer, T> mComponents = new TreeMap<>();

    public void onCreate() {
    }

    public T getComponent(int id) {
        synchronized (mComponents) {
            T component = mComponents.get(id);
            if (component == null) {
                component = createComponent(id);
                if (component != null) {
                    mComponents.put(id, component);
                }
            }
            return component;
        }
    }

    protected abstract T createComponent(int id);

    public void onDestroy() {
        List<T> components;
        synchronized (mComponents) {
            components = new ArrayList<>(mComponents.values());
            mComponents.clear();
        }
        for (T component : components) {
            try {
                Method onDestroy = component.getClass().getMethod("onDestroy");
                onDestroy.invoke(component);
            } catch (NoSuchMethodException e) {
                // nothing to tear down
            } catch (Exception e) {
                LLog.e(TAG, "onDestroy of " + component.getClass().getName() + " failed", e);
            }
        }
    }
}
