/*
 * A start-only service that registers one receiver on the application context in onCreate and
 * unregisters it in onDestroy. The receiver listens for screen off, screen on, user present and
 * power connected. DaemonJobService calls the static registerScreenReceiver too, so both paths
 * deliver the same events.
 */
package com.android.launcher3.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ixvonix.lib.LockScheduler;
import com.ixvonix.lib.ScreenEvent;

/**
 * Keeps the lock screen's screen and power listener registered while the lock is on (started by
 * LockScheduler.startDaemon below Android O; DaemonJobService holds the same listener from O on).
 * Each event goes to the runtime as a ScreenEvent.
 */
public class DaemonService extends Service {
    private BroadcastReceiver screenReceiver;

    static BroadcastReceiver registerScreenReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LockScheduler.getInstance(context).getRuntime()
                        .setDataListener(new ScreenEvent(intent.getAction()));
            }
        };
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why a
        // long-lived component holds this one.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = registerScreenReceiver(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, which registers the
        // receiver again in onCreate. The intent may then be null, but it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
