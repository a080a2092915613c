/*
 * Decides whether to post notifications that suggest cleaner tools, and builds each one.
 * checkToPromptToNotifyCleaner is the entry point: it returns within 6 hours of first launch or
 * within 1 day of the last completed check, otherwise schedules the cleaner alarm, creates the
 * channel on Android O and later, and runs three checks. The junk-cleaner notification is posted
 * on every run that passes those gates, while the CPU-cooler and battery ones depend on current
 * readings. Tapping any of them broadcasts to PromptToNotifyCleanerReceiver with its request code
 * as an extra.
 */
package com.ixvonix.lib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.Html
import android.widget.RemoteViews
import com.android.launcher3.util.PromptToNotifyCleanerReceiver
import com.test.launcher.vn.R
import java.util.concurrent.TimeUnit

object PromptToNotifyCleanerHelper {

	/**
	 * Each code is both the extra the receiver reads and the PendingIntent request code; distinct
	 * codes keep the three PendingIntents apart, so FLAG_UPDATE_CURRENT on one never overwrites
	 * another's extra.
	 */
	const val REQUEST_CODE_PROMPT_JUNK_CLEANER = 102
	const val REQUEST_CODE_PROMPT_CPU_COOLER = 103
	const val REQUEST_CODE_PROMPT_BATTERY = 104

	/**
	 * Temperatures of 38 or more post the CPU-cooler notification; anything lower returns early.
	 */
	private const val PROMPT_CPU_COOLER_CRITERIA = 38
	/**
	 * Battery level at or below which the battery notification is posted: 10 shows it, 11 does
	 * not.
	 */
	private const val PROMPT_BATTERY_CRITERIA = 10

	/**
	 * Used as the minimum gap between two completed checks: 1 day.
	 */
	private val CHECK_TO_NOTIFY_AFTER_FIRST_LAUNCH = TimeUnit.DAYS.toMillis(1)
	/**
	 * Used as the minimum time after first launch before any check: 6 hours.
	 */
	private val CHECK_TO_NOTIFY_THRESHOLD = TimeUnit.HOURS.toMillis(6)

	/**
	 * Checks whether the cleaner tools should be prompted
	 * and shows notifications prompting the user to use them
	 */
	@JvmStatic
	fun checkToPromptToNotifyCleaner(context: Context) {
		val currentTime = System.currentTimeMillis()
		// Example: with first launch at 10:00, a call at 15:00 returns here, while one at 16:00
		// passes.
		if (currentTime - LauncherPrefs.getInstance().getFirstLaunchTime() < CHECK_TO_NOTIFY_THRESHOLD) {
			return
		}
		// The last-check time is written only at the end of a full run, so returning here or above
		// leaves it unchanged.
		if (currentTime - LauncherPrefs.getInstance().getLastPromptCleanerTime() < CHECK_TO_NOTIFY_AFTER_FIRST_LAUNCH) {
			return
		}

		CleanerAlarmHelper.scheduleAlarm(context)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel(
					"PromptCleaner", context.getString(R.string.notification_channel_prompt_cleaner), NotificationManager.IMPORTANCE_DEFAULT))
		}

		// The three checks are independent; the timestamp below is written even when none of them
		// posts anything, so the next run waits another day.
		checkToShowPromptJunkCleanerNotification(context)
		checkToShowPromptCpuCoolerNotification(context)
		checkToShowPromptBatteryNotification(context)

		// update the last time we have checked to show the prompt notification
		LauncherPrefs.getInstance().setLastPromptCleanerTime(currentTime)
	}

	/**
	 * Nothing gates this one, so it appears on every run that passes the time checks.
	 */
	private fun checkToShowPromptJunkCleanerNotification(context: Context) {
		val contentView = RemoteViews(context.getPackageName(), R.layout.layout_prompt_cleaner_notification)

		contentView.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification_prompt_junk_cleaner)
		contentView.setTextViewText(R.id.notification_title, context.getString(R.string.prompt_cleaner_notification_junk_cleaner_title))
		contentView.setTextViewText(R.id.notification_msg, context.getString(R.string.prompt_cleaner_notification_junk_cleaner_message))

		val promptIntent = Intent(context, PromptToNotifyCleanerReceiver::class.java)
		promptIntent.putExtra("extra_request_code", REQUEST_CODE_PROMPT_JUNK_CLEANER)


		val builder = NotificationCompat.Builder(context, "PromptCleaner")
		builder.setSmallIcon(R.drawable.ic_notification_small_icon)
			.setAutoCancel(true)
			.setOngoing(true)
			.setContent(contentView)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
			.setContentIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_PROMPT_JUNK_CLEANER, promptIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))


		val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		// Fixed id 1, so a new junk-cleaner notification replaces the previous one instead of
		// stacking; the CPU cooler uses 2 and the battery 3.
		nm?.notify(1, notification)

		LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_junk_cleaner", "show", null)
	}

	private fun checkToShowPromptCpuCoolerNotification(context: Context) {
		// The battery temperature reading stands for the CPU temperature here and is truncated
		// with toInt for the title.
		val currentCpuTemperature = BoostStats.getBatteryTemperature(context)
		if (currentCpuTemperature < PROMPT_CPU_COOLER_CRITERIA) {
			// no need to show the notification
			return
		}

		val contentView = RemoteViews(context.getPackageName(), R.layout.layout_prompt_cleaner_notification)

		contentView.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification_prompt_cpu_cooler)
		// The title resource is formatted with the temperature and then parsed as HTML, so it may
		// carry markup.
		contentView.setTextViewText(R.id.notification_title, Html.fromHtml(context.getString(R.string.prompt_cleaner_notification_cpu_cooler_title, currentCpuTemperature.toInt())))
		contentView.setTextViewText(R.id.notification_msg, context.getString(R.string.prompt_cleaner_notification_cpu_cooler_message))

		val promptIntent = Intent(context, PromptToNotifyCleanerReceiver::class.java)
		promptIntent.putExtra("extra_request_code", REQUEST_CODE_PROMPT_CPU_COOLER)

		val builder = NotificationCompat.Builder(context, "PromptCleaner")
		builder.setSmallIcon(R.drawable.ic_notification_small_icon)
			.setAutoCancel(true)
			.setOngoing(true)
			.setContent(contentView)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
			.setContentIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_PROMPT_CPU_COOLER, promptIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		nm?.notify(2, notification)

		// A show event is tracked only after notify has been called, and only on this
		// non-early-return path.
		LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_cpu_cooler", "show", null)
	}

	private fun checkToShowPromptBatteryNotification(context: Context) {
		val batteryLevel: Int = ToolNotificationManager.getInstance().batteryLevel
		if (batteryLevel > PROMPT_BATTERY_CRITERIA) {
			// no need to show the notification
			return
		}

		val contentView = RemoteViews(context.getPackageName(), R.layout.layout_prompt_cleaner_notification)

		contentView.setImageViewResource(R.id.notification_icon, R.drawable.icon_notification_prompt_battery)
		contentView.setTextViewText(R.id.notification_title, context.getString(R.string.prompt_cleaner_notification_battery_title))
		contentView.setTextViewText(R.id.notification_msg, context.getString(R.string.prompt_cleaner_notification_battery_message))

		val promptIntent = Intent(context, PromptToNotifyCleanerReceiver::class.java)
		promptIntent.putExtra("extra_request_code", REQUEST_CODE_PROMPT_BATTERY)

		val builder = NotificationCompat.Builder(context, "PromptCleaner")
		builder.setSmallIcon(R.drawable.ic_notification_small_icon)
			.setAutoCancel(true)
			.setOngoing(true)
			.setContent(contentView)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
			.setContentIntent(PendingIntent.getBroadcast(context, REQUEST_CODE_PROMPT_BATTERY, promptIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

		val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		nm?.notify(3, notification)

		LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_battery", "show", null)
	}
}
