/*
 * A static manager that posts queued notifications while the device is idle. init binds it to the
 * application context, setGetItemCallback supplies content, addItem queues an (id, type) pair, and
 * update registers a screen-off receiver once. On each screen-off, or an explicit check, the whole
 * queue is resolved through the callback, posted and cleared, but only if the device is idle;
 * otherwise it waits. init must come before update or check, since both use the stored context.
 */
package com.elrotix.app.pushmsg;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

import java.util.ArrayList;

/**
 * Idle pushes: local notifications posted while the device is idle (screen off or locked), so the
 * user finds them on coming back. Each queued item asks the callback for its content once; an item
 * without a title shows nothing.
 */
public class IdlePushMsgManager {
    /**
     * From API 26 every post goes through this channel.
     */
    private static final String CHANNEL_ID = "IdlePush";

    public interface OnGetItemListener {
        ItemData onGetItem(int type);
    }

    public static class ItemData {
        public final String title;
        public final String subTitle;
        public final String icon;
        public final String banner;
        /**
         * These three fields can be set after construction. activityToLaunch names a class in this
         * app's package.
         */
        public String activityToLaunch;
        public String activityIntentExtraKey;
        public String activityIntentExtraValue;

        public ItemData(String title, String subTitle, String icon, String banner) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
            this.banner = banner;
        }
    }

    private static Context context;
    private static OnGetItemListener callback;
    private static BroadcastReceiver idleReceiver;
    /**
     * Each entry is {notification id, type}. Duplicates are kept, and a repeated id posts twice,
     * the later notification replacing the earlier one.
     */
    private static final ArrayList<int[]> items = new ArrayList<>();

    /** Starts over for a new application: its own receiver and queue. */
    public static synchronized void init() {
        Context app = LauncherApplication.getInstance();
        // A repeat init with the same application keeps the queue and receiver; only a different
        // instance resets them.
        if (context != app) {
            context = app;
            idleReceiver = null;
            items.clear();
        }
    }

    public static synchronized void setGetItemCallback(OnGetItemListener listener) {
        callback = listener;
    }

    /** Queues a push under the notification id, with the type the callback is asked for. */
    public static synchronized void addItem(int id, int type) {
        items.add(new int[]{id, type});
    }

    /** Has the queued pushes checked each time the device goes idle. */
    public static synchronized void update() {
        // The receiver is registered at most once per application, so one screen-off runs check
        // only once.
        if (idleReceiver == null) {
            idleReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    check();
                }
            };
            // The receiver is registered on the application context; ACTION_SCREEN_OFF is
            // delivered only to receivers registered at runtime.
            context.registerReceiver(idleReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /** Posts the queued pushes if the device is idle now; otherwise they wait for it. */
    public static synchronized void check() {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Idle means the screen is off, or on but locked. With no callback the queue is kept for a
        // later check rather than dropped.
        if (callback == null || (power.isInteractive() && !keyguard.isKeyguardLocked())) {
            return;
        }
        for (int[] item : items) {
            // The callback runs while the class lock is held and the list is being iterated, so it
            // must not add items.
            ItemData data = callback.onGetItem(item[1]);
            if (data != null && !TextUtils.isEmpty(data.title)) {
                show(item[0], data);
            }
        }
        // The whole queue is cleared, including items that got no data or no title, so each item
        // is asked for only once.
        items.clear();
    }

    private static void show(int id, ItemData data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel again with the same id on every post is allowed, and it keeps a
        // single channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent().setClassName(context, data.activityToLaunch)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(data.activityIntentExtraKey)) {
            intent.putExtra(data.activityIntentExtraKey, data.activityIntentExtraValue);
        }
        // The notification id doubles as the request code, so each id has its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_desktop_launcher)
                .setContentTitle(data.title)
                .setContentText(data.subTitle)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
