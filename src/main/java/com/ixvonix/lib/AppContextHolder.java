/*
 * Holds the application context and shared thread handlers as process-wide statics. init must run
 * first: it stores the first context it is given and then touches NotificationManagerCore, while
 * later callers read the context back through getContext. The worker thread and main-thread
 * handler are each created lazily on first request and reused afterwards.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;

public class AppContextHolder {

    /* Singleton */
    private static AppContextHolder instance;
    /**
     * Separate locks let the instance and the context be read without blocking each other.
     */
    private static final Object instanceLock = new Object();

    /* Application Context */
    private static Context context;
    private static final Object contextLock = new Object();

	private static Handler workerHandler;
	private static HandlerThread workerThread;
	private static Handler mainHandler;

    public static void init(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AppContextHolder();
            }
        }
        synchronized (contextLock) {
            // Only the first non-null context is kept, so calling init again with another context
            // leaves the stored one in place.
            if (com.ixvonix.lib.AppContextHolder.context == null) {
                com.ixvonix.lib.AppContextHolder.context = context;
            }
        }
        // Runs after the context is stored, so getContext already returns it during this call.
        NotificationManagerCore.getInstance();
    }

    @Nullable
    public static AppContextHolder getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    public static Context getContext() {
        synchronized (contextLock) {
            return context;
        }
    }

	/**
	 * Synchronized on the class so that concurrent first calls start only one worker thread; the
	 * thread is never quit here and lives for the process.
	 */
	public static synchronized Handler getWorkerHandler() {
		if (workerThread == null) {
			workerThread = new HandlerThread(com.ixvonix.lib.AppContextHolder.class.getSimpleName() + "-Worker");
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper());
		}
		return workerHandler;
	}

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
	 * Runs inline when already on the main thread, otherwise posts to the main looper; a null
	 * runnable is ignored.
	 */
	public static void runOnMainThread(@Nullable final Runnable runnable) {
		if (runnable == null) {
			return;
		}

		if (isMainThread()) {
			runnable.run();
		} else {
			Handler handler = getMainHandler();
			handler.post(runnable);
		}
	}
}
