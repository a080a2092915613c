/*
 * Shows one ongoing, low-priority notification that sums up the notifications collected by
 * NotificationManagerCore: a count and up to three app icons. As an AppListLoader it is called
 * through reload, which moves the work to the worker handler, flattens every package group into a
 * list of items and passes that list to showNotification. An empty list or a failure while
 * building cancels the notification, and a missing context skips the update. Every post uses
 * NOTIFICATION_ID, and on Android O and later a silent low-importance channel is created once per
 * process before posting.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class JunkNotificationController implements AppListLoader {

    private static final String TAG = "NCJunkNotificationController";
    private static final String EMPTY_TEXT = "";
    /**
     * Every post and cancel uses this id, so each new summary replaces the previous one.
     */
    private static int NOTIFICATION_ID = 10;
    @Nullable
    private static JunkNotificationController instance;
    private static NotificationChannel channel;

    private JunkNotificationController() {

    }

    public static synchronized JunkNotificationController getInstance() {
        if (instance == null) {
            instance = new JunkNotificationController();
        }

        return instance;
    }

    /**
     * A true argument ends the call at once. NotificationManagerCore.addNotification passes what
     * group.removeItem returned, and resetNotifications passes false. Otherwise the whole list is
     * rebuilt on the worker thread from a snapshot of the groups.
     */
    @Override
    public void reload(final boolean isEmpty) {

        if (isEmpty) {
            return;
        }

        AppContextHolder.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                NotificationManagerCore manager = NotificationManagerCore.getInstance();
                SparseArray<NotificationGroup> notifications = manager.getNotificationGroups();
                List<NotificationItem> items = new ArrayList<>();
                // getNotificationGroups returns null when no package has been recorded, which
                // leaves the list empty and so cancels the notification.
                if (notifications != null && notifications.size() > 0) {
                    for (int i = 0; i < notifications.size(); i++) {
                        NotificationGroup group = notifications.get(notifications.keyAt(i));
                        if (group != null) {
                            List<NotificationEntry> notificationEntries = group.getItems();
                            if (notificationEntries != null && notificationEntries.size() > 0) {
                                String pkgName = group.getPkgName();
                                Drawable d = null;
                                // The icon is looked up once per package and shared by all of that
                                // package's items; a package that cannot be found leaves the icon
                                // null.
                                try {
                                    d = AppContextHolder.getContext().getPackageManager().getApplicationIcon(pkgName);
                                } catch (Exception ex) {
                                }
                                for (NotificationEntry notificationEntry : notificationEntries) {
                                    if (notificationEntry == null) {
                                        continue;
                                    }
                                    NotificationItem item = new NotificationItem();
                                    item.icon2 = d;
                                    item.content = notificationEntry.content;
                                    item.title = notificationEntry.title;
                                    item.postTime = notificationEntry.postTime;
                                    item.pendingIntent = notificationEntry.pendingIntent;
                                    items.add(item);
                                }
                            }
                        }
                    }
                }

                // Called even for an empty list, so the notification is also removed once all
                // groups are empty.
                showNotification(items);
            }
        });
    }

    @Nullable
    private NotificationManager createNotificationManager() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    private void cancelNotification() {
        if (AppContextHolder.getContext() == null) {
            return;
        }
        NotificationManager manager = createNotificationManager();

        if (manager == null) {
            return;
        }
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * Example: groups holding 2, 0 and 3 entries give five items, and the message is built from
     * "5". The three icon slots take items 0, 1 and 2, which are the first group's icon twice and
     * the third group's icon once, with groups visited in ascending key order.
     */
    private void showNotification(List<NotificationItem> items) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        if (items == null || items.size() == 0) {
            cancelNotification();
            return;
        }
        NotificationManager manager = createNotificationManager();
        if (manager == null) {
            return;
        }
        // The channel must exist before notify on O and later, because the builder below names it
        // by TAG.
        createChannelIfNeeded(context);
        Resources res = context.getResources();
        try {
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.nc_junk_notification_view);

            int size = items.size();
            String numStr = Integer.toString(size);
            String junkMsg = res.getString(R.string.nc_junk_notification_msg, numStr);
            SpannableString msgContent = new SpannableString(junkMsg);

            ForegroundColorSpan span = new ForegroundColorSpan(res.getColor(R.color.nc_junk_notification_bar_num_junk_txt_color));
            // The colour covers the first numStr.length() characters of the message, such as two
            // characters for 12 items, so it marks the count only where the string resource puts
            // the number first.
            msgContent.setSpan(span, 0, numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            customView.setTextViewText(R.id.nc_num_junk_tv, msgContent);

            // Icons come from the first three items only. A drawable that is not a BitmapDrawable
            // is drawn into a bitmap of the launcher's icon size; a null icon leaves its slot
            // unset.
            if (size > 0) {
                Drawable d = items.get(0).getIcon2();
                Bitmap bitmap = toBitmap(context, d);
                if (bitmap != null) {
                    customView.setImageViewBitmap(R.id.nc_blocked_app_icon_1, bitmap);
                }
            }

            if (size > 1) {
                Drawable d = items.get(1).getIcon2();
                Bitmap bitmap = toBitmap(context, d);
                if (bitmap != null) {
                    customView.setImageViewBitmap(R.id.nc_blocked_app_icon_2, bitmap);
                }
            }

            if (size > 2) {
                Drawable d = items.get(2).getIcon2();
                Bitmap bitmap = toBitmap(context, d);
                if (bitmap != null) {
                    customView.setImageViewBitmap(R.id.nc_blocked_app_icon_3, bitmap);
                }
            }
            // Without an intent from ChooserState, the notification is posted with no click
            // action.
            Intent notificationIntent = ChooserState.getIntent();
            if (notificationIntent != null) {
                // The request code is the current time cut to an int, so successive posts get
                // different codes rather than updating one shared PendingIntent.
                PendingIntent notificationPendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                customView.setOnClickPendingIntent(R.id.nc_junk_notification_bar_root, notificationPendingIntent);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Ongoing keeps the user from swiping it away. Null vibration and sound plus low
            // priority keep updates quiet, and the empty title and text leave the custom view as
            // the only content.
            builder.setPriority(Notification.PRIORITY_LOW)
                    .setSmallIcon(ChooserState.getAnimResId())
                    .setContentTitle(EMPTY_TEXT)
                    .setContentText(EMPTY_TEXT)
                    .setVibrate(null)
                    .setSound(null)
                    .setOngoing(true)
                    .setContent(customView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(TAG);
            }
            Notification notification = builder.build();

            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception ignored) {
            cancelNotification();
        }
    }

    /**
     * A BitmapDrawable's own bitmap is used as is; any other drawable goes through
     * PreferenceHelper.createScaledBitmap with a scale of 1.
     */
    @Nullable
    private static Bitmap toBitmap(Context context, @Nullable Drawable d) {
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return PreferenceHelper.createScaledBitmap(d, context, 1f);
    }

    /**
     * The channel is cached in a static field, so createChannel runs at most once per process on O
     * and later; below O nothing happens.
     */
    private static void createChannelIfNeeded(Context context) {

        if (context == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            channel = createChannel(context, TAG, "Notification", NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Creates the channel with sound turned off and registers it; it returns null below O, though
     * it is reached only from an O-guarded path.
     */
    @TargetApi(26)
    private static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId,
                                                     @NonNull String channelName, int importance) {
        NotificationChannel channel = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, importance);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        return channel;
    }


}
