package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.android.launcher3.AppInfo;
import com.test.launcher.vn.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final IconCache iconCache = IconCache.getInstance(context);

    private AppInfo app(ComponentName component) {
        LauncherActivityInfoCompat info = PackageWatcher.getInstance(context).resolveActivity(
                new android.content.Intent().setComponent(component), UserHandleCompat.myUserHandle());
        return new AppInfo(context, info, UserHandleCompat.myUserHandle(), iconCache);
    }

    /** Runs the queued work; the next add gets a later wall-clock stamp than this one. */
    private static void idle() throws InterruptedException {
        long stamp = System.currentTimeMillis();
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (System.currentTimeMillis() <= stamp) {
            Thread.sleep(2);
        }
    }

    private static List<String> packages(RecentAppsManager manager) {
        List<String> names = new ArrayList<>();
        for (AppInfo info : manager.getRecentAppsInfo().getContents()) {
            names.add(info.componentName.getPackageName());
        }
        return names;
    }

    @Test
    public void lastOpenedAppComesFirstAndStaysFirstAfterReload() throws Exception {
        ComponentName maps = DeviceApps.install(context, "com.example.maps", "Maps");
        ComponentName clock = DeviceApps.install(context, "com.example.clock", "Clock");
        RecentAppsManager manager = new RecentAppsManager(context, iconCache);
        manager.add(app(maps));
        idle();
        manager.add(app(clock));
        idle();
        manager.add(app(maps));
        idle();
        assertEquals(java.util.Arrays.asList("com.example.maps", "com.example.clock"), packages(manager));

        RecentAppsManager reloaded = new RecentAppsManager(context, iconCache);
        reloaded.loadRecentApps();
        idle();
        assertEquals(java.util.Arrays.asList("com.example.maps", "com.example.clock"), packages(reloaded));
    }

    @Test
    public void uninstalledAppIsDroppedOnReload() throws Exception {
        ComponentName maps = DeviceApps.install(context, "com.example.maps", "Maps");
        ComponentName clock = DeviceApps.install(context, "com.example.clock", "Clock");
        RecentAppsManager manager = new RecentAppsManager(context, iconCache);
        manager.add(app(maps));
        idle();
        manager.add(app(clock));
        idle();
        shadowOf(context.getPackageManager()).removePackage("com.example.clock");

        RecentAppsManager reloaded = new RecentAppsManager(context, iconCache);
        reloaded.loadRecentApps();
        idle();
        assertEquals(java.util.Arrays.asList("com.example.maps"), packages(reloaded));
    }
}
