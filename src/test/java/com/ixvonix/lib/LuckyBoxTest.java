/*
 * Checks the lucky box wheel. It is launched through its desktop entry, spins on first resume to
 * the middle of a 45° sector, stays still offline with a toast, and after repeated spins opens
 * both the theme prize and the full-screen ad. It also checks the helper's mapping from rotation
 * to result. ThemeStoreTestServer is started once for the class and supplies the recommended
 * themes, and LuckyBoxHelper holds the current prize theme between spins.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.FullScreenAdActivity;
import com.android.launcher3.luckybox.LuckyBoxActivity;
import com.android.launcher3.luckybox.LuckyBoxRecommendThemeActivity;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LuckyBoxTest {

    @BeforeClass
    public static void startStore() throws Exception {
        // One server for the whole class; the spin tests wait on data it serves.
        ThemeStoreTestServer.start();
    }

    /**
     * Resolves the MAIN/LAUNCHER intent, so a lucky box activity missing its launcher declaration
     * in the manifest fails here with the message below.
     */
    private static Intent launcherEntry() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.equals(LuckyBoxActivity.class.getName())) {
                return new Intent(intent).setClassName(context, info.activityInfo.name);
            }
        }
        throw new AssertionError("no desktop entry for the lucky box");
    }

    @Test
    public void firstResumeSpinsToTheMiddleOfASector() {
        // The loading flag is cleared before launch in the spin tests; the offline test leaves it
        // as set.
        AppSettings.setLoading(false);
        LuckyBoxActivity activity = Robolectric.buildActivity(LuckyBoxActivity.class, launcherEntry()).setup().get();
        View go = activity.findViewById(R.id.lucky_box_go);
        // Seven seconds of main looper time cover the first spin, after which the go button is
        // enabled again.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(go.isEnabled());
        float rotation = activity.findViewById(R.id.lucky_box_panel_iv).getRotation();
        // A remainder of 22.5 means the wheel stopped mid-sector: 360 / 45 gives 8 sectors.
        assertEquals(22.5f, rotation % 45, 0.01f);
    }

    @Test
    public void withoutNetworkTheWheelStaysAndSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LuckyBoxActivity activity = Robolectric.buildActivity(LuckyBoxActivity.class, launcherEntry()).setup().get();
        assertTrue(activity.findViewById(R.id.lucky_box_go).isEnabled());
        // A rotation of 0 shows the wheel never turned.
        assertEquals(0f, activity.findViewById(R.id.lucky_box_panel_iv).getRotation(), 0f);
        assertEquals(context.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinsOpenTheThemePrizeAndTheAd() throws Exception {
        AppSettings.setLoading(false);
        ActivityController<LuckyBoxActivity> controller = Robolectric.buildActivity(LuckyBoxActivity.class, launcherEntry()).setup();
        LuckyBoxActivity activity = controller.get();
        Set<String> opened = new HashSet<>();
        int themePrizes = 0;
        // Results are random, so the loop spins up to 80 times until both an ad and a theme prize
        // have opened and the theme prize has been seen at least twice.
        for (int i = 0; i < 80 && (opened.size() < 2 || themePrizes < 2); i++) {
            Recommend leftFromLastSpin = null;
            if (i > 0) {
                // the store's themes are on their way again (as the detail loader asks): till they come there is no prize
                RecommendCache.getInstance().loadRecommendForced("mA1cfrwpx1", null, true);
                activity.findViewById(R.id.lucky_box_go).performClick();
                // Read straight after the click, before the themes reload; a theme prize in this
                // spin requires it to be null.
                leftFromLastSpin = LuckyBoxHelper.getRecommendTheme();
            }
            // At most 20 s of looper time; a re-enabled go button marks the end of the spin.
            for (int j = 0; j < 20 && !activity.findViewById(R.id.lucky_box_go).isEnabled(); j++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(20);
            }
            Intent next;
            // Drains every activity this spin started, since a spin may start more than one.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                opened.add(next.getComponent().getClassName());
                if (next.getComponent().getClassName().equals(LuckyBoxRecommendThemeActivity.class.getName())) {
                    assertNull(leftFromLastSpin);
                    // The prize screen is built only once the reloaded theme is available.
                    ThemeStoreTestServer.waitFor(() -> LuckyBoxHelper.getRecommendTheme() != null);
                    Recommend theme = LuckyBoxHelper.getRecommendTheme();
                    Activity prize = Robolectric.buildActivity(LuckyBoxRecommendThemeActivity.class, next).setup().visible().get();
                    ImageView preview = (ImageView) prize.findViewById(R.id.lucky_box_theme_preview);
                    ThemeStoreTestServer.waitFor(() -> preview.getDrawable() != null);
                    preview.performClick();
                    Intent detail = shadowOf(prize).getNextStartedActivity();
                    assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
                    // The detail screen must receive the same theme, compared by key from the
                    // "key_item" extra.
                    assertEquals(theme.key, ((Item) detail.getParcelableExtra("key_item")).key);
                    themePrizes++;
                }
            }
        }
        assertTrue(opened.toString(), themePrizes >= 2);
        assertTrue(opened.toString(), opened.contains(FullScreenAdActivity.class.getName()));
    }

    @Test
    public void rotationMapsToTheSectorUnderThePointer() {
        // The results are read at the pointer: 350 and 170 give a theme, 10 gives the ad, and 3600
        // + 250 behaves as 250 because 3600 is ten whole turns.
        assertEquals(LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME, LuckyBoxHelper.getResultForRotation(350f));
        assertEquals(LuckyBoxHelper.LuckyBoxResult.AD, LuckyBoxHelper.getResultForRotation(10f));
        assertEquals(LuckyBoxHelper.LuckyBoxResult.NOTHING, LuckyBoxHelper.getResultForRotation(3600f + 250f));
        assertEquals(LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME, LuckyBoxHelper.getResultForRotation(170f));
        for (int i = 0; i < 20; i++) {
            // From 123 with 3600 added, the target lies in [3723, 4083), that is up to one more
            // turn, and always mid-sector; 20 repeats cover the random choice.
            float target = LuckyBoxHelper.calculateTargetRotation(123f, 3600);
            assertTrue(target >= 3723f && target < 4083f);
            assertEquals(22.5f, target % 45, 0.01f);
        }
    }
}
