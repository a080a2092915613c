/*
 * Keeps the screen receiver in a static field shared by the static start and stop calls and by the
 * job callbacks. start schedules a persisted job that runs at once, and onStartJob registers the
 * receiver once. stop cancels the job and unregisters the receiver. onStopJob unregisters and asks
 * to be rescheduled.
 */
package com.android.launcher3.lockscreen.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * From Android O, where background services are stopped, a persisted job holds the lock
 * screen's screen and power listener (see DaemonService) for as long as it runs.
 */
@TargetApi(Build.VERSION_CODES.O)
public class DaemonJobService extends JobService {
    /**
     * A fixed ID, so scheduling again replaces the pending job instead of adding another.
     */
    private static final int JOB_ID = 1002;
    /**
     * Non-null exactly while a receiver registered on the application context is active. It is
     * guarded by the class lock, which the static synchronized unregister also takes.
     */
    private static BroadcastReceiver screenReceiver;

    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // setOverrideDeadline(0) lets the job run at once, and setPersisted keeps it across
        // reboots.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, DaemonJobService.class))
                .setPersisted(true)
                .setOverrideDeadline(0)
                .build();
        scheduler.schedule(job);
    }

    public static void stop(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
        // Unregistered here as well. The null check in unregister makes a later call from
        // onStopJob do nothing.
        unregister(context);
    }

    private static synchronized void unregister(Context context) {
        if (screenReceiver != null) {
            // Must use the application context, the same one the receiver was registered on.
            context.getApplicationContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        synchronized (DaemonJobService.class) {
            if (screenReceiver == null) {
                screenReceiver = DaemonService.registerScreenReceiver(getApplicationContext());
            }
        }
        // Kept running: the receiver stays until stop cancels the job.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregister(this);
        // Rescheduled, so the listener comes back while the lock is on.
        return true;
    }
}
