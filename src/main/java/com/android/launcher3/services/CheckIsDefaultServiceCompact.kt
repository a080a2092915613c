/*
 * Watches whether the Launcher activity is still reported as the default component and, once it is
 * not, posts a high-priority notification whose tap reopens the launcher.
 * startCheckIsDefaultService picks the mechanism from PreferenceHelper.USE_JOB_SCHEDULER: either a
 * JobScheduler job run by CheckIsDefaultScheduler or the started CheckIsDefaultService with its
 * Handler loop. Both paths run the same check and call showSetDefaultBackNotification, which also
 * schedules the cleaner alarm and sends a tracking event. Neither path repeats once the
 * notification is shown, because the job asks for no reschedule and the service stops itself.
 */
package com.android.launcher3.services

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.NotificationCompat
import android.text.Html
import android.widget.RemoteViews

import com.android.launcher3.Launcher
import com.crashlytics.android.Crashlytics
import com.ixvonix.lib.CleanerAlarmHelper
import com.ixvonix.lib.LauncherTracker
import com.ixvonix.lib.SetAsDefaultDialogs
import com.ixvonix.lib.PreferenceHelper
import com.test.launcher.vn.R

import java.util.concurrent.TimeUnit

class CheckIsDefaultServiceCompact {
    companion object {
        private const val JOB_ID_CHECK_IS_DEFAULT = 1
        const val REQUEST_CODE_DETECT_NOT_DEFAULT = 102

        @JvmStatic
        fun startCheckIsDefaultService(context: Context) {
            if (PreferenceHelper.USE_JOB_SCHEDULER) {
                // Minimum latency and override deadline are both 30 seconds, so the job runs about
                // 30 seconds after it is scheduled, with no other run constraints set.
                val delay = TimeUnit.SECONDS.toMillis(30)
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Scheduling again with the same job id replaces any pending job with that id, so
                // repeated calls keep a single pending check.
                val builder = JobInfo.Builder(JOB_ID_CHECK_IS_DEFAULT, ComponentName(context, CheckIsDefaultScheduler::class.java))
                builder.setMinimumLatency(delay)
                builder.setOverrideDeadline(delay)
                // A reschedule requested through jobFinished waits according to this linear
                // backoff, starting at 30 seconds and growing by that step on each retry.
                builder.setBackoffCriteria(TimeUnit.SECONDS.toMillis(30), JobInfo.BACKOFF_POLICY_LINEAR)
                jobScheduler.schedule(builder.build())
            } else {
                // Calling startService on a service that is already running only delivers another
                // onStartCommand, which posts one more immediate check.
                val intent = Intent(context, CheckIsDefaultService::class.java)
                context.startService(intent)
            }
        }


        /**
         * Builds the notification from a custom RemoteViews layout whose message is the
         * HTML-formatted string with the app name filled in. The channel id used here must match
         * the one created below on Android O and later.
         */
        fun showSetDefaultBackNotification(context: Context) {
            val appName = context.getString(com.obtetix.lib.cw.R.string.app_name)
            val notificationLayout = RemoteViews(context.packageName, R.layout.layout_notify_default_removed)
            notificationLayout.setTextViewText(R.id.notification_msg, Html.fromHtml(context.getString(R.string.notification_default_removed_message, appName)))

            val eventBuilder = NotificationCompat.Builder(context, "KikaLauncher")
            // The content intent uses REQUEST_CODE_DETECT_NOT_DEFAULT with FLAG_UPDATE_CURRENT, so
            // a later notification updates the same pending intent instead of adding another one,
            // and FLAG_IMMUTABLE stops the intent from being filled in when it is sent.
            eventBuilder.setSmallIcon(R.drawable.ic_notification_small_icon)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContent(notificationLayout)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE_DETECT_NOT_DEFAULT,
                            Launcher.getLaunchIntent(context, 
                                    Launcher.LaunchSource.DETECT_NOT_DEFAULT), 
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

            CleanerAlarmHelper.scheduleAlarm(context)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The set-as-default reminder's channel, as SetAsDefaultNotifierReceiver makes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(NotificationChannel("KikaLauncher",
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
            }
            // Posting with id 1 replaces any earlier notification with that id. A
            // NullPointerException from notify is reported to Crashlytics instead of propagating,
            // and the tracking event below is still sent.
            try {
                notificationManager.notify(1, eventBuilder.build())
            } catch (NPE: NullPointerException) {
                Crashlytics.logException(RuntimeException("Fail to show set default back notification"))
            }

            LauncherTracker.trackEvent(context, "detect_not_default_notification", "", "show", null)
        }

        /**
         * The Handler takes the looper of the thread that builds the service. START_STICKY lets
         * the system recreate the service with a null intent after it is killed, and that restarts
         * the loop.
         */
        internal class CheckIsDefaultService : Service() {
            private val MSG_CHECK_IS_DEFAULT = 101

            // Re-checks every 30 seconds while the launcher is still the default home app
            val mHandler: Handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    if (msg.what == MSG_CHECK_IS_DEFAULT) {
                        val isComponentDefault = SetAsDefaultDialogs.isComponentDefault(applicationContext, ComponentName(applicationContext, Launcher::class.java))
                        if (!isComponentDefault) {
                            CheckIsDefaultServiceCompact.showSetDefaultBackNotification(applicationContext)
                            // stopSelf ends the service, and onDestroy then drops any check still
                            // queued.
                            stopSelf()
                        } else {
                            // Removing pending messages before re-posting keeps only one delayed
                            // check queued, even when onStartCommand has posted another one.
                            removeMessages(MSG_CHECK_IS_DEFAULT)
                            sendEmptyMessageDelayed(MSG_CHECK_IS_DEFAULT, TimeUnit.SECONDS.toMillis(30))
                        }
                    }
                }
            }

            override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
                mHandler.sendEmptyMessage(MSG_CHECK_IS_DEFAULT)
                return START_STICKY
            }

            override fun onBind(intent: Intent?): IBinder {
                throw UnsupportedOperationException("Not yet implemented")
            }

            override fun onDestroy() {
                super.onDestroy()
                // Without this, a queued message could still run its check after the service is
                // gone.
                mHandler.removeMessages(MSG_CHECK_IS_DEFAULT)
            }
        }


        /**
         * Runs the same check once per job. Passing true to jobFinished asks JobScheduler to run
         * the job again after the backoff, and false ends the cycle once the notification is
         * shown.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        class CheckIsDefaultScheduler : JobService() {

            override fun onStartJob(params: JobParameters?): Boolean {
                val isComponentDefault = SetAsDefaultDialogs.isComponentDefault(applicationContext, ComponentName(applicationContext, Launcher::class.java))
                if (!isComponentDefault) {
                    CheckIsDefaultServiceCompact.showSetDefaultBackNotification(applicationContext)
                }
                // Reschedule while the launcher is still the default one
                jobFinished(params, isComponentDefault)
                return true
            }

            /**
             * Returning true asks the system to reschedule the job if it is stopped before it
             * finishes.
             */
            override fun onStopJob(jobParameters: JobParameters?): Boolean {
                return true
            }
        }
    }
}
