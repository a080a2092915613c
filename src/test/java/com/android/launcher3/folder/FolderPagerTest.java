package com.android.launcher3.folder;

import com.android.launcher3.HomeScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsRecyclerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FolderPagerTest {

    private Context context;
    private Launcher launcher;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // No category folders (AppCategoryManager) besides the ones these tests make
        PreferenceHelper.getPreferences(context).edit().putBoolean("folder_created", true).commit();
        for (String app : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    @Test
    public void tappingAFolderOpensItsPageWithItsApps() {
        View delta = HomeScreenTest.findText(launcher.getWorkspace(), "Delta");
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Echo"), (ShortcutInfo) delta.getTag(), true);
        ((android.view.ViewGroup) delta.getParent()).removeView(delta);
        View icon = launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon);

        icon.performClick();
        idle();

        Folder open = launcher.getOpenFolder();
        assertNotNull(open);
        assertSame(((FolderInfo) icon.getTag()), open.info);
        assertTrue(open.isShown());
        assertNotNull(HomeScreenTest.findText(open, "Delta"));
        assertNotNull(HomeScreenTest.findText(open, "Echo"));
        assertTrue(open.isDropEnabled());

        launcher.onBackPressed();
        assertNull(launcher.getOpenFolder());
    }

    @Test
    public void allAppsListsTheInstalledAppsWithTheRecentOnesFirstUnderItsBanner() {
        // The launcher is the home app here; remote config turns the all-apps banner ad on.
        FirebaseRemoteConfig.setValueForTest("show_all_apps_banner_ad", "on");
        View charlie = HomeScreenTest.findText(launcher.getWorkspace(), "Charlie");
        charlie.performClick();
        idle();
        View alpha = HomeScreenTest.findText(launcher.getWorkspace(), "Alpha");
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Bravo"), (ShortcutInfo) alpha.getTag(), true);
        launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon).performClick();
        idle();
        // A swipe from the folder's page to the last page, all apps
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.apps_folder_pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        idle();
        // The settling scroll ends as on the frames drawn meanwhile
        pager.computeScroll();
        pager.computeScroll();
        idle();
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        ViewGroup banner = (ViewGroup) launcher.findViewById(R.id.fl_container);
        assertEquals(1, banner.getChildCount());
        FirebaseRemoteConfig.clearValuesForTest();

        AllAppsRecyclerView apps = (AllAppsRecyclerView) launcher.findViewById(R.id.apps_list_view);
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 4000);
        // Every installed app, after the one started from the home screen.
        assertEquals(launcher.getAppChooserListener().getApps().size() + 1, apps.getAdapter().getItemCount());
        assertEquals("Charlie", ((BubbleTextView) apps.getLayoutManager().findViewByPosition(0)).getText().toString());
        assertEquals("Alpha", ((BubbleTextView) apps.getLayoutManager().findViewByPosition(1)).getText().toString());
    }

    @Test
    public void typingInTheSearchBarFindsAnInstalledAppButNoHiddenOne() {
        launcher.getHiddenAppsManager().addHiddenApp(
                (ShortcutInfo) HomeScreenTest.findText(launcher.getWorkspace(), "Echo").getTag(), null);
        View alpha = HomeScreenTest.findText(launcher.getWorkspace(), "Alpha");
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Bravo"), (ShortcutInfo) alpha.getTag(), true);
        launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon).performClick();
        idle();
        EditText search = (EditText) launcher.findViewById(R.id.all_apps_search_input);
        AllAppsRecyclerView apps = (AllAppsRecyclerView) launcher.findViewById(R.id.apps_list_view);
        search.setText("fox");
        idle();
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 4000);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals("Foxtrot", ((BubbleTextView) apps.getLayoutManager().findViewByPosition(0)).getText().toString());

        search.setText("ech");
        idle();
        assertEquals(0, apps.getAdapter().getItemCount());
        search.setText("");
        idle();
        assertEquals(launcher.getAppChooserListener().getApps().size() - 1, apps.getAdapter().getItemCount());
    }

    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
