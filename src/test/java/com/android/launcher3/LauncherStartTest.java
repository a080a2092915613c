/*
 * Runs the launcher's cold start under Robolectric. Two apps are installed and a bitmap wallpaper
 * is set. The splash activity is built and must hand over to Launcher, and the launcher is then
 * built from that same intent. Its workspace must show both app labels, and a tap on one must
 * start that app's component. The recursive findText helper finds icons by their label text.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.test.launcher.vn.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void startShowsInstalledAppsAndTapStartsOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName clock = DeviceApps.install(context, "com.example.clock", "Clock");
        DeviceApps.install(context, "com.example.camera", "Camera");
        // a picture wallpaper, as a theme or the wallpaper center sets: the dashboard page blurs it
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888),
                null, true, WallpaperManager.FLAG_SYSTEM);

        // past the first run's landing
        com.ixvonix.lib.LauncherPrefs.getInstance().setLandingComplete(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next started activity is the hand-off. Launcher is built from this intent
        // rather than a fresh one, so whatever the splash put in it reaches the launcher.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), home.getComponent().getClassName());

        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        View icon = findText(launcher.getWorkspace(), "Clock");
        assertNotNull(findText(launcher.getWorkspace(), "Camera"));
        assertNotNull(icon);
        // The click must start exactly the ComponentName that install returned for the clock,
        // which is read back from the launcher's shadow.
        icon.performClick();

        assertEquals(clock, shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    /**
     * Depth-first, pre-order search: a view is tested before its children, and children in index
     * order, so the first match wins. Returns null when nothing in the subtree matches.
     * contentEquals compares characters against any CharSequence, so styled label text still
     * matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
