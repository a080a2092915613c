/*
 * Checks the recent apps list. Apps tapped on the workspace are recorded by the launcher's recent
 * apps manager, newest first and once per app, and a newly built launcher reads the same list
 * back. A set stored under the "recent_apps" preference key is taken over, and an entry that can't
 * be read is skipped. The idle helper runs the AppChooserListener worker looper and the main
 * looper in turn, so work passed between them finishes before each assertion.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RecentAppsInfo;
import com.test.launcher.vn.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecentAppsTest {

    @Test
    public void appsStartedFromTheHomeScreenAreRecentNewestFirstOncePerAppAfterRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String app : new String[] {"Camera", "Clock", "Maps"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // Taps go Maps, Clock, Maps. The second Maps tap moves Maps back to the front instead of
        // adding a copy, which gives Maps then Clock and a size of 2.
        for (String app : new String[] {"Maps", "Clock", "Maps"}) {
            HomeScreenTest.findText(launcher.getWorkspace(), app).performClick();
            idle();
            // the store orders by the wall clock: taps a few milliseconds apart, as a user's are
            Thread.sleep(5);
        }
        RecentAppsInfo recent = launcher.getRecentAppsManager().getRecentAppsInfo();
        assertEquals(2, recent.size());
        assertEquals("Maps", recent.getContents().get(0).title.toString());
        assertEquals("Clock", recent.getContents().get(1).title.toString());

        // A second launcher built over the same app state must load the same two entries, so the
        // list is stored and not just held in memory.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        recent = launcher.getRecentAppsManager().getRecentAppsInfo();
        assertEquals(2, recent.size());
        assertEquals("Maps", recent.getContents().get(0).title.toString());
    }

    @Test
    public void recentAppsKeptByAnOlderVersionAreTakenOverDespiteABrokenEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceApps.install(context, "com.example.maps", "Maps");
        // the list as an older version saved it, one entry of it unreadable
        PreferenceHelper.getPreferences(context).edit().putStringSet("recent_apps",
                new HashSet<>(Arrays.asList("com.example.maps/.MainActivity", "garbage"))).commit();
        // Of the two stored strings, only the Maps component matches an installed app. The other
        // is dropped, and the load still yields one entry.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        RecentAppsInfo recent = launcher.getRecentAppsManager().getRecentAppsInfo();
        assertEquals(1, recent.size());
        assertEquals("Maps", recent.getContents().get(0).title.toString());
    }

    /**
     * The helper idles the worker, then the main looper, twice. A result the worker posts to the
     * main looper, or a task the main thread hands back to the worker, runs in the second round.
     * Each main pass also runs posts delayed by up to one second.
     */
    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
