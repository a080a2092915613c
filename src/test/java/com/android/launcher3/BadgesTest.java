/*
 * Robolectric tests of icon badges: they start the Launcher activity, wait until the model's badge
 * data holds an entry for a BadgeManager target, then check its background type and text.
 * resetBadges runs before and after every test. It empties the remote config test values, the two
 * static maps inside BadgeManager and its static instance, so badge state from one test cannot
 * carry into the next. The first test follows the default badge from appearing to being cleared by
 * a click. The second feeds a config array built by badge and checks which entries survive their
 * end time.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.kikawidget.AliasAppLockActivity;
import com.android.launcher3.kikawidget.LuckyBoxIconView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.BadgeManager;
import com.ixvonix.lib.IconBadgeHelper;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.LauncherModel;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.ThemeStoreTestServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    /** BadgeManager lives for the JVM; each test starts it again from the defaults and the config. */
    @Before
    @After
    public void resetBadges() throws Exception {
        FirebaseRemoteConfig.clearValuesForTest();
        // Both fields are read by reflection and cleared in place; get(null) works only because
        // they are static, and the cast assumes each holds a Map.
        for (String name : new String[] {"badgeItems", "badgeStates"}) {
            Field field = BadgeManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        // Dropping the static instance means no object built in an earlier test is reused; config
        // values must therefore be set before the Launcher is built, as the second test does.
        Field instance = BadgeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Null means the model has no badge info for the component yet, which is what waitFor polls
     * on; this keeps null apart from NONE, which the tests expect for a cleared or expired badge.
     */
    private static IconBadgeHelper.BadgeBackgroundType badgeOf(BadgeManager.BadgeTarget target) {
        IconBadgeHelper.BadgeInfo info = LauncherState.getInstance().getModel().getBadgeData()
                .getComponentBadgeInfo(target.getComponent());
        return info == null ? null : info.getBadgeBackgroundType();
    }

    @Test
    public void defaultBadgeShowsOnTheIconAndClearsWhenItsScreenIsOpened() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // A workspace icon for AliasAppLockActivity is built and added so there is a view to
        // click; the APP_LOCK badge is expected to clear once that icon is clicked.
        ShortcutInfo info = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(context.getPackageManager()
                .resolveActivity(new Intent(context, AliasAppLockActivity.class), 0), context), context);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        LauncherState.getInstance().getModel().addAndBindWorkspaceItems(context, items,
                new LauncherModel.EditWorkspaceItemsCallback() {
                    public void onSuccess() { }
                    // A failed add throws inside the callback, so the test fails instead of going
                    // on without the icon.
                    public void onFail(Throwable error) { throw new AssertionError(error); }
                });
        // Waiting for a non-null entry before asserting keeps the check from racing the
        // asynchronous badge load.
        ThemeStoreTestServer.waitFor(() -> badgeOf(BadgeManager.BadgeTarget.APP_LOCK) != null);
        assertEquals(IconBadgeHelper.BadgeBackgroundType.RECTANGLE, badgeOf(BadgeManager.BadgeTarget.APP_LOCK));
        assertEquals("NEW", LauncherState.getInstance().getModel().getBadgeData()
                .getBadgeText(BadgeManager.BadgeTarget.APP_LOCK.getComponent()));

        // Matched by identity: only the view whose tag is this very info object is clicked.
        launcher.getWorkspace().getFirstMatch((item, v) -> item == info).performClick();
        ThemeStoreTestServer.waitFor(() -> badgeOf(BadgeManager.BadgeTarget.APP_LOCK)
                == IconBadgeHelper.BadgeBackgroundType.NONE);
        // SETTINGS is checked after the click to show that opening one screen clears only its own
        // badge.
        assertEquals(IconBadgeHelper.BadgeBackgroundType.CIRCLE, badgeOf(BadgeManager.BadgeTarget.SETTINGS));
    }

    @Test
    public void configBadgePastItsEndTimeIsNotShown() throws Exception {
        // Both entries share a begin time; the first ends in the past and the second far in the
        // future, so only one is expected to show.
        FirebaseRemoteConfig.setValueForTest("badge_for_apps", "["
                + badge(4, "2020-01-01 00:00") + "," + badge(5, "2999-01-01 00:00") + "]");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ThemeStoreTestServer.waitFor(() -> badgeOf(BadgeManager.BadgeTarget.BATTERY) != null);
        assertEquals(IconBadgeHelper.BadgeBackgroundType.RECTANGLE, badgeOf(BadgeManager.BadgeTarget.BATTERY));
        // NONE rather than null: the expired entry still leaves badge info for its component, but
        // with nothing drawn.
        assertEquals(IconBadgeHelper.BadgeBackgroundType.NONE, badgeOf(BadgeManager.BadgeTarget.LUCKY_BOX));
        // The lucky box's desktop entry is its live icon, which draws that badge
        ComponentName luckyBox = BadgeManager.BadgeTarget.LUCKY_BOX.getComponent();
        assertTrue(launcher.getWorkspace().getFirstMatch((item, v) -> luckyBox.equals(item.getTargetComponent()))
                instanceof LuckyBoxIconView);
    }

    /**
     * Builds one JSON object of the array; only target and end_time vary, while tint, background
     * type, text, text colour and begin time are fixed, so the entries differ only in target and
     * end.
     */
    private static String badge(int target, String endTime) {
        return "{\"target\":" + target + ",\"background_tint_color\":\"#FFF44336\",\"background_type\":2,"
                + "\"text\":\"HOT\",\"text_color\":\"#FFFFFFFF\",\"begin_time\":\"2020-01-01 00:00\","
                + "\"end_time\":\"" + endTime + "\"}";
    }
}
