/*
 * Drives the lock screen end to end through preference changes, screen broadcasts, button clicks
 * and alarm broadcasts. Each test observes three things: the DaemonJobService job in JobScheduler,
 * the LockState that KeyguardRuntime reports, and the overlay container views. Static singletons
 * are nulled by reflection before every test, and Remote Config values are cleared after it, so no
 * state carries between tests. screenOff is the shared setup: it starts the daemon, sends screen
 * off and waits until the wallpaper is drawn. daemonJob and refreshAlarm find scheduled work by
 * the class name of its target component and return null when none exists.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.WindowManager;

import com.android.launcher3.lockscreen.DefaultLockScreen;
import com.android.launcher3.lockscreen.receiver.LockerFirebaseUpdateReceiver;
import com.android.launcher3.lockscreen.service.DaemonJobService;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBoostActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The lock screen as the program runs it: the lock preference starts the daemon, screen off shows
 * the overlay over DefaultLockScreen, its buttons open their screens, the 12 h alarm refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class LockChainTest {
    /**
     * The test application whose JobScheduler, AlarmManager and package manager every check reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The process-wide singletons of the chain hold the first test's context: start each test fresh. */
    @Before
    public void freshChain() throws Exception {
        // Each pair is a class name and one of its static fields. Setting the field to null makes
        // the next getInstance, or the next registration, build fresh state bound to this test's
        // application.
        for (String[] f : new String[][]{{"com.ixvonix.lib.LockScheduler", "instance"},
                {"com.ixvonix.lib.KeyguardViewController", "instance"},
                {"com.ixvonix.lib.BatteryReceiver", "registered"},
                {DaemonJobService.class.getName(), "screenReceiver"}}) {
            // A renamed field throws here and fails every test at setup, rather than leaving stale
            // state behind.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // Field.set with a null target works only for static fields.
            field.set(null, null);
        }
        // Overlays are allowed by default; noOverlayPermissionNoLockScreen revokes the permission
        // itself after the daemon has started.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void clearConfig() {
        // Removes locker_force_switch = "on", set by refreshAlarmAppliesRemoteSwitch, so later
        // tests see the default.
        FirebaseRemoteConfig.clearValuesForTest();
    }

    /**
     * Returns the pending job whose service is DaemonJobService, or null; null is how the tests
     * check that the daemon is not scheduled.
     */
    private JobInfo daemonJob() {
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(DaemonJobService.class.getName())) {
                return job;
            }
        }
        return null;
    }

    /** Lock on (the preference, or a wallpaper set for the lock screen) schedules the daemon; off cancels it. */
    @Test
    public void lockPreferenceStartsAndStopsDaemon() {
        // The scheduler exists first, and no job is pending until the preference turns the lock
        // on.
        LockScheduler.getInstance(app);
        assertNull(daemonJob());
        LockerPrefs.setLockOn(true);
        assertNotNull(daemonJob());
        LockerPrefs.setLockOn(false);
        assertNull(daemonJob());

        // With the scheduler registered as listener, setting a wallpaper through the registry is
        // expected to turn the lock on and schedule the daemon, with no direct preference call.
        LibConfig.registerNativeListener(LockScheduler.getInstance(app));
        // A 4×4 bitmap is enough for loadWallpaper to return non-null.
        assertTrue(WallpaperHelper.setWallpaperViaRegistry(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(LockerPrefs.isLockOn());
        assertNotNull(LockerPrefs.loadWallpaper(app));
        assertNotNull(daemonJob());
    }

    /** Starts the daemon job and turns the screen off; returns the runtime once the wallpaper shows. */
    private KeyguardRuntime screenOff() {
        LockerPrefs.setLockOn(true);
        // The job is started by hand with null parameters, so onStartJob must not read them; this
        // registers the screen receiver that the broadcast below reaches.
        Robolectric.buildService(DaemonJobService.class).create().get().onStartJob(null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        KeyguardRuntime runtime = LockScheduler.getInstance(app).getRuntime();
        ImageView wallpaper = null;
        // The wallpaper is read on a worker thread: up to 5 s
        for (int i = 0; i < 250 && (wallpaper == null || wallpaper.getDrawable() == null); i++) {
            // Each round drains the main looper so the worker's posted result can set the
            // drawable; 250 rounds of 20 ms give the 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            // The container is null until the lock screen has been built, so the view lookup waits
            // for it.
            wallpaper = runtime.getContainer() == null ? null : (ImageView) runtime.getContainer().findViewById(R.id.img_wallpaper);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(wallpaper.getDrawable());
        return runtime;
    }

    /** Screen off locks: DefaultLockScreen starts and registers, the overlay with the swipe is in its window; a full swipe unlocks. */
    @Test
    public void screenOffShowsLockScreen() {
        KeyguardRuntime runtime = screenOff();
        // getPresenter returns the LockState; LOCKED right after screen off.
        assertEquals(KeyguardRuntime.LockState.LOCKED, runtime.getPresenter());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultLockScreen.class.getName(), started.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the activity is
        // built from the captured intent; assertSame shows that its lifecycle registered it with
        // the runtime.
        DefaultLockScreen activity = Robolectric.buildActivity(DefaultLockScreen.class, started).setup().get();
        assertSame(activity, runtime.getWorkspace());
        // A non-null parent means the container is attached to a window.
        assertNotNull(runtime.getContainer().getParent());
        assertTrue(runtime.getModel().isShowing());
        assertNotNull(runtime.getContainer().findViewById(R.id.unlock));
        // The banner from the ad stand-in
        assertEquals(1, ((ViewGroup) runtime.getContainer().findViewById(R.id.ad_container)).getChildCount());

        // Screen on comes before the swipe, matching the order a user would produce.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        View swipe = runtime.getContainer().findViewById(R.id.unlock);
        // With a width of 600 the unlock threshold is a third, 200 px, so the 400 px drag passes
        // it (see LockScreenTest.swipeUnlocksOnlyPastAThird).
        swipe.layout(0, 0, 600, 1000);
        LockScreenTest.drag((com.android.launcher3.lockscreen.view.custom.SwipeView) swipe, 400);
        assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
    }

    /** Boost, junk, battery and theme open their screens and unlock; settings' confirm turns the lock off. */
    @Test
    public void buttonsOpenScreensAndSettingsStopsDaemon() {
        // Each entry pairs a button id with the activity its click must start.
        Object[][] buttons = {{R.id.btn_boost, MCBoostActivity.class}, {R.id.btn_junk, MCCleanerActivity.class},
                {R.id.btn_battery, MCBatteryActivity.class}, {R.id.iv_locker_theme, ThemeCenterActivity.class}};
        for (Object[] button : buttons) {
            // Each click unlocks, so every button gets a fresh lock.
            KeyguardRuntime runtime = screenOff();
            // Drops the DefaultLockScreen start, so the next started activity is the button's
            // target.
            shadowOf(app).clearNextStartedActivities();
            runtime.getContainer().findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
            // Advancing 5 s lets the delayed teardown run, after which the runtime no longer holds
            // a container.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            assertNull(runtime.getContainer());
        }

        // The device's package manager holds this app's icon, which the lock screen shows.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        KeyguardRuntime runtime = screenOff();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        runtime.getContainer().findViewById(R.id.iv_setting).performClick();
        // The settings menu opens in a window of its own, so its label is searched across every
        // view the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        ArrayList<View> label = new ArrayList<>();
        for (View window : windows) {
            window.findViewsWithText(label, app.getString(R.string.lock_screen_toolbar_setting), View.FIND_VIEWS_WITH_TEXT);
        }
        ((View) label.get(0).getParent()).performClick();
        // Confirming is expected to turn the lock off, cancel the daemon and unlock, all of which
        // is checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(LockerPrefs.isLockOn());
        assertNull(daemonJob());
        assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
    }

    /**
     * Returns the alarm whose PendingIntent targets LockerFirebaseUpdateReceiver, or null.
     */
    private ShadowAlarmManager.ScheduledAlarm refreshAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (LockerFirebaseUpdateReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The 12 h alarm: until the user changed the setting, Remote Config's force switch (default off) sets the lock. */
    @Test
    public void refreshAlarmAppliesRemoteSwitch() {
        LockerPrefs.setLockOn(true);
        LockScheduler.getInstance(app);
        ShadowAlarmManager.ScheduledAlarm alarm = refreshAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // More than 11 h ahead fits a 12 h period while leaving room for the time between
        // scheduling and this check.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + TimeUnit.HOURS.toMillis(11));

        // Once the user has changed the setting, the refresh must leave the lock as the user set
        // it.
        LockerPrefs.setUserModifySetting(true);
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockerPrefs.isLockOn());

        LockerPrefs.setUserModifySetting(false);
        // The alarm is cancelled first, so a non-null refreshAlarm afterwards proves the receiver
        // scheduled the next one.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        // No user change and the remote switch at its default (off): the refresh turns the lock
        // off and the daemon is cancelled.
        assertFalse(LockerPrefs.isLockOn());
        assertNull(daemonJob());
        assertNotNull(refreshAlarm());

        // The remote value "on" turns the lock back on and schedules the daemon again.
        FirebaseRemoteConfig.setValueForTest("locker_force_switch", "on");
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockerPrefs.isLockOn());
        assertNotNull(daemonJob());
    }

    /** Without the overlay permission screen off shows nothing and turns the lock off. */
    @Test
    public void noOverlayPermissionNoLockScreen() {
        LockerPrefs.setLockOn(true);
        Robolectric.buildService(DaemonJobService.class).create().get().onStartJob(null);
        // The permission is revoked only after the daemon is running, so only the screen-off path
        // sees it missing.
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        KeyguardRuntime runtime = LockScheduler.getInstance(app).getRuntime();
        assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
        // Nothing is started: no DefaultLockScreen intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LockerPrefs.isLockOn());
        assertNull(daemonJob());
    }

    /** LOCKED pauses (overlay hidden), a new intent relocks from PAUSED, stop unlocks; UNLOCKED ignores pause and stop. */
    @Test
    public void lockStates() {
        KeyguardRuntime runtime = screenOff();
        // onResume while LOCKED moves to PAUSED; the idle that follows applies the overlay
        // removal, so the parent is null.
        runtime.onResume();
        assertEquals(KeyguardRuntime.LockState.PAUSED, runtime.getPresenter());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(runtime.getContainer().getParent());
        // stop while PAUSED keeps PAUSED; only LOCKED unlocks on stop.
        runtime.stop();
        assertEquals(KeyguardRuntime.LockState.PAUSED, runtime.getPresenter());

        // onNewIntent relocks from PAUSED and the overlay is attached again after idling.
        runtime.onNewIntent();
        assertEquals(KeyguardRuntime.LockState.LOCKED, runtime.getPresenter());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(runtime.getContainer().getParent());

        // stop from LOCKED unlocks; a later onResume cannot move UNLOCKED anywhere.
        runtime.stop();
        assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
        runtime.onResume();
        assertEquals(KeyguardRuntime.LockState.UNLOCKED, runtime.getPresenter());
    }
}
