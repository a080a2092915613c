/*
 * Wraps a main-thread Handler that posts this object itself as the Runnable, so
 * removeCallbacks(this) finds exactly the run it posted; pending mirrors whether one is queued.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its listener once, a set time from now, on the main thread; setting it again moves the
 * time, cancelling drops it.
 */
public class DelayedAction implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlarmListener listener;
    private boolean pending;

    public void setOnAlarmListener(AlarmListener listener) {
        this.listener = listener;
    }

    public void setAlarm(long millisecondsInFuture) {
        handler.removeCallbacks(this);
        pending = true;
        handler.postDelayed(this, millisecondsInFuture);
    }

    public void cancelAlarm() {
        handler.removeCallbacks(this);
        pending = false;
    }

    public boolean alarmPending() {
        return pending;
    }

    @Override
    public void run() {
        // Cleared before the listener runs, so the listener can call setAlarm again and pending
        // stays true afterwards.
        pending = false;
        if (listener != null) {
            listener.onAlarm(this);
        }
    }
}
