/*
 * Checks how the launcher reacts to font broadcasts. An apply broadcast carrying a font file path
 * makes that file the current font and restyles workspace labels. A removal broadcast goes back to
 * the system font only after a delay run on the app's worker looper. A saved font survives
 * rebuilding the font manager. Both tests share that worker looper, idled before each test so font
 * loading queued at start has run, and the FontManager singleton, whose state carries across
 * calls.
 */
package com.android.launcher3.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.android.launcher3.HomeScreenTest;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.FontManager;
import com.test.launcher.vn.DeviceApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FontReceiversTest {

    private static final String PREFIX = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.";

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    /**
     * Delayed font work is posted here; the tests advance its queue by hand with idle and idleFor.
     */
    private final Looper worker = LauncherApplication.getWorkerHandler().getLooper();

    @Before
    public void fontsReady() {
        shadowOf(worker).idle();
    }

    @Test
    public void aFontAppsFileBecomesTheFontAndItsRemovalComesBackToSystemAfterTheDelay() throws Exception {
        DeviceApps.install(app, "com.example.clock", "Clock");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The app chooser worker is drained and then the main looper, so apps load and the
        // workspace binds before the label is looked up.
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        ShadowLooper.idleMainLooper();
        TextView clock = (TextView) HomeScreenTest.findText(launcher.getWorkspace(), "Clock");
        // Kept to compare after removal. assertSame needs the very same Typeface instance back,
        // not an equal one.
        Typeface system = clock.getTypeface();
        File font = applyRoundFontFile();
        // the labels take it
        assertSame(FontManager.getInstance().getCurrentFont().getTypeface(), clock.getTypeface());

        app.sendBroadcast(new Intent(PREFIX + "kika_font_updated")
                .putExtra("EXTRA_KEY_UPDATE_FONT_LOCATION", font.getPath())
                .putExtra("EXTRA_KEY_UPDATE_FONT_PKG_NAME", "com.themestore.font.round")
                .putExtra("EXTRA_KEY_UPDATE_FONT_NAME", "Round")
                .putExtra("EXTRA_KEY_UPDATE_INSTALL_OR_REMOVE", "REMOVE"));
        ShadowLooper.idleMainLooper();
        // the removal waits the configured seconds (5 by default)
        shadowOf(worker).idleFor(Duration.ofSeconds(1));
        assertEquals("Round", FontManager.getInstance().getCurrentFont().getFontName());
        shadowOf(worker).idleFor(Duration.ofSeconds(5));
        assertEquals(true, FontManager.getInstance().getCurrentFont().isSystemFont());
        // Relabelling the views reaches the main looper after the worker has switched the font.
        ShadowLooper.idleMainLooper();
        assertSame(system, clock.getTypeface());
    }

    @Test
    public void anAppliedFontFileIsStillTheFontAfterTheLauncherRestarts() throws Exception {
        applyRoundFontFile();

        // a restart: a new font manager reads the saved font back, as the app does on start
        ReflectionHelpers.setStaticField(FontManager.class, "sInstance", null);
        FontManager.getInstance().initFonts();
        shadowOf(worker).idle();
        String restored = FontManager.getInstance().getCurrentFont().getFontName();
        // the next test starts from a fresh font manager
        ReflectionHelpers.setStaticField(FontManager.class, "sInstance", null);
        assertEquals("Round", restored);
    }

    /** A font app hands over its font file; it becomes the font. */
    private File applyRoundFontFile() throws Exception {
        File font = new File(Environment.getExternalStorageDirectory(), "fonts/round.ttf");
        font.getParentFile().mkdirs();
        // Writes four bytes so the file exists and is non-empty at the path the broadcast names.
        Files.write(font.toPath(), new byte[]{0, 1, 0, 0});
        app.sendBroadcast(new Intent(PREFIX + "action.APPLY_FONT_FILE")
                .putExtra(PREFIX + "extra.FONT_FILE_NAME", font.getPath())
                .putExtra(PREFIX + "extra.FONT_NAME", "Round")
                .putExtra(".extra.CALLER_PKG", "com.themestore.font.round"));
        // The broadcast is delivered on the main looper, so it must be drained before the current
        // font is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Round", FontManager.getInstance().getCurrentFont().getFontName());
        return font;
    }
}
