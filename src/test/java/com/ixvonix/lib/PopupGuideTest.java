/*
 * Drives PopupGuideManager's guide windows, raised by a package removal, by a power disconnect,
 * and on the home screen. Each kind is limited per day by a count read from a Firebase Remote
 * Config key that the test sets, and the keys are cleared after every test. Windows are found by
 * scanning the views added to a window manager for a tryBtn, and what their buttons do is checked
 * through the next started activity. Both managers are single instances, so the setup resets them
 * by reflection before each test and grants the overlay permission.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's guide windows as PopupGuideManager runs them: after an uninstall and on the home
 * screen, within the remote daily limit, their buttons opening the cleaner screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The manager keeps the first test's context and the window manager its shown window. */
    @Before
    public void freshManagers() throws Exception {
        // Nulling the static field makes the next getInstance(app) build a new manager that holds
        // this test's application.
        Field instance = PopupGuideManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing shownWindow stops a window left from an earlier test from counting as already
        // shown.
        Field shown = CWGuideWindowManager.class.getDeclaredField("shownWindow");
        shown.setAccessible(true);
        shown.set(CWGuideWindowManager.getInstance(), null);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void clearConfig() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    /**
     * Collects every view added to the given window manager that contains a tryBtn; other added
     * views are skipped, so an empty list means no guide window is up.
     */
    private static List<View> windows(WindowManager windowManager) {
        List<View> found = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.tryBtn) != null) {
                found.add(view);
            }
        }
        return found;
    }

    /** An uninstall offers the cleaner (its button opens it); once shown, the daily limit of 1 holds it back. */
    @Test
    public void uninstallWindowOpensCleanerWithinDailyLimit() {
        // The receivers must be registered before any broadcast, or nothing reacts to it.
        PopupGuideManager.getInstance(app).registerReceivers();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"));
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        // The remote limit's default is 0: no window
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(windowManager).isEmpty());

        // With the limit set to 1, the same removal broadcast now brings up exactly one window.
        FirebaseRemoteConfig.setValueForTest("uninstall_app_popup_count", "1");
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        // The click removes the window with no idling needed, since the list is empty right after,
        // and it starts MCCleanerActivity.
        windows(windowManager).get(0).findViewById(R.id.tryBtn).performClick();
        assertTrue(windows(windowManager).isEmpty());
        assertEquals(MCCleanerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second window on the same day would exceed the limit of 1, so this removal shows
        // nothing.
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows(windowManager).isEmpty());
    }

    /** Unplugging the charger opens the battery result; once shown, the daily limit of 1 holds it back. */
    @Test
    public void unplugOpensBatteryResultWithinDailyLimit() {
        // The limit is set before registering so that the first unplug already falls within it.
        FirebaseRemoteConfig.setValueForTest("uncharged_popup_count", "1");
        PopupGuideManager.getInstance(app).registerReceivers();
        Intent unplugged = new Intent(Intent.ACTION_POWER_DISCONNECTED);
        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        // The unplug path starts MCBatteryResultActivity directly instead of adding a window.
        assertEquals(MCBatteryResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The application may have registered its own manager as well.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(unplugged);
        shadowOf(Looper.getMainLooper()).idle();
        // A second unplug on the same day exceeds the limit of 1, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The clean window shows over the home screen only; its button opens the boost screen. */
    @Test
    public void cleanWindowOnlyOnHomeScreen() {
        FirebaseRemoteConfig.setValueForTest("clean_app_popup_count", "1");
        // Called with the application context and false, the manager must show nothing, because no
        // home screen is in front.
        PopupGuideManager.getInstance(app).maybeShowLogWindow(app, false);
        assertTrue(windows(app.getSystemService(WindowManager.class)).isEmpty());

        // Setting up a Launcher brings up the clean window on the launcher's own window manager,
        // and exactly one window is expected there.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        List<View> shown = windows(launcher.getWindowManager());
        assertEquals(1, shown.size());
        shown.get(0).findViewById(R.id.tryBtn).performClick();
        // The window's button starts MCBoostActivity from the launcher, not the cleaner screen
        // that the uninstall window opens.
        assertEquals(MCBoostActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
