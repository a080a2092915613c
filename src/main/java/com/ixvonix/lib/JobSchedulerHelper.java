/*
 * Wraps the platform JobScheduler to schedule a JobService under a fixed job id, replacing any
 * earlier job with that id. scheduleJob builds either a one-shot job, bounded by a minimum latency
 * and a deadline, or a periodic job when scheduling is manual and the device runs below Android
 * 7.0. The system service is looked up once and then kept in a static field.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

public class JobSchedulerHelper {
    /**
     * 调度信息中增加这个 key 表示 periodic 通过自己启动，false 或未指定表示系统启动
     */
    public static final String MANUAL_PERIODIC_KEY = "jsm_manual_periodic";

    /**
     * Cached from the first context passed in; later calls reuse it whatever context they supply.
     */
    private static JobScheduler scheduler;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static JobScheduler getScheduler(Context context) {
        if (scheduler == null) {
            scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        return scheduler;
    }

    /**
     * 排程一个任务（只支持 Android 5.0+）
     *
     * @param serviceClass 此类必需继承 JobService
     * @param periodInMillis  最小延迟；手动周期且低于 Android 7.0 时作为周期
     * @param windowInMillis   最晚执行时间；手动周期时在调度信息上增加一个 MANUAL_PERIODIC_KEY 的 key
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context, Class<? extends JobService> serviceClass, int jobId, int periodInMillis, int windowInMillis, boolean manual, boolean persisted, PersistableBundle extras) {
        if (context == null) {
            return;
        }

        JobScheduler scheduler = getScheduler(context);
        if (scheduler == null) {
            return;
        }
        // 先删除以前旧的
        scheduler.cancel(jobId);

        ComponentName componentName = new ComponentName(context, serviceClass);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
        // For example, a period of 60000 and a window of 120000 on Android 7.0+ give a job that
        // runs no earlier than one minute and no later than two minutes after scheduling, flagged
        // with MANUAL_PERIODIC_KEY.
        if (manual) {
            // 等待 periodInMillis 毫秒，最迟在 windowInMillis 毫秒时执行.
            // 人为指定的周期
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setMinimumLatency(periodInMillis);
                builder.setOverrideDeadline(windowInMillis);
                // 失败后线性退避，初始 30 秒
                builder.setBackoffCriteria(30*1000, JobInfo.BACKOFF_POLICY_LINEAR);
                if (extras == null) {
                    extras = new PersistableBundle();
                }
                // When the caller passed a bundle, the flag is written into that same object and
                // stays there after the call.
                extras.putBoolean(MANUAL_PERIODIC_KEY, true);
            } else {
                // Here the window is ignored and the extras get no MANUAL_PERIODIC_KEY, just as in
                // the non-manual branch.
                builder.setPeriodic(periodInMillis);
            }
        } else {
            // 等待 periodInMillis 毫秒，最迟在 windowInMillis 毫秒时执行.
            builder.setMinimumLatency(periodInMillis);
            builder.setOverrideDeadline(windowInMillis);
        }

        // NETWORK_TYPE_ANY makes the job wait for some network connection; device idle and
        // charging are explicitly not required.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);

        // 系统重启后任务存活，需要 RECEIVE_BOOT_COMPLETED 权限
        builder.setPersisted(persisted);
        if (extras != null) {
            builder.setExtras(extras);
        }

        JobInfo jobInfo = builder.build();
        scheduler.schedule(jobInfo);
    }
}
