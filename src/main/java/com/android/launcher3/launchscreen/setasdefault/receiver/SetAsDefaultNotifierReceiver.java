/*
 * Posts a one-off reminder notification when the broadcast arrives, unless the check on Launcher's
 * component comes back true. Each run builds the channel, the tip intent and the notification from
 * scratch. It then posts under a fixed ID and logs a show event. Nothing is kept between runs.
 */
package com.android.launcher3.launchscreen.setasdefault.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.launcher3.Launcher;
import com.android.launcher3.SetAsDefaultTipActivity;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.SetAsDefaultDialogs;
import com.test.launcher.vn.R;

/**
 * The reminder SetAsDefaultHelper arms three hours after the first start: while the launcher is
 * still not the default home, a notification offers to set it; a tap opens the tip page.
 */
public class SetAsDefaultNotifierReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "KikaLauncher";
    private static final int NOTIFICATION_ID = 10001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first, so no channel, notification or tracking event is produced once the check
        // is true.
        if (SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O, a notification whose channel does not exist is not shown, so the channel
        // is created before posting. Creating it again with the same values has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent tip = SetAsDefaultTipActivity.intentBuilder().setSource("set_as_default_notification").build(context);
        String text = context.getString(R.string.set_as_default_small_rocket_description, context.getString(R.string.app_name));
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
        // its extras. setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_home)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, tip,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting under the same ID replaces an earlier reminder instead of adding a second one.
        manager.notify(NOTIFICATION_ID, builder.build());
        LauncherTracker.trackEvent(context, "set_as_default_notification", "", "show", null);
    }
}
