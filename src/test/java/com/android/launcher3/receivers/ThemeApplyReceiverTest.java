/*
 * Exercises the theme-apply broadcasts against a fake theme package whose Resources answer only a
 * few names. installTheme registers the package with the shadow package manager together with a
 * Resources subclass. An apply broadcast then makes ThemeManager2 read the config, set the
 * wallpaper, label colour and icons, and start the launcher. waitUntil polls because part of that
 * work runs off the main thread. ThemeManager2 is a singleton whose applied theme carries across
 * tests, so the later tests reset it first. Packages that are not launcher themes, have no config,
 * or are not installed must leave nothing applied.
 */
package com.android.launcher3.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.HomeScreenTest;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.ThemeManager2;
import com.test.launcher.vn.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeApplyReceiverTest {

    private static final String PREFIX = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.";
    private static final String THEME = "com.launcher.wallpapers.free.layout.emoji.color.phone.themes.blue";
    /**
     * These ids are returned by the fake getIdentifier and recognised by its open and getDrawable
     * methods. Any other id throws NotFoundException.
     */
    private static final int CONFIG = 0x7f990001;
    private static final int WALLPAPER = 0x7f990002;
    private static final int YOUTUBE_ICON = 0x7f990003;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts a theme package on the device, whose resources hold the config and its pictures. */
    private void installTheme(String pkg, final String config) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Installing the PackageInfo makes the package findable. The static resources map then
        // supplies this Resources object for that package name.
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources base = app.getResources();
        // Reuses the app's assets, metrics and configuration and overrides only the lookups shown
        // below.
        ShadowPackageManager.resources.put(pkg, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Keys on type/name. raw/theme_config resolves only when a config was given, so a
                // null config returns 0 as if the package had none. drawable/theme_wallpaper and
                // drawable/icon_youtube always resolve, and anything else returns 0. For example,
                // ("theme_wallpaper", "drawable") becomes "drawable/theme_wallpaper" and returns
                // WALLPAPER.
                String id = type + "/" + name;
                return id.equals("raw/theme_config") && config != null ? CONFIG
                        : id.equals("drawable/theme_wallpaper") ? WALLPAPER
                        : id.equals("drawable/icon_youtube") ? YOUTUBE_ICON : 0;
            }

            @Override
            public InputStream openRawResource(int id) {
                // The one-argument overload serves only the config JSON, as UTF-8 bytes.
                if (id != CONFIG) {
                    throw new NotFoundException();
                }
                return new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public InputStream openRawResource(int id, TypedValue value) {
                // The two-argument overload serves only the wallpaper, encoding a fresh 60x40 blue
                // PNG on each call. The 60 is the width later read back from the system wallpaper.
                if (id != WALLPAPER) {
                    throw new NotFoundException();
                }
                Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                return new ByteArrayInputStream(png.toByteArray());
            }

            @Override
            public Drawable getDrawable(int id) {
                // The themed icon is a red ColorDrawable, so a themed icon can be recognised by
                // its type.
                if (id == YOUTUBE_ICON) {
                    return new ColorDrawable(Color.RED);
                }
                throw new NotFoundException();
            }
        });
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s of real time, draining the main looper between 20 ms sleeps. On
        // timeout it returns without failing and leaves the caller's assertions to report.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void applyBroadcastReskinsTheLauncherAndOpensIt() throws Exception {
        DeviceApps.install(app, "com.google.android.youtube", "YouTube");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
        // The config names theme_wallpaper as the wallpaper and sets the label colour to
        // #FFFFFF00: alpha FF, red FF, green FF, blue 00. That is Color.YELLOW, as asserted below.
        installTheme(THEME, "{\"theme_type\":\"launcher\",\"theme_attr\":{\"launcher_resource_list\":"
                + "{\"wallpaper\":\"theme_wallpaper\",\"bubble_text_color\":\"#FFFFFF00\"}}}");
        app.sendBroadcast(new Intent(PREFIX + "action.APPLY_THEME").putExtra(PREFIX + "extra.THEME_PACKAGE_NAME", THEME));
        final ThemeManager2 themes = ThemeManager2.getInstance();
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // Waits for both the applied package and a system wallpaper bitmap, since the two are set
        // at different times.
        waitUntil(() -> THEME.equals(themes.getAppliedPackage()) && shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        assertEquals(THEME, themes.getAppliedPackage());
        assertEquals(Color.YELLOW, themes.getBubbleTextColor(app));
        // The theme's drawables give an icon for this installed app's component. For a package the
        // theme has nothing for, the call returns null, as checked below.
        Drawable icon = themes.getComponentIcon(app, new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main"));
        assertTrue(icon instanceof ColorDrawable);
        assertEquals(60, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Applying by this action also starts the launcher.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
        assertNull(themes.getComponentIcon(app, new ComponentName("com.example.unknown", "com.example.unknown.Main")));
        // the home screen's icon and label are the theme's
        BubbleTextView youtube = (BubbleTextView) HomeScreenTest.findText(launcher.getWorkspace(), "YouTube");
        assertTrue(youtube.getIcon() instanceof ColorDrawable);
        assertEquals(Color.YELLOW, youtube.getCurrentTextColor());
        // the app started anew (the config forgotten) keeps the stored theme's label colour
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(themes, "themeAttributes")).clear();
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        // The colour is restored off the main thread, hence the poll before the label is read.
        waitUntil(() -> themes.getBubbleTextColor(app) == Color.YELLOW);
        ShadowLooper.idleMainLooper();
        youtube = (BubbleTextView) HomeScreenTest.findText(again.getWorkspace(), "YouTube");
        assertEquals(Color.YELLOW, youtube.getCurrentTextColor());
    }

    @Test
    public void aThemeWithAnEmptyLabelColourKeepsTheDefaultLabelColour() throws Exception {
        final ThemeManager2 themes = ThemeManager2.getInstance();
        // Clears the theme applied by an earlier test in this process.
        themes.reset();
        DeviceApps.install(app, "com.google.android.youtube", "YouTube");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
        BubbleTextView youtube = (BubbleTextView) HomeScreenTest.findText(launcher.getWorkspace(), "YouTube");
        // Captured before the theme is applied so the empty bubble_text_color can be compared with
        // the unthemed colour.
        int defaultColor = youtube.getCurrentTextColor();
        installTheme(THEME, "{\"theme_type\":\"launcher\",\"theme_attr\":{\"launcher_resource_list\":"
                + "{\"bubble_text_color\":\"\"}}}");
        app.sendBroadcast(new Intent(PREFIX + "action.APPLY_THEME").putExtra(PREFIX + "extra.THEME_PACKAGE_NAME", THEME));
        // Waits for isReady as well as the package name before the views are checked.
        waitUntil(() -> THEME.equals(themes.getAppliedPackage()) && themes.isReady());
        ShadowLooper.idleMainLooper();
        // the home screen's icons are bound again under the theme, their labels in the usual colour
        assertEquals(defaultColor, youtube.getCurrentTextColor());
        // A freshly built launcher must also show the default colour, not only the rebound views
        // of the existing one.
        youtube = (BubbleTextView) HomeScreenTest.findText(
                Robolectric.buildActivity(Launcher.class).setup().get().getWorkspace(), "YouTube");
        assertEquals(defaultColor, youtube.getCurrentTextColor());
    }

    @Test
    public void packagesThatAreNoLauncherThemeChangeNothing() throws Exception {
        final ThemeManager2 themes = ThemeManager2.getInstance();
        themes.reset();
        // Sets up the rejection cases: a config whose theme_type is keyboard, and a package
        // without theme_config, for which getIdentifier returns 0. A package never installed is
        // added in the loop.
        installTheme(THEME + ".keyboard", "{\"theme_type\":\"keyboard\",\"theme_attr\":{}}");
        installTheme(THEME + ".noconfig", null);
        for (String pkg : new String[]{THEME + ".keyboard", THEME + ".noconfig", "com.example.notinstalled"}) {
            // Uses the APPLY_THEME_ONLY action. The package name passed as the assertion message
            // identifies which case failed.
            app.sendBroadcast(new Intent(PREFIX + "action.APPLY_THEME_ONLY").putExtra(PREFIX + "extra.THEME_PACKAGE_NAME", pkg));
            ShadowLooper.idleMainLooper();
            // isReady is polled after each broadcast so the rejection has been processed before
            // the null check.
            waitUntil(themes::isReady);
            ShadowLooper.idleMainLooper();
            assertNull(pkg, themes.getAppliedPackage());
        }
    }
}
