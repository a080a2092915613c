/*
 * Drives the performance dashboard. Memory figures set on the shadowed ActivityManager flow
 * through PerformanceDashboardHelper's loadPerformanceData to every registered listener; here the
 * listener passes each PerformanceInfo to the view, whose dials show the share in use and a normal
 * or warning state. The dashboard page beside the workspace pages is found by type. Its recommend
 * panels are filled from ThemeStoreTestServer, and its wallpaper background is checked for blur in
 * native graphics mode.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Context;

import com.android.launcher3.dashboard.view.DashboardView;
import com.ixvonix.lib.BlurWallpaperManager;
import com.ixvonix.lib.DashboardRecommendPanelView;
import com.ixvonix.lib.DegreeView;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.android.launcher3.dashboard.view.PerformanceDashboardView;
import com.ixvonix.lib.PerformanceDashboardHelper;
import com.ixvonix.lib.PerformanceInfo;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PerformanceDashboardTest {

    @Test
    public void dashboardShowsTheDevicesMemoryAndBatteryAndItsButtonsCallTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        setMemory(context, 1000L << 20, 100L << 20);
        // The view is final so the listener's anonymous class can hand each update to it.
        final PerformanceDashboardView view = new PerformanceDashboardView(context);
        PerformanceDashboardHelper.PerformanceListener listener = new PerformanceDashboardHelper.PerformanceListener() {
            @Override
            public void onPerformanceInfoUpdated(PerformanceInfo info) {
                view.setPerformanceInfo(info);
            }
        };
        PerformanceDashboardHelper.getInstance().addListener(listener);
        // loadPerformanceData reaches the listener before it returns, since the degree is asserted
        // with no idling. With 100 of 1000 MiB free, 900 MiB are in use, so the memory dial reads
        // 90 and is not normal.
        PerformanceDashboardHelper.getInstance().loadPerformanceData();
        DegreeView ram = (DegreeView) view.findViewById(R.id.performance_degree);
        assertEquals(90f, ram.getDegree(), 0.01f);
        assertFalse(ram.isNormal());

        setMemory(context, 1000L << 20, 500L << 20);
        PerformanceDashboardHelper.getInstance().loadPerformanceData();
        // With 500 of 1000 MiB free, 50 percent is in use and counts as normal, so the warning
        // threshold lies somewhere above 50 and at or below 90.
        assertEquals(50f, ram.getDegree(), 0.01f);
        assertTrue(ram.isNormal());

        DegreeView battery = (DegreeView) view.findViewById(R.id.battery_degree);
        // A battery level of 51 is normal and 50 is not, so a level of exactly 50 already counts
        // as low.
        view.setBatteryLevel(51);
        assertTrue(battery.isNormal());
        view.setBatteryLevel(50);
        assertFalse(battery.isNormal());

        final StringBuilder clicks = new StringBuilder();
        view.setPerformanceDashboardListener(new PerformanceDashboardView.PerformanceDashboardListener() {
            public void onPerformanceClick() { clicks.append("boost "); }
            public void onJunkCleanerClick() { clicks.append("junk "); }
            public void onCpuCoolerClick() { clicks.append("cooler "); }
            public void onBatteryClick() { clicks.append("battery "); }
        });
        // The buttons are clicked in a fixed order and the buffer must list the callbacks in that
        // same order, which proves each button is wired to its own callback.
        for (int id : new int[] {R.id.btn_trigger_boost, R.id.btn_trigger_junk_cleaner,
                R.id.btn_trigger_cpu_cooler, R.id.btn_trigger_battery}) {
            view.findViewById(id).performClick();
        }
        assertEquals("boost junk cooler battery ", clicks.toString());
    }

    @Test
    public void dashboardPageLeftOfTheWorkspaceShowsTheStoresThemesAndOpensTheCleaners() throws Exception {
        ThemeStoreTestServer.start();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Workspace workspace = launcher.getWorkspace();
        // The launcher opens on page index 0, and setCurrentItem(0, false) stays there without
        // animation before the dashboard is looked up.
        assertEquals(0, workspace.getCurrentPage());
        workspace.setCurrentItem(0, false);
        DashboardView dashboard = dashboard(launcher);
        DashboardRecommendPanelView themes = dashboard.getMRecommendThemePanel();
        // The panel becomes visible only once the store's reply has arrived, so the test waits on
        // visibility rather than on a fixed delay.
        ThemeStoreTestServer.waitFor(() -> themes.getVisibility() == View.VISIBLE);
        ViewGroup items = (ViewGroup) themes.findViewById(R.id.recommend_items);
        assertEquals("Blue Launcher Theme", ((TextView) items.getChildAt(0)).getText().toString());
        DashboardRecommendPanelView wallpapers = dashboard.getMRecommendLiveWallpaperPanel();
        ThemeStoreTestServer.waitFor(() -> wallpapers.getVisibility() == View.VISIBLE);

        // Tapping the first theme starts LauncherDetailActivity for a result. The junk cleaner
        // button's start shows up on the application's shadow, not the launcher's, so it is read
        // there.
        items.getChildAt(0).performClick();
        assertEquals(LauncherDetailActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivityForResult().intent.getComponent().getClassName());
        dashboard.findViewById(R.id.btn_trigger_junk_cleaner).performClick();
        assertEquals(MCCleanerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardPageShowsThePictureWallpaperBlurred() throws Exception {
        // a wallpaper black on the left half, white on the right: one sharp edge
        int[] colors = new int[160 * 240];
        // Index i lies in column i % 160, so columns 0 to 79 are black and 80 to 159 are white, in
        // every one of the 240 rows.
        for (int i = 0; i < colors.length; i++) {
            colors[i] = i % 160 < 80 ? Color.BLACK : Color.WHITE;
        }
        Bitmap wallpaper = Bitmap.createBitmap(colors, 160, 240, Bitmap.Config.ARGB_8888);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);
        // a new process: no blur kept from an earlier test's wallpaper
        ReflectionHelpers.setStaticField(BlurWallpaperManager.class, "instance", null);

        // The blurred bitmap is read from the background of the dashboard's blur view, which must
        // be a BitmapDrawable for the cast to hold.
        Bitmap blurred = ((BitmapDrawable) dashboard(Robolectric.buildActivity(Launcher.class).setup().get())
                .getMBlurBg().getBackground()).getBitmap();
        // One row across the middle is checked. The far left must stay near black (red under 30)
        // and the far right near white (red over 225). Pixels between those bounds count as grey.
        int y = blurred.getHeight() / 2;
        assertTrue(Color.red(blurred.getPixel(0, y)) < 30);
        assertTrue(Color.red(blurred.getPixel(blurred.getWidth() - 1, y)) > 225);
        int grey = 0;
        for (int x = 0; x < blurred.getWidth(); x++) {
            int red = Color.red(blurred.getPixel(x, y));
            grey += red > 30 && red < 225 ? 1 : 0;
        }
        // the edge is smoothed over many pixels
        assertTrue("grey pixels: " + grey, grey > 10);
    }

    /**
     * Returns the first direct child of the workspace that is a DashboardView, or null when there
     * is none.
     */
    private static DashboardView dashboard(Launcher launcher) {
        Workspace workspace = launcher.getWorkspace();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            if (workspace.getChildAt(i) instanceof DashboardView) {
                return (DashboardView) workspace.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Installs a MemoryInfo with the given total and available bytes on the shadowed
     * ActivityManager, so later memory reads see these figures.
     */
    private static void setMemory(Context context, long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }
}
