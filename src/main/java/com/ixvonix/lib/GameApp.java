/*
 * Process-wide static helpers. init stores the first GameApp instance and Context and then runs
 * AppInitializer. Lazily created handlers give access to one background worker thread and to the
 * main thread.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;

public class GameApp {
    private static GameApp instance;
    private static final Object instanceLock = new Object();


    @Nullable
    public static GameApp getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }


    private static Context appContext;
    private static final Object contextLock = new Object();

    public static Context getContext() {
        synchronized (contextLock) {
            return appContext;
        }
    }

    /**
     * Only the first call's context is kept. Later calls leave the stored context unchanged but
     * still pass their own context to AppInitializer.init.
     */
    public static void init(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new GameApp();
            }
        }
        synchronized (contextLock) {
            if (appContext == null) {
                appContext = context;
            }
        }
        //SDK初始化.
        AppInitializer.init(context);
    }


    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * The worker HandlerThread is started once, on first use, and is not quit here, so all work
     * posted to it runs one task at a time on that thread.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("MGApp-Worker");
            workerThread.start();

            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    private static Handler mainHandler = null;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Null is ignored. On the main thread the runnable runs before this returns; otherwise it is
     * queued, so callers cannot rely on either ordering.
     */
    public static void runOnMainThread(@Nullable Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            GameApp.getMainHandler().post(runnable);
        }
    }
}
