/*
 * A list of observers. An observer added with a Handler gets its updates posted to that Handler;
 * added with type TYPE_MAIN_THREAD (0) it gets them on the main thread; otherwise on the notifying
 * thread. Adding the same observer again replaces its delivery mode.
 */
package com.galnotra.sdk.base.observer;

import android.os.Handler;

import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.common.util.LLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObservable<T extends BaseObserver> {

    private static final String TAG = "BaseObservable";

    /** Deliver on the main thread. */
    public static final int TYPE_MAIN_THREAD = 0;

    private static final class Entry<T> {
        final T observer;
        final Handler handler;

        Entry(T observer, Handler handler) {
            this.observer = observer;
            this.handler = handler;
        }
    }

    private final CopyOnWriteArrayList<Entry<T>> mObservers = new CopyOnWriteArrayList<>();

    public void addObserver(T observer) {
        addObserver(observer, (Handler) null);
    }

    public void addObserver(T observer, int type) {
        addObserver(observer, type == TYPE_MAIN_THREAD ? ThreadManager.getUIHandler() : null);
    }

    public synchronized void addObserver(T observer, Handler handler) {
        if (observer == null) {
            return;
        }
        deleteObserver(observer);
        mObservers.add(new Entry<>(observer, handler));
    }

    public synchronized void deleteObserver(T observer) {
        for (Entry<T> entry : mObservers) {
            if (entry.observer == observer) {
                mObservers.remove(entry);
            }
        }
    }

    /**
     * Removes every observer of the same class as the given one.
     */
    public synchronized void deleteObserverByClass(T observer) {
        if (observer == null) {
            return;
        }
        for (Entry<T> entry : mObservers) {
            if (entry.observer.getClass() == observer.getClass()) {
                mObservers.remove(entry);
            }
        }
    }

    public void deleteObservers() {
        mObservers.clear();
    }

    public void notifyObservers(final Object msg) {
        for (final Entry<T> entry : mObservers) {
            if (entry.handler == null) {
                deliver(entry.observer, msg);
            } else {
                entry.handler.post(() -> deliver(entry.observer, msg));
            }
        }
    }

    /**
     * Observers get Object[]{cmd, args...}.
     */
    public void notifyCmd(int cmd, Object... args) {
        int count = args == null ? 0 : args.length;
        Object[] msg = new Object[count + 1];
        msg[0] = cmd;
        if (count > 0) {
            System.arraycopy(args, 0, msg, 1, count);
        }
        notifyObservers(msg);
    }

    private void deliver(T observer, Object msg) {
        try {
            observer.update(msg);
        } catch (Exception e) {
            LLog.e(TAG, "observer " + observer.getClass().getName() + " failed", e);
        }
    }
}
