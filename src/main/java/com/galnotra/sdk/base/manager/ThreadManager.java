/*
 * SDK threads: the UI handler (main Looper), a short-task executor (pooled threads for network and
 * other short work) and a sub-thread handler (on its own HandlerThread).
 * Everything is created on first use, so callers may use it before onCreate; onDestroy stops the
 * threads and a later use starts new ones.
 */
package com.galnotra.sdk.base.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    private ExecutorService mShortTaskExecutor;
    private HandlerThread mSubThread;
    private Handler mSubThreadHandler;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public static Handler getUIHandler() {
        return sUIHandler;
    }

    /**
     * Same as getInstance().getShortTaskExecutor().
     */
    public static Executor getExecutor() {
        return INSTANCE.getShortTaskExecutor();
    }

    private ThreadManager() {
    }

    public void onCreate() {
        getShortTaskExecutor();
        getSubThreadHandler();
    }

    public synchronized void onDestroy() {
        if (mShortTaskExecutor != null) {
            mShortTaskExecutor.shutdown();
            mShortTaskExecutor = null;
        }
        if (mSubThread != null) {
            mSubThread.quitSafely();
            mSubThread = null;
            mSubThreadHandler = null;
        }
    }

    public synchronized Executor getShortTaskExecutor() {
        if (mShortTaskExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            ThreadFactory factory = r -> {
                Thread thread = new Thread(r, "lilith-short-task-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            };
            // Grows as needed; idle threads end after 30 s.
            mShortTaskExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), factory);
        }
        return mShortTaskExecutor;
    }

    public synchronized Handler getSubThreadHandler() {
        if (mSubThreadHandler == null) {
            mSubThread = new HandlerThread("lilith-sub-thread");
            mSubThread.start();
            mSubThreadHandler = new Handler(mSubThread.getLooper());
        }
        return mSubThreadHandler;
    }
}
