/*
 * Checks the default-home watch from end to end. Starting the launcher activity schedules job 1
 * for the check service. Running that job while the launcher is still home posts nothing. Once
 * another activity claims the home intent, the job posts notification 1, whose channel exists and
 * whose tap reopens the launcher with a launch-source extra. The job service is created directly
 * and its onStartJob is called by hand, so no scheduler timing is involved.
 */
package com.android.launcher3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckIsDefaultTest {

    @Test
    public void leavingDefaultHomePostsTheNotificationThatOpensTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        // the launcher, as the default home, arms the check
        Robolectric.buildActivity(Launcher.class).setup();
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1 must be pending after setup; getPendingJob returns null otherwise, so this line
        // throws rather than reporting a mismatch if the launcher did not arm the check.
        assertEquals(CheckIsDefaultServiceCompact.Companion.CheckIsDefaultScheduler.class.getName(),
                jobs.getPendingJob(1).getService().getClassName());

        CheckIsDefaultServiceCompact.Companion.CheckIsDefaultScheduler job =
                Robolectric.buildService(CheckIsDefaultServiceCompact.Companion.CheckIsDefaultScheduler.class).create().get();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // still the default: nothing posted, checked again later
        job.onStartJob(null);
        assertNull(shadowOf(notifications).getNotification(1));

        ComponentName home = new ComponentName("com.example.otherhome", "com.example.otherhome.Home");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The high priority is what lets this activity win home resolution over the launcher, so
        // the next job run finds the launcher no longer default.
        filter.setPriority(1000);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);
        job.onStartJob(null);
        // Shown: its channel exists.
        String channel = shadowOf(notifications).getNotification(1).getChannelId();
        assertNotNull(notifications.getNotificationChannel(channel));
        // The content intent is a PendingIntent; the shadow exposes the Intent it wraps, which
        // must name the launcher and carry the DETECT_NOT_DEFAULT source.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Launcher.class.getName(), tap.getComponent().getClassName());
        assertEquals(Launcher.LaunchSource.DETECT_NOT_DEFAULT.name(), tap.getStringExtra("launch_source"));
    }
}
