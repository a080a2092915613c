package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

/**
 * Singleton class that can be used as a context provider. Keep in mind
 * that this is context of the Application.
 */
public class AppRuntime {

    private static AppRuntime instance;
    /**
     * The instance and the context use separate locks, so neither read waits on the other.
     */
    private static final Object instanceLock = new Object();

    private static Context appContext;
    private static final Object contextLock = new Object();

    /**
     * Accesses singleton instance of this class, but only if singleton is already created.
     *
     * @return null if instance of this class is not initialized it yet.
     */
    @Nullable
    public static AppRuntime getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    /**
     * Accesses context of the Application.
     *
     * @return 'null' if not initialized yet of returns context of application
     */
    public static Context getAppContext() {
        synchronized (contextLock) {
            return appContext;
        }
    }

    /**
     * Initialize runtime.
     *
     * @param context initial context (typically context of the Application)
     */
    public static void init(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AppRuntime();
            }
        }
        synchronized (contextLock) {
            if (appContext == null) {
                appContext = context;
            }
        }
        // failures of this call are ignored so that initialization goes on
        try {
            //noinspection ConstantConditions
            EventBridge.trackEventWithFlag(context, LibConfig2.getExtraOne(), LibConfig2.getExtraTwo(),
                LibConfig2.getExtraThree(), null, false);
        } catch (Exception ignore) {

        }

        // Runs after the context is stored, so during a first call with a non-null context
        // getAppContext already returns it.
        LibInitializer.init(context);
    }

    private static HandlerThread workerThread;
    private static Handler workerHandler;

    /**
     * One worker thread, started lazily and never quit. All callers share its looper, and tasks
     * run one at a time.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("MCApp-Worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        return workerHandler;
    }
}
