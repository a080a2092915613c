/*
 * Builds and keeps up to date an ongoing notification with buttons for flashlight, Wi-Fi, theme,
 * emoji, boost and lucky box, shown while a shared preference allows it. A single lazily created
 * instance listens to that preference, to battery broadcasts and to Wi-Fi state broadcasts. Flash
 * and Wi-Fi changes arrive through setters that store the new state and rebuild the notification,
 * so the button icons and the actions they send always follow the stored flags. Battery level and
 * temperature are cached and pushed to registered listeners, while flash changes are pushed to
 * weakly held listeners.
 */
package com.ixvonix.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.tools.ToolService;
import com.android.launcher3.tools.ToolTargetBoostActivity;
import com.android.launcher3.tools.ToolTargetEmojiSendingActivity;
import com.android.launcher3.tools.ToolTargetLuckyBoxActivity;
import com.android.launcher3.tools.ToolTargetThemeActivity;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ToolNotificationManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String PREF_SHOW_NOTIFICATION_TOOL = "pref_show_notification_tool";
    public static final boolean DEFAULT_SHOW_NOTIFICATION = true;
    private static final int BOOST_THRESHOLD = 50;
    private static final int PROGRESS_MAX = 100;
    /**
     * Built on first getInstance call; building it registers the preference listener and both
     * receivers, so it should only be created once an application context exists.
     */
    @Nullable
    private static ToolNotificationManager INSTANCE = null;
    private NotificationManager notificationManager;
    /**
     * Defaults used until the first battery broadcast arrives; the level is a percentage and the
     * temperature is in whole degrees.
     */
    private int batteryLevel = 100;
    private int batteryTemperature = 33;
    /**
     * Stays false until the first battery broadcast is handled, so that first reading is exempt
     * from the jump filter in batteryReceiver.
     */
    private boolean batteryTemperatureRead;
    /**
     * Flash and Wi-Fi flags decide which icon each button shows and which opposite action it
     * sends; they change only through setFlashOn and setWifiEnabled.
     */
    private boolean wifiEnabled;
    private boolean flashOn;
    /**
     * Listeners are held weakly, so adding one does not keep it alive; entries whose referent was
     * collected are skipped when notifying.
     */
    private final List<WeakReference<FlashListener>> flashListeners = new ArrayList<>();
    public interface FlashListener {
        void onFlashStateChanged(boolean isOn);
    }
    /**
     * Runs listeners on the caller's thread while holding the list lock, before the notification
     * is rebuilt.
     */
    private void notifyFlashState(boolean isOn) {
        synchronized (flashListeners) {
            for (WeakReference<FlashListener> flashListener : flashListeners) {
                FlashListener listener = flashListener.get();
                if (listener != null) {
                    listener.onFlashStateChanged(isOn);
                }
            }
        }
    }
    public void addFlashListener(@NonNull FlashListener listener) {
        synchronized (flashListeners) {
            flashListeners.add(new WeakReference<>(listener));
        }
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Passes true so that a user toggling the preference logs a show or dismiss event, unlike
        // refreshes caused by flash or Wi-Fi changes.
        if (PREF_SHOW_NOTIFICATION_TOOL.equals(key)) {
            refreshNotification(LauncherApplication.getInstance(), true);
        }
    }
    private void registerPreferenceListener(Context context) {
        PreferenceHelper.getPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }
    public void unregisterPreferenceListener(Context context) {
        PreferenceHelper.getPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }
    /**
     * Synchronized so concurrent first calls cannot create two instances and register receivers
     * twice.
     */
    public static synchronized ToolNotificationManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ToolNotificationManager();
        }
        return INSTANCE;
    }
    private ToolNotificationManager() {
        Context application = LauncherApplication.getInstance();
        registerPreferenceListener(application);
        // Field initializers run before this constructor body, so both receiver fields are already
        // set even though they are declared further down. Battery change is a sticky broadcast, so
        // its current value is delivered right after registering.
        application.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        application.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }
    public boolean isFlashOn() {
        return flashOn;
    }
    public void setFlashOn(boolean flashOn) {
        // Only a real change notifies listeners and rebuilds; setting the same value twice does
        // nothing.
        if (this.flashOn != flashOn) {
            this.flashOn = flashOn;
            notifyFlashState(flashOn);
            refreshNotification(LauncherApplication.getInstance(), false);
        }
    }
    public void setWifiEnabled(boolean wifiEnabled) {
        if (this.wifiEnabled != wifiEnabled) {
            this.wifiEnabled = wifiEnabled;
            refreshNotification(LauncherApplication.getInstance(), false);
        }
    }
    @NonNull
    private NotificationManager getNotificationManager() {
        // Looked up once and cached for later cancel and notify calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) LauncherApplication.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    /**
     * Plain refresh without the cancel that updateNotification can do first on Android 7.
     */
    public void refreshNotification(@Nullable Context context, boolean trackShowNotification) {
        updateNotification(context, trackShowNotification, false);
    }
    public void updateNotification(@Nullable Context context,
                                   boolean trackShowNotification,
                                   boolean lifeResetEachStart) {
        // With no context nothing is built, cancelled or tracked.
        if (context == null) {
            return;
        }
        LauncherApplication application = LauncherApplication.getInstance();
        // If the application instance is missing the main-process check is skipped and the update
        // goes ahead; in any other process the call returns without touching the notification.
        if (application != null) {
            if (!application.isMainProcess()) {
                return;
            }
        }
        SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(context);
        // A missing preferences object is treated like the preference being off: the notification
        // with id 1001 is removed and, if asked, a dismiss event is logged.
        if (sharedPreferences == null
                || !sharedPreferences.getBoolean(PREF_SHOW_NOTIFICATION_TOOL, DEFAULT_SHOW_NOTIFICATION)) {
            getNotificationManager().cancel(1001);
            if (trackShowNotification) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "tool_notification", "", "dismiss", null);
            }
            return;
        }
        // Both flags are true only on API 24 and 25 (Android 7.0 and 7.1).
        boolean renew = (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);
        boolean customView = (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1);
        try {
            // On those versions, when the caller asks for a fresh start, the old notification is
            // removed before it is posted again with the same id.
            if (renew && lifeResetEachStart) {
                getNotificationManager().cancel(1001);
            }
            // Every refresh inflates a new layout and binds every button again, so nothing from an
            // earlier notification carries over.
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(),
                    R.layout.resident_notification_layout);
            @DrawableRes
            int flashIcon;
            ToolService.ToolAction flashAction;
            if (flashOn) {
                flashIcon = R.drawable.ic_flashlight_on;
                flashAction = ToolService.ToolAction.NOTIFICATION_FLASH_OFF;
            } else {
                flashIcon = R.drawable.ic_flashlight_off;
                flashAction = ToolService.ToolAction.NOTIFICATION_FLASH_ON;
            }
            bindServiceButton(context, notificationLayout, R.id.notification_flash_container, R.id.notification_flash_image, flashIcon,
                    ToolService.class, flashAction);

            @DrawableRes
            int wifiIcon;
            ToolService.ToolAction wifiAction;
            if (wifiEnabled) {
                wifiIcon = R.drawable.ic_wifi_on;
                wifiAction = ToolService.ToolAction.NOTIFICATION_WIFI_OFF;
            } else {
                wifiIcon = R.drawable.ic_wifi_off;
                wifiAction = ToolService.ToolAction.NOTIFICATION_WIFI_ON;
            }
            bindServiceButton(context, notificationLayout, R.id.notification_wifi_container, R.id.notification_wifi_image,
                    wifiIcon, ToolService.class, wifiAction);

            bindActivityButton(context, notificationLayout, R.id.notification_theme_container, R.id.notification_theme_image,
                    R.drawable.ic_theme, ToolTargetThemeActivity.class);
            bindActivityButton(context, notificationLayout, R.id.notification_emoji_container, R.id.notification_emoji_image,
                    R.drawable.ic_emoji, ToolTargetEmojiSendingActivity.class);

            int boost = BoostStats.estimateBoostPercent(context);
            Launcher.getLaunchIntent(context, Launcher.LaunchSource.SPLASH);
            Intent boostIntent = new Intent(context, ToolTargetBoostActivity.class);
            PendingIntent boostPendingIntent = getActivityPendingIntent(context, boostIntent);
            // Exactly one bar shows the estimate: with boost 70 the yellow bar gets 70 of 100 and
            // the green one 0, while with boost 50 the yellow gets 0 and the green 50.
            int boostPbYellowProgress;
            int boostPbGreenProgress;
            // Values above the threshold go to the yellow bar, the rest to the green bar
            if (boost > BOOST_THRESHOLD) {
                boostPbYellowProgress = boost;
                boostPbGreenProgress = 0;
            } else {
                boostPbYellowProgress = 0;
                boostPbGreenProgress = boost;
            }
            notificationLayout.setProgressBar(R.id.notification_boost_image_pb_yellow, PROGRESS_MAX, boostPbYellowProgress, false);
            notificationLayout.setProgressBar(R.id.notification_boost_image_pb_green, PROGRESS_MAX, boostPbGreenProgress, false);
            bindButton(notificationLayout, R.id.notification_boost_container, R.id.notification_boost_image, R.drawable.ic_boost, boostPendingIntent);

            bindActivityButton(context, notificationLayout, R.id.notification_lucky_box_container, R.id.notification_lucky_box_image,
                    R.drawable.notification_ic_lucky_box, ToolTargetLuckyBoxActivity.class);

            CleanerAlarmHelper.scheduleAlarm(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Needed on Android 8 and later, where a notification posted to a channel that
                // does not exist is not shown; registering the same channel again on each refresh
                // does not reset it.
                getNotificationManager().createNotificationChannel(new NotificationChannel("Tools",
                        context.getString(R.string.notification_channel_tools), NotificationManager.IMPORTANCE_LOW));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    "Tools");
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSmallIcon(R.drawable.ic_notification_small_icon)
                    .setContentTitle(context.getString(com.obtetix.lib.cw.R.string.app_name))
                    .setContentText(context.getString(com.obtetix.lib.cw.R.string.app_name));
            // On Android 7 the layout is set through setCustomContentView, on other versions
            // through setContent.
            if (customView) {
                builder.setCustomContentView(notificationLayout);
            } else {
                builder.setContent(notificationLayout);
            }
            Intent launcherActivity = newIntentFor(context, Launcher.class);
            // NEW_TASK is needed because the launcher is started from the notification, outside
            // any activity.
            launcherActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(getActivityPendingIntent(context, launcherActivity));

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            // Ongoing keeps the notification from being swiped away, and alert-once with no sound
            // keeps repeated refreshes under id 1001 silent.
            builder.setOnlyAlertOnce(true)
                    .setSound(null)
                    .setOngoing(true);

            Notification notification = builder.build();
            // Posting with the same id 1001 replaces the existing notification rather than adding
            // another one.
            getNotificationManager().notify(1001, notification);
            if (trackShowNotification) {
                LauncherTracker.trackEvent(context, "tool_notification", "", "show", null);
            }
        } catch (Exception e) {
            // Any failure while building or posting is logged and the notification is left as it
            // was; the show event is then not tracked.
            Crashlytics.logException(e);
        }
    }
    /**
     * Create a new {@link Intent} instance that will be used for targets of
     * pending intents in notification
     *
     * @param context the context to dispatch the target intent
     * @param target the class of the target components
     * @return new {@link Intent} to use for pending intent
     */
    @NonNull
    private Intent newIntentFor(@NonNull Context context, @NonNull Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        return intent;
    }
    /**
     * Bind the specified activity to the button
     *
     * @param context the context to create {@link PendingIntent}
     * @param notificationLayout the notification layout
     * @param buttonContainerId the button container id
     * @param buttonImageId the image button id
     * @param drawableRes the drawable resource id for the button
     * @param activityClass the target activity class
     */
    private void bindActivityButton(@NonNull Context context,
                                    @NonNull RemoteViews notificationLayout,
                                    @IdRes int buttonContainerId,
                                    @IdRes int buttonImageId,
                                    @DrawableRes int drawableRes,
                                    @NonNull Class<?> activityClass) {
        Intent intent = newIntentFor(context, activityClass);
        // Activities started from a notification need NEW_TASK because no activity context
        // launches them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = getActivityPendingIntent(context, intent);
        bindButton(notificationLayout, buttonContainerId, buttonImageId, drawableRes, pendingIntent);
    }
    /**
     * Bind the specified service to the button
     *
     * @param context the context to create {@link PendingIntent}
     * @param notificationLayout the notification layout
     * @param buttonContainerId the button container id
     * @param buttonImageId the image button id
     * @param drawableRes the drawable resource id for the button
     * @param serviceClass the target service class
     * @param toolName tool name to dispatch with the intent
     */
    private void bindServiceButton(@NonNull Context context,
                                   @NonNull RemoteViews notificationLayout,
                                   @IdRes int buttonContainerId,
                                   @IdRes int buttonImageId,
                                   @DrawableRes int drawableRes,
                                   @NonNull Class<?> serviceClass,
                                   @NonNull ToolService.ToolAction toolName) {
        Intent intent = newIntentFor(context, serviceClass);
        // Flash-on and flash-off intents target the same service, so the enum name in the action
        // is what tells them apart.
        intent.setAction(toolName.name());
        PendingIntent pendingIntent = getServicePendingIntent(context, intent);
        bindButton(notificationLayout, buttonContainerId, buttonImageId, drawableRes, pendingIntent);
    }
    /**
     * Create a {@link PendingIntent} instance that dispatches to the specified intent.
     *
     * @param context the context to create {@link PendingIntent} instance
     * @return pending intent that wraps the specified intent
     */
    private PendingIntent getActivityPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        // The current time cast to int is used as the request code, so each call normally gets its
        // own code; FLAG_UPDATE_CURRENT replaces the extras of a matching earlier intent, and
        // FLAG_IMMUTABLE keeps senders from changing it.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    private PendingIntent getServicePendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    /**
     * Bind the specified pending intent to the button view
     *
     * @param notificationLayout the notification layout
     * @param buttonContainerId the button container id
     * @param buttonImageId the image button id
     * @param drawableRes the drawable resource id for the button
     * @param pendingIntent the pending intent to dispatch when the button was clicked
     */
    private void bindButton(@NonNull RemoteViews notificationLayout,
                            @IdRes int buttonContainerId,
                            @IdRes int buttonImageId,
                            @DrawableRes int drawableRes,
                            @NonNull PendingIntent pendingIntent) {
        // The icon is set on the image view while the click target is the surrounding container,
        // so taps anywhere in the container fire the intent.
        notificationLayout.setImageViewResource(buttonImageId, drawableRes);
        notificationLayout.setOnClickPendingIntent(buttonContainerId, pendingIntent);
    }
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int oldLevel = batteryLevel;
            // The level is scaled to a percentage: rawLevel 45 with scale 50 gives 90.
            batteryLevel = (int) (rawLevel * 100f / scale);
            // The extra is in tenths of a degree; the stored value is the default, so a broadcast
            // without it leaves the temperature unchanged.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, batteryTemperature);
            // The compound assignment truncates back to int, so 331 tenths becomes 33 degrees.
            temp *= 0.1f;
            if (temp != batteryTemperature) {
                int delta = Math.abs(temp - batteryTemperature);
                // The first reading is always taken. After that, a reading 10 or more degrees away
                // from the last accepted one is dropped and listeners are not told. With a stored
                // 33, a reading of 43 is ignored, but 42 is accepted.
                if (delta < 10 || !batteryTemperatureRead) {
                    batteryTemperature = temp;
                    notifyBatteryTemperature(temp);
                }
            }
            // Set after the first check, so only the very first broadcast skips the 10-degree
            // filter.
            batteryTemperatureRead = true;
            // Listeners hear about the level only when the scaled percentage differs from the
            // previous one.
            if (oldLevel != batteryLevel) {
                notifyBatteryLevel(rawLevel);
            }
        }
    };
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Wi-Fi state action is handled; setWifiEnabled rebuilds the notification
            // only if the state really changed.
            if (intent != null && WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                setWifiEnabled(WifiStateReader.isWifiEnabled(context));
            }
        }
    };
    public int getBatteryLevel() {
        return batteryLevel;
    }
    private final List<BatteryListener> batteryListeners = new ArrayList<>();
    public interface BatteryListener {
        void onBatteryLevelChanged(int newLevel);

        void onBatteryTemperatureChanged(int newTemperature);
    }
    /**
     * Battery listeners are held strongly, unlike flash listeners, so each one stays registered
     * until removeBatteryListener is called.
     */
    public void addBatteryListener(BatteryListener listener) {
        synchronized (batteryListeners) {
            batteryListeners.add(listener);
        }
    }
    public void removeBatteryListener(BatteryListener listener) {
        synchronized (batteryListeners) {
            batteryListeners.remove(listener);
        }
    }
    /**
     * Called from batteryReceiver on the thread that delivers the broadcast, holding the list lock
     * during every callback.
     */
    private void notifyBatteryLevel(int newLevel) {
        synchronized (batteryListeners) {
            for (BatteryListener listener : batteryListeners) {
                listener.onBatteryLevelChanged(newLevel);
            }
        }
    }
    private void notifyBatteryTemperature(int newTemperature) {
        synchronized (batteryListeners) {
            for (BatteryListener listener : batteryListeners) {
                listener.onBatteryTemperatureChanged(newTemperature);
            }
        }
    }
}
