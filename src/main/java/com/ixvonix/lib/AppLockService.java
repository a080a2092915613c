/*
 * Polls the foreground app every 500 ms on the main thread while the service runs. Each tick asks
 * AppLockUtils for the package in front, passes it to AppLockManager, then schedules the next
 * tick. onCreate first seeds AppLockManager with the packages saved under "app_lock_packages", so
 * after a restart the set is back before the first tick. onDestroy stops the loop.
 */
package com.ixvonix.lib;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashSet;

/**
 * Runs while the app lock is enabled (AppLockManager.enableLock): looks at the app in front twice
 * a second, through usage stats, and hands it to AppLockManager. Sticky, so the system brings the
 * lock back after it stops the process; the locked packages then come from the preferences.
 */
public class AppLockService extends Service {

    private static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivityManager activityManager;

    private final Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            AppLockManager.getInstance().onForegroundPackage(AppLockService.this,
                    AppLockUtils.getForegroundPackage(AppLockService.this, activityManager));
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        AppLockManager.getInstance().setLockedPackages(
                AppLockPrefs2.loadStringSet(this, new HashSet<String>(), "app_lock_packages"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing any pending tick first keeps a single loop when the service is started again;
        // without it each start would add another chain of checks.
        handler.removeCallbacks(checkForeground);
        handler.post(checkForeground);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForeground);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
