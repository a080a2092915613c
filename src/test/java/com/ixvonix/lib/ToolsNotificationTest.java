/*
 * Drives the tools notification from the launcher settings switch through each of its buttons, and
 * the cleaner prompts posted by the check alarm, all under Robolectric shadows. Each test starts
 * from a new ToolNotificationManager, with a sticky battery broadcast already in place so the
 * manager sees a low, hot battery as soon as it registers. Posted notifications are read back from
 * the shadow NotificationManager, and every click is followed by idling the main looper so the
 * resulting activity or service start can be read from the shadow application.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.SettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.tools.ToolService;
import com.android.launcher3.tools.ToolTargetBoostActivity;
import com.android.launcher3.tools.ToolTargetEmojiSendingActivity;
import com.android.launcher3.tools.ToolTargetLuckyBoxActivity;
import com.android.launcher3.tools.ToolTargetThemeActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The tools notification with its buttons, and the cleaner prompts its alarm posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadowed system service whose posted notifications and channels the helpers inspect.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    /** The manager keeps the first test's receivers and notification service: start each test with a new one. */
    @Before
    public void freshManager() throws Exception {
        // Sticky, so receivers registered afterwards still get it: level 5 of scale 100 is 5 %,
        // and temperature 400 in the broadcast's tenths of a degree is 40.0 °C, past the 10 % and
        // 38 degree marks the prompts use.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
        Field instance = ToolNotificationManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the singleton field forces getInstance to build a fresh manager that registers
        // in this test's application.
        instance.set(null, null);
        ToolNotificationManager.getInstance();
        // Runs whatever the new manager queued on the main looper, so its state is settled before
        // the test starts clicking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View toolsNotification() {
        Notification notification = shown(1001);
        // Inflates the notification's RemoteViews into a throwaway parent so its buttons can be
        // found and clicked; null when nothing is shown under id 1001.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    /** The notification posted under this id as the system shows it: not at all on a channel that doesn't exist. */
    private Notification shown(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        return notification == null || notifications.getNotificationChannel(notification.getChannelId()) == null
                ? null : notification;
    }

    private String click(View notification, int button) {
        notification.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the next started activity, so each click's result is checked on its own; null
        // if the click started none.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null ? started.getComponent().getClassName() : null;
    }

    /** The launcher settings' switch cancels and posts it; page buttons open their pages, flashlight and Wi-Fi go through ToolService. */
    @Test
    public void toolsNotificationPostedWithItsTargets() {
        View toolsSwitch = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switch_tools_notification);
        // The first click turns the setting off and the notification must disappear; the second
        // turns it back on and it must be shown again.
        toolsSwitch.performClick();
        assertNull(toolsNotification());
        toolsSwitch.performClick();
        View view = toolsNotification();
        assertEquals(ToolTargetThemeActivity.class.getName(), click(view, R.id.notification_theme_container));
        assertEquals(ToolTargetEmojiSendingActivity.class.getName(), click(view, R.id.notification_emoji_container));
        assertEquals(ToolTargetBoostActivity.class.getName(), click(view, R.id.notification_boost_container));
        assertEquals(ToolTargetLuckyBoxActivity.class.getName(), click(view, R.id.notification_lucky_box_container));

        // The theme target activity only forwards: it starts the theme center and finishes itself.
        Activity theme = Robolectric.buildActivity(ToolTargetThemeActivity.class).setup().get();
        assertEquals(ThemeCenterActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        assertTrue(theme.isFinishing());

        view.findViewById(R.id.notification_wifi_container).performClick();
        Intent wifi = shadowOf(app).getNextStartedService();
        assertEquals(ToolService.ToolAction.NOTIFICATION_WIFI_ON.name(), wifi.getAction());
        // Robolectric only records startService, so the captured intent is replayed into a
        // ToolService built by hand for the action to take effect.
        Robolectric.buildService(ToolService.class, wifi).create().startCommand(0, 1);
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());
        // The notification is inflated again because its button intents are fixed when it is
        // posted; with Wi-Fi now on, the same button must ask for OFF.
        toolsNotification().findViewById(R.id.notification_wifi_container).performClick();
        assertEquals(ToolService.ToolAction.NOTIFICATION_WIFI_OFF.name(), shadowOf(app).getNextStartedService().getAction());

        toolsNotification().findViewById(R.id.notification_flash_container).performClick();
        Intent flash = shadowOf(app).getNextStartedService();
        assertEquals(ToolService.ToolAction.NOTIFICATION_FLASH_ON.name(), flash.getAction());
        // No camera: the torch stays off, and so does the notification's flashlight.
        Robolectric.buildService(ToolService.class, flash).create().startCommand(0, 1);
        assertFalse(ToolNotificationManager.getInstance().isFlashOn());
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // A camera with default characteristics gives the torch call an id "0", so replaying the
        // same intent now turns the torch and the manager's flash state on.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Robolectric.buildService(ToolService.class, flash).create().startCommand(0, 1);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(ToolNotificationManager.getInstance().isFlashOn());
    }

    /** The check alarm posts the prompts (cooler at 38 degrees, battery at 10 %); a prompt opens its page. */
    @Test
    public void alarmPostsCleanerPromptsThatOpenTheirPages() {
        // Scheduling only registers the alarm; the test fires it by hand by sending the broadcast
        // intent saved in the alarm's PendingIntent.
        CleanerAlarmHelper.scheduleAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(check);
        shadowOf(Looper.getMainLooper()).idle();
        // Three prompts, under ids 1 to 3, are expected from the battery state set up in
        // freshManager.
        for (int id = 1; id <= 3; id++) {
            assertNotNull(shown(id));
        }
        // The prompt's content intent is a broadcast, so it is sent directly, and its receiver
        // must start the cleaner activity.
        app.sendBroadcast(shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MCCleanerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Checked again within a day: nothing new
        notifications.cancelAll();
        app.sendBroadcast(check);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1));
    }

    /** Not within 6 hours of the first launch. */
    @Test
    public void noPromptsRightAfterFirstLaunch() {
        // Five hours ago is inside the six hour window; the check is called directly instead of
        // through the alarm.
        LauncherPrefs.getInstance().setFirstLaunchTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(5));
        PromptToNotifyCleanerHelper.checkToPromptToNotifyCleaner(app);
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
