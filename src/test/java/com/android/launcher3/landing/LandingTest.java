/*
 * Drives the launcher's first-run flow. The splash screen starts the landing activity while the
 * landing-complete flag is false. The landing then shows a welcome page, then either a redirect
 * page or the wallpaper page. Applying a wallpaper starts the launcher and sets the flag. The page
 * helper drains the main looper before reading the fragment in the content container, so each
 * assertion sees the page left by the last click. The redirect case is chosen from a remote config
 * value compared with the stored install channel.
 */
package com.android.launcher3.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.launcher3.Launcher;
import com.android.launcher3.SplashActivity;
import com.android.launcher3.landing.activity.LandingActivity;
import com.ixvonix.lib.ChooseDefaultWallpaperFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RedirectFragment;
import com.ixvonix.lib.WelcomeFragment;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Clicks commit fragment transactions on the main looper. Without idling first,
     * findFragmentById would still return the previous page.
     */
    private static Fragment page(LandingActivity landing) {
        shadowOf(Looper.getMainLooper()).idle();
        return landing.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void firstRunWelcomesThenWallpaperThenTheHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the stored flag so the splash takes the first-run branch whatever an earlier run
        // left behind.
        LauncherPrefs.getInstance().setLandingComplete(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities instead of running them, so the landing is built
        // by hand from the same intent the splash sent.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), intent.getComponent().getClassName());

        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        assertTrue(page(landing) instanceof WelcomeFragment);
        landing.findViewById(R.id.v_start_btn).performClick();

        // nothing to redirect to: the wallpaper page
        assertTrue(page(landing) instanceof ChooseDefaultWallpaperFragment);
        landing.findViewById(R.id.tv_apply_btn).performClick();

        // getNextStartedActivity pops the recorded intents in order, so this is the one started by
        // the apply click.
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
        assertEquals(Launcher.LaunchSource.LANDING_CHOOSE_WALLPAPER.name(), home.getStringExtra("launch_source"));
        // Completing has two effects checked here: the flag is written and the landing finishes.
        assertTrue(LauncherPrefs.getInstance().isLandingComplete());
        assertTrue(landing.isFinishing());

        // later starts go straight home
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only checks that the splash no longer goes to the landing, not which screen it starts.
        assertFalse(LandingActivity.class.getName().equals(shadowOf(splash).getNextStartedActivity().getComponent().getClassName()));
    }

    /** The landing as the app's icon opens it on the first run, with the start button tapped. */
    private static LandingActivity startLanding() {
        // createIntent gives the intent the icon launch uses. page() drains the looper so the
        // welcome page and its start button exist before the click.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                LandingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        page(landing);
        landing.findViewById(R.id.v_start_btn).performClick();
        return landing;
    }

    @Test
    public void redirectPageOnlyForThisChannelsFlowAndLeftAfterTenSeconds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Redirect entries are matched against this stored channel. "b" matches no entry naming
        // "a". commit writes synchronously, so the landing reads it on creation.
        PreferenceHelper.getPreferences(context).edit().putString("pref_install_channel", "b").commit();
        // The finally clears the remote config override so other tests see the defaults even if an
        // assertion fails.
        try {
            // the only entry is another channel's: no redirect
            FirebaseRemoteConfig.setValueForTest("detail_redirect_from_startup", "[{\"channel\":\"a\",\"goto\":\"0\"}]");
            assertTrue(page(startLanding()) instanceof ChooseDefaultWallpaperFragment);

            // an entry for every channel after it: the redirect page, until the loads end or 10 s pass
            FirebaseRemoteConfig.setValueForTest("detail_redirect_from_startup",
                    "[{\"channel\":\"a\",\"goto\":\"0\"},{\"goto\":\"1\",\"tab\":\"2\"}]");
            // Taken before the landing is built so the elapsed-time check covers the redirect
            // page's whole life.
            long start = System.currentTimeMillis();
            LandingActivity landing = startLanding();
            assertTrue(page(landing) instanceof RedirectFragment);
            Intent next = null;
            // Polls in real time, because the redirect's loads and timeout run on real clocks. It
            // stops when an activity starts, when the wallpaper page appears, or after a 20 s cap,
            // which is twice the expected timeout.
            while (next == null && !(page(landing) instanceof ChooseDefaultWallpaperFragment)
                    && System.currentTimeMillis() - start < 20000) {
                Thread.sleep(100);
                Intent started = shadowOf(landing).getNextStartedActivity();
                // Only intents naming a component count. Recorded intents without one are skipped
                // and the polling goes on.
                if (started != null && started.getComponent() != null) {
                    next = started;
                }
            }
            // no store or wallpaper server answers here: the 10 s timeout leaves for the wallpaper page
            assertEquals(null, next);
            assertTrue(page(landing) instanceof ChooseDefaultWallpaperFragment);
            // At least 10 s elapsed, so the wallpaper page came from the timeout and not from the
            // loads ending early.
            assertTrue(System.currentTimeMillis() - start >= 10000);
        } finally {
            FirebaseRemoteConfig.clearValuesForTest();
        }
    }
}
