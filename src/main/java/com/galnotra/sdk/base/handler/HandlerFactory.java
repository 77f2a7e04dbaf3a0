/*
 * Keeps one map from handler class to its instance, shared by every caller. get reads the map
 * without a lock first, so later calls for a class already made take no lock. Only a miss enters
 * the synchronized block, where the map is read again. Two threads asking for the same new class
 * therefore still end up with one instance.
 */
package com.galnotra.sdk.base.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One shared instance per handler class, made on first use with its no-argument constructor.
 */
public final class HandlerFactory {
    private static final Map<Class<?>, Object> sHandlers = new ConcurrentHashMap<>();

    private HandlerFactory() {
    }

    public static <T> T get(Class<T> clazz) {
        Object handler = sHandlers.get(clazz);
        if (handler == null) {
            synchronized (sHandlers) {
                handler = sHandlers.get(clazz);
                if (handler == null) {
                    try {
                        handler = clazz.getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        // Nothing is put in the map on failure, so a later get for the same class
                        // tries to construct it again.
                        throw new IllegalStateException("cannot create handler " + clazz.getName(), e);
                    }
                    sHandlers.put(clazz, handler);
                }
            }
        }
        return clazz.cast(handler);
    }
}
