/*
 * Base of the SDK managers held by ManagerCenter / AbuseManagerCenter. Callers that do not know a
 * manager's class reach it through invoke(name, args...), which calls the manager's public method
 * of that name whose parameters accept the arguments (a subclass may also override invoke).
 */
package com.galnotra.sdk.base.manager;

import com.galnotra.sdk.common.util.LLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseManager {

    private static final String TAG = "BaseManager";

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * @return the method's result; null if it returns void or no method matches
     */
    public Object invoke(String method, Object... args) {
        Object[] params = args == null ? new Object[0] : args;
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(method) && accepts(m.getParameterTypes(), params)) {
                try {
                    return m.invoke(this, params);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        LLog.w(TAG, getClass().getSimpleName() + " has no method " + method + " for " + params.length + " args");
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = wrap(types[i]);
            if (arg == null ? types[i].isPrimitive() : !type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
