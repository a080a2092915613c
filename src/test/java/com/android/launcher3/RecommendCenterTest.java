/*
 * Checks the recommend center, the panel that a long press on the empty workspace opens. Its
 * buttons start their screens, and back or a touch outside the panel closes it. The effects and
 * screens buttons swap it for the page effects panel and the overview. The workspace state follows
 * the panels, moving from NORMAL to RECOMMEND, PAGE_EFFECTS or OVERVIEW. Each test starts from the
 * @Before long press, and remote config values are cleared after each test.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.kikawidget.KikaWidgetListActivity;
import com.android.launcher3.settings.FeedbackActivity;
import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.TransitionEffect;
import com.ixvonix.lib.TransitionEffectKt;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecommendCenterTest {

    private Launcher launcher;
    private View panel;

    /**
     * Every test starts with the panel open. Idling the main looper runs any posted show step
     * before the panel is looked up.
     */
    @Before
    public void longPressTheEmptyWorkspace() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.getWorkspace().performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        panel = launcher.findViewById(R.id.recommend_panel);
    }

    @Test
    public void longPressOnTheWorkspaceShowsTheRecommendCenterWhoseButtonsOpenTheirScreens() {
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(Workspace.State.RECOMMEND, launcher.getWorkspace().getState());

        panel.findViewById(R.id.btn_themes).performClick();
        assertEquals(ThemeCenterActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.btn_wallpapers).performClick();
        assertEquals(WallpaperCenterActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.btn_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.btn_system_settings).performClick();
        // The system settings button starts by action rather than by component, so only the action
        // is checked.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
        // A long press on a button taps it
        panel.findViewById(R.id.btn_kika_settings).performLongClick();
        assertEquals(KikaSettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.btn_add_widgets).performClick();
        assertEquals(KikaWidgetListActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void backOrATouchOutsideThePanelLeavesTheRecommendCenter() {
        // Back alone must hide the panel and return the workspace to NORMAL.
        launcher.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());

        launcher.getWorkspace().performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A touch at the panel's centre keeps the RECOMMEND state. One 10 pixels above its top
        // edge, outside the panel, closes it.
        Rect bounds = launcher.getViewBounds(panel);
        touch(bounds.centerX(), bounds.centerY());
        assertEquals(Workspace.State.RECOMMEND, launcher.getWorkspace().getState());
        touch(bounds.centerX(), bounds.top - 10);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());
    }

    @Test
    public void theEffectsButtonOpensThePageEffectsWhoseTapTurnsThePagesWithIt() {
        panel.findViewById(R.id.btn_effects).performClick();
        View effects = launcher.findViewById(R.id.page_effects_panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(Workspace.State.PAGE_EFFECTS, launcher.getWorkspace().getState());

        // Choosing Shrink caches it and sets the same object on both the workspace and
        // apps_folder_pager, so one choice turns both pagers.
        HomeScreenTest.findText(effects, launcher.getString(R.string.page_effect_shrink)).performClick();
        assertSame(TransitionEffect.SHRINK, TransitionEffectKt.getCachedTransitionEffect());
        assertSame(TransitionEffect.SHRINK, ReflectionHelpers.getField(launcher.getWorkspace(), "mPageTransformer"));
        // and the folder/all-apps pager's pages
        assertSame(TransitionEffect.SHRINK,
                ReflectionHelpers.getField(launcher.findViewById(R.id.apps_folder_pager), "mPageTransformer"));

        launcher.onBackPressed();
        assertEquals(View.GONE, effects.getVisibility());
        assertEquals(Workspace.State.NORMAL, launcher.getWorkspace().getState());
    }

    @Test
    public void theScreensButtonShowsThePagesShrunkSideBySideWhoseTapGoesToThePage() {
        // A page's worth of new apps: the workspace takes a second page
        for (int i = 0; i < 20; i++) {
            // Each install is followed by the ACTION_PACKAGE_ADDED broadcast. The worker and main
            // loopers are then idled so the new items are bound before the pages are counted.
            DeviceApps.install(launcher, "com.example.app" + i, "App " + i);
            launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.app" + i, null)));
        }
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        Workspace workspace = launcher.getWorkspace();
        panel.findViewById(R.id.btn_screen_manager).performClick();
        ViewGroup overview = (ViewGroup) launcher.findViewById(R.id.overview_panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, overview.getVisibility());
        assertEquals(Workspace.State.OVERVIEW, workspace.getState());
        assertEquals(2, workspace.getPageCount());
        // The overview holds one child per workspace page. Tapping the second one, at index 1,
        // closes the overview and lands on page 1.
        assertEquals(2, overview.getChildCount());

        overview.getChildAt(1).performClick();
        assertEquals(View.GONE, overview.getVisibility());
        assertEquals(Workspace.State.NORMAL, workspace.getState());
        assertEquals(1, workspace.getCurrentPage());

        // In the second round, back from the reopened overview must also close it and return to
        // NORMAL.
        workspace.performLongClick();
        panel.findViewById(R.id.btn_screen_manager).performClick();
        launcher.onBackPressed();
        assertEquals(View.GONE, overview.getVisibility());
        assertEquals(Workspace.State.NORMAL, workspace.getState());
    }

    /**
     * Only ACTION_DOWN is sent, with no matching up event, so the panel must decide on the down
     * alone. The event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        launcher.dispatchTouchEvent(down);
        down.recycle();
    }

    /**
     * Runs after every test, so a recommend_ad_type value set by one test can't reach the next.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    @Test
    public void theAdSlotShowsTheAdOfTheRemoteConfigsType() {
        // Type 2 (the default): the exchange's native ad
        ViewGroup slot = (ViewGroup) panel.findViewById(R.id.fl_ad_container);
        // The slot must hold exactly one ad view of the expected class, and that view is
        // identified by its label text.
        assertTrue(awaitAd(slot) instanceof NativeAppInstallAdView);
        assertNotNull(HomeScreenTest.findText(slot, "App ad YOUR_DFP_WIDGET_NATIVE_AD_UNIT_ID"));

        // Type 3: the exchange's medium rectangle banner
        launcher.onBackPressed();
        // The old ad is removed so that awaitAd waits for the new one instead of returning the old
        // child at once. The type is set before the long press so the reopened panel reads type 3.
        slot.removeAllViews();
        FirebaseRemoteConfig.setValueForTest("recommend_ad_type", "3");
        launcher.getWorkspace().performLongClick();
        assertTrue(awaitAd(slot) instanceof PublisherAdView);
        assertNotNull(HomeScreenTest.findText(slot, "Ad: YOUR_DFP_WIDGET_RECTANGLE_AD_UNIT_ID"));
    }

    /** The slot's ad view, once the ad stand-in's load has reached it. */
    private static View awaitAd(ViewGroup slot) {
        // Runs up to 50 rounds of 100 ms, five seconds of main-looper time, and stops as soon as
        // the slot has a child. If none arrives, the count assertion fails.
        for (int i = 0; i < 50 && slot.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, slot.getChildCount());
        return slot.getChildAt(0);
    }
}
