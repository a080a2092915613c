/*
 * Supplies background thread pools and an executor that runs work on the Android main thread. Both
 * newThreadPool variants build the same pool, sized from the processor count, and then let core
 * threads time out, so an idle pool holds no threads. The main-thread executor is created once
 * with the private singleton, and getMainExecutor hands every caller that same instance.
 */
package com.ixvonix.lib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AsyncExecutors {
    private static final AsyncExecutors INSTANCE = new AsyncExecutors();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Sizes scale with the processor count: with 4 processors the core size is 5 and the maximum
     * is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * Once core timeout is allowed, any thread that has been idle for one second exits.
     */
    static final long KEEP_ALIVE_SECONDS = 1L;

    private final Executor mainExecutor;

    private AsyncExecutors() {
        mainExecutor = new MainThreadExecutor();
    }

    static class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable runnable) {
            // Each call builds a Handler on the main Looper and posts to it, so the runnable runs
            // later on the main thread and never inline on the caller's thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(runnable);
        }
    }

    public static ExecutorService newThreadPool() {
        // The queue has no capacity bound, so once the core threads are busy ThreadPoolExecutor
        // queues further tasks rather than adding threads up to MAX_POOL_SIZE.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        setCoreThreadTimeout(threadPoolExecutor, true); /* release the core thread if idle */
        return threadPoolExecutor;
    }

    public static ExecutorService newThreadPool(ThreadFactory threadFactory) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        setCoreThreadTimeout(threadPoolExecutor, true); /* release the core thread if idle */
        return threadPoolExecutor;
    }

    @SuppressLint("NewApi")
    public static void setCoreThreadTimeout(ThreadPoolExecutor executor, boolean allowCoreThreadTimeout) {
        // allowCoreThreadTimeOut exists only from API level 9; on older releases the call is
        // skipped and core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        }
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }
}
