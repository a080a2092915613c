/*
 * Drives the theme center activity against a local theme-store server that is started once for the
 * class. It covers opening the center from the tools-notification button, listing each tab's
 * items, leaving out installed packages, category pages, and the release of static listeners on
 * destroy. listOf forces a measure and layout on each poll so the RecyclerView binds rows, and it
 * polls until the wanted page shows exactly the wanted count. tap clicks a view and returns the
 * activity that the click started; the tests then check that activity's class and the key of its
 * parcelable Item.
 */
package com.android.launcher3.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.tools.ToolTargetThemeActivity;
import com.ixvonix.lib.CategoryListFragment;
import com.ixvonix.lib.FontThemeFragment;
import com.ixvonix.lib.KeyboardThemeListFragment;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.LockerThemeFragment;
import com.ixvonix.lib.RecommendCache;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.FontDetailActivity;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.test.launcher.vn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStore() throws Exception {
        // Runs once before any test in the class and is not stopped here.
        ThemeStoreTestServer.start();
    }

    /** Opens the theme center the way the tools notification's theme button does. */
    private FragmentActivity openFromToolsNotification() {
        // The button activity is set up only to capture the intent it starts; that intent is then
        // replayed into ThemeCenterActivity.
        Activity button = Robolectric.setupActivity(ToolTargetThemeActivity.class);
        Intent intent = shadowOf(button).getNextStartedActivity();
        return Robolectric.buildActivity(ThemeCenterActivity.class, intent).setup().visible().get();
    }

    /** The list of the shown tab's page of that class, once it shows count items. */
    private static RecyclerView listOf(final FragmentActivity activity, final Class<?> page, final int count) throws Exception {
        // A one-element array, because the lambda can capture only effectively final variables but
        // must hand the found list out.
        final RecyclerView[] list = new RecyclerView[1];
        ThemeStoreTestServer.waitFor(() -> {
            View root = activity.getWindow().getDecorView();
            // Measuring and laying out at a fixed 1080 by 1920 on every poll makes the
            // RecyclerView bind rows, so that its child count reflects the loaded items.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The shown tab is the fragment in fragment_content, and its pages are that fragment's
            // child fragments. The last matching page that has a view wins.
            Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.ultimate_list);
                }
            }
            // Both the adapter count and the laid-out child count must equal count, so the poll
            // covers the data arriving and the rows being bound.
            return list[0] != null && list[0].getAdapter().getItemCount() == count && list[0].getChildCount() == count;
        });
        return list[0];
    }

    /**
     * Returns null if the click started no activity.
     */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws if the extra is missing or is not an Item.
     */
    private static String keyOf(Intent detail, String extra) {
        return ((Item) detail.getParcelableExtra(extra)).key;
    }

    @Test
    public void themeCenterTabsListTheStoreAndOpenTheItemsDetail() throws Exception {
        FragmentActivity center = openFromToolsNotification();

        // The popular tab lists three items, and its first item, l-blue, opens the launcher detail
        // screen.
        RecyclerView popular = listOf(center, KeyboardThemeListFragment.class, 3);
        Intent detail = tap(center, popular.getChildAt(0).findViewById(R.id.item));
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("l-blue", keyOf(detail, "key_theme"));

        // Clicking the lockers entry switches the shown tab, so the next listOf looks for the
        // lockers page.
        center.findViewById(R.id.item_lockers_ll).performClick();
        RecyclerView lockers = listOf(center, com.ixvonix.lib.RecommendFragment.class, 2);
        detail = tap(center, lockers.getChildAt(0).findViewById(R.id.item));
        assertEquals(LockerDetailActivity.class.getName(), detail.getComponent().getClassName());

        center.findViewById(R.id.item_fonts_ll).performClick();
        RecyclerView fonts = listOf(center, com.ixvonix.lib.RecommendFontFragment.class, 2);
        detail = tap(center, fonts.getChildAt(0).findViewById(R.id.item));
        assertEquals(FontDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void storeListsLeaveOutInstalledPackages() throws Exception {
        // A minimal PackageInfo for the blue launcher theme's package is registered with the
        // shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.themestore.launcher.blue";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);

        FragmentActivity center = Robolectric.buildActivity(ThemeCenterActivity.class,
                ThemeCenterActivity.createStoreIntent(app)).setup().visible().get();
        // Two items instead of the three that the popular tab shows otherwise. Tapping each shows
        // that neither one is l-blue.
        RecyclerView popular = listOf(center, KeyboardThemeListFragment.class, 2);
        for (int i = 0; i < 2; i++) {
            Intent detail = tap(center, popular.getChildAt(i).findViewById(R.id.item));
            assertFalse("l-blue".equals(keyOf(detail, "key_theme")));
        }
    }

    @Test
    public void categoryPageListsItsThemesFromTheStoreAndOpensTheirDetail() throws Exception {
        FragmentActivity center = Robolectric.buildActivity(ThemeCenterActivity.class,
                ThemeCenterActivity.createStoreIntent(app)).setup().visible().get();
        // the store's third tab
        ((android.support.v4.view.ViewPager) center.findViewById(R.id.content_pager)).setCurrentItem(2);
        // The category page shows two cards. The first card's action button opens the category
        // with key colourful.
        RecyclerView categories = listOf(center, CategoryListFragment.class, 2);
        Intent open = tap(center, categories.getChildAt(0).findViewById(R.id.mnxn_single_action));
        assertEquals("colourful", open.getStringExtra("key_category_key"));
        // a plain tap on the card itself opens the same page
        Intent body = tap(center, categories.getChildAt(0));
        assertEquals(MLCategoryThemesActivity.class.getName(), body == null ? null : body.getComponent().getClassName());
        assertEquals("colourful", body.getStringExtra("key_category_key"));

        // The category page is opened with the intent from the action button.
        final Activity page = Robolectric.buildActivity(MLCategoryThemesActivity.class, open).setup().visible().get();
        final RecyclerView list = page.findViewById(R.id.ultimate_list);
        // The same measure-and-layout polling as in listOf, here waiting until three theme rows
        // are bound.
        ThemeStoreTestServer.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 3;
        });
        assertEquals("Blue Launcher Theme", ((TextView) list.getChildAt(0).findViewById(R.id.mnxn_single_title)).getText().toString());
        Intent detail = tap(page, list.getChildAt(0).findViewById(R.id.item));
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("l-blue", keyOf(detail, "key_theme"));
    }

    @Test
    public void closedThemeCenterLetsGoOfItsDetailAndCategoryListeners() {
        // The controller is kept so the activity can be driven through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<ThemeCenterActivity> center =
                Robolectric.buildActivity(ThemeCenterActivity.class, ThemeCenterActivity.createStoreIntent(app)).setup();
        // Setting up the center registers a category listener. After destroy, both it and the
        // interstitial listener must be null.
        assertNotNull(LibConfig.getCategoryListener());
        center.pause().stop().destroy();
        assertNull(LibConfig.getCategoryListener());
        assertNull(LibConfig.getInterstitialListener());
    }
}
