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
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
