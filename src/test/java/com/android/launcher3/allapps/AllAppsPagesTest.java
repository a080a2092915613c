/*
 * Robolectric tests for the paged all-apps screen: which installed apps it lists and in what
 * order, how many fit on each horizontal page around the recent apps header, and how a fast-scroll
 * touch on the vertical layout highlights a section. openAllApps installs twenty apps, launches
 * Charlie so that it becomes the one recent app, makes a folder and drags the folder pager to its
 * last page. pageTitles lays each pager page out at a fixed size and walks its views for
 * BubbleTextView titles; FolderPagerTest reuses it for search results. idle drains the worker
 * looper and the main looper twice, because work on each can post more work to the other.
 */
package com.android.launcher3.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.HomeScreenTest;
import com.android.launcher3.Launcher;
import com.android.launcher3.folder.FolderIcon;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.AllAppsLayout;
import com.ixvonix.lib.AllAppsPagerAdapter;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.AppListModelImpl;
import com.ixvonix.lib.IconTypeRule;
import com.ixvonix.lib.RecentAppsView;
import com.ixvonix.lib.ScrollElevationListener;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.WorkspaceItems;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AllAppsPagesTest {

    /**
     * Twenty titles whose alphabetic order is easy to check against the listed order.
     */
    private static final String[] APPS = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf",
            "Hotel", "India", "Juliett", "Kilo", "Lima", "Mike", "November", "Oscar", "Papa", "Quebec",
            "Romeo", "Sierra", "Tango"};

    @Test
    public void allAppsListsTheInstalledAppsAcrossItsPagesWithTheRecentOnesFirstInTheHeader() {
        // With the banner flag on, the banner container must hold one child. The flag is cleared
        // right after, so it does not affect the checks below or later tests.
        Launcher launcher = openAllApps(true);
        ViewGroup banner = (ViewGroup) launcher.findViewById(R.id.fl_container);
        assertEquals(1, banner.getChildCount());
        FirebaseRemoteConfig.clearValuesForTest();

        List<List<String>> pages = pageTitles(launcher);
        assertTrue(pages.size() > 1);
        // Charlie's icon sits two levels below the RecentAppsView header on the first page.
        RecentAppsView recent = (RecentAppsView) HomeScreenTest.findText(launcher.findViewById(R.id.all_apps_pager),
                "Charlie").getParent().getParent();
        assertEquals(1, recent.getRecentAppsCount());
        // The first page begins with the recent app Charlie, and the full alphabetical list then
        // starts with Alpha.
        assertEquals("Charlie", pages.get(0).get(0));
        assertEquals("Alpha", pages.get(0).get(1));
        List<String> listed = new ArrayList<>();
        for (List<String> page : pages) {
            listed.addAll(page);
        }
        // Every installed app after the recent one, by title
        listed.remove(0);
        // A case-insensitively sorted copy is compared with the list, which fails if any app is
        // out of title order. The size check then ties the count to the apps the listener knows.
        List<String> sorted = new ArrayList<>(listed);
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, listed);
        assertEquals(launcher.getAppChooserListener().getApps().size(), listed.size());
    }

    @Test
    public void theFirstHorizontalPageLeavesRoomForTheRecentRowsAndTheOthersHoldWholePages() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The adapter is built directly over an empty list model, with a header elevation listener
        // on a throwaway view, so page counts can be checked apart from the launcher's own
        // all-apps screen.
        AllAppsPagerAdapter adapter = new AllAppsPagerAdapter(launcher, new AppListModelImpl(), launcher, null,
                launcher, launcher, 0, 0, new ScrollElevationListener.HeaderElevationListener(new View(launcher)));
        // 4 columns by 5 rows gives 20 cells per page.
        adapter.updateGridSize(launcher, launcher.getGridSpec(), 4, 5, new IconTypeRule());
        List<AppInfo> apps = new ArrayList<>();
        // The titles App 100 to App 135 all have three digits, so string order matches number
        // order.
        for (int i = 0; i < 36; i++) {
            AppInfo app = new AppInfo();
            app.title = "App " + (100 + i);
            app.componentName = new ComponentName("com.example", "App" + i);
            app.intent = new Intent().setComponent(app.componentName);
            apps.add(app);
        }
        WorkspaceItems model = new WorkspaceItems(launcher);
        model.setApps(apps);

        // 5 rows of 4: one row stays free on the first page, one more for each recent row
        adapter.updateApps(launcher, model, new ArrayList<AppInfo>());
        assertEquals(2, adapter.getCount());
        assertEquals(16, appsOnPage(adapter, 0));
        // One recent app takes a row of its own, so the first page holds 20 - 4 - 4 = 12 apps.
        // Page 1 then holds 20, and the last 4 spill onto a third page.
        adapter.updateApps(launcher, model, apps.subList(0, 1));
        assertEquals(3, adapter.getCount());
        assertEquals(12, appsOnPage(adapter, 0));
        assertEquals(20, appsOnPage(adapter, 1));
        // Five recent apps need two rows of 4, so the first page keeps 20 - 4 - 8 = 8. After 20 on
        // page 1, page 2 gets the remaining 36 - 8 - 20 = 8.
        adapter.updateApps(launcher, model, apps.subList(0, 5));
        assertEquals(8, appsOnPage(adapter, 0));
        assertEquals(8, appsOnPage(adapter, 2));
    }

    @Test
    public void aFastScrollOnTheVerticalPageHighlightsTheFirstAppOfTheSectionUntilReleased() {
        Launcher launcher = openAllApps(false);
        AllAppsContainerView allApps = (AllAppsContainerView) launcher.findViewById(R.id.all_apps_pager).getParent();
        // The list is looked up only after the orientation change and an idle, so the test finds
        // the list used by the vertical layout.
        allApps.setOrientation(AllAppsLayout.Orientation.VERTICAL);
        idle();
        AllAppsRecyclerView list = (AllAppsRecyclerView) launcher.findViewById(R.id.apps_list_view_in_vp);
        // A 1080 by 1000 px layout gives the list a real size, so its rows exist and the touches
        // below land on it.
        layout(list, 1000);
        BubbleTextView alpha = (BubbleTextView) HomeScreenTest.findText(list, "Alpha");
        BubbleTextView bravo = (BubbleTextView) HomeScreenTest.findText(list, "Bravo");

        // x = 1075 is at the right edge of the 1080 px list and y = 5 is at its top, the A
        // section. Alpha, the section's first app, must scale to 1.15, while other apps such as
        // Bravo fade to half alpha.
        touch(list, MotionEvent.ACTION_DOWN, 1075, 5);
        idle();
        assertEquals(1.15f, alpha.getScaleX(), 0.01f);
        assertEquals(0.5f, bravo.getAlpha(), 0.01f);

        // Releasing at the same point puts both back to scale and alpha 1.
        touch(list, MotionEvent.ACTION_UP, 1075, 5);
        idle();
        assertEquals(1f, alpha.getScaleX(), 0.01f);
        assertEquals(1f, bravo.getAlpha(), 0.01f);
    }

    /** Installs the apps, starts Charlie from the home screen and swipes from a folder to all apps. */
    private static Launcher openAllApps(boolean bannerAd) {
        for (String app : APPS) {
            DeviceApps.install(RuntimeEnvironment.getApplication(), "com.example." + app.toLowerCase(), app);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // The launcher is the home app here; remote config turns the all-apps banner ad on.
        if (bannerAd) {
            FirebaseRemoteConfig.setValueForTest("show_all_apps_banner_ad", "on");
        }
        // Starting Charlie from the home screen makes it the one recent app that the header shows.
        HomeScreenTest.findText(launcher.getWorkspace(), "Charlie").performClick();
        idle();
        View alpha = HomeScreenTest.findText(launcher.getWorkspace(), "Alpha");
        // Bravo's view dropped with Alpha's info forms a folder, and clicking its icon opens the
        // folder pager.
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Bravo"), (ShortcutInfo) alpha.getTag(), true);
        launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon).performClick();
        idle();
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.apps_folder_pager);
        // A fake leftward drag of 80 percent of the pager's width is far past half a page, so the
        // pager settles on the next page; the assertion below requires that to be its last page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        idle();
        // The settling scroll ends as on the frames drawn meanwhile
        pager.computeScroll();
        pager.computeScroll();
        idle();
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        return launcher;
    }

    /** The titles on each all-apps page in order, the recent apps header's first. */
    public static List<List<String>> pageTitles(Launcher launcher) {
        ViewPager pager = (ViewPager) launcher.findViewById(R.id.all_apps_pager);
        // Raising the offscreen limit to the page count (at least 1) keeps every page attached as
        // a child, so the loop below misses none.
        pager.setOffscreenPageLimit(Math.max(1, pager.getAdapter().getCount()));
        // The pager is measured at 1080 by 1800 px so that its pages are created and positioned.
        layout(pager, 1800);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Child order need not match page order, so the pages are sorted by left edge, which the
        // pager sets from each page's position.
        Collections.sort(pages, (a, b) -> a.getLeft() - b.getLeft());
        List<List<String>> titles = new ArrayList<>();
        for (View page : pages) {
            // A 6000 px height lets each page's list bind all of its rows, not only those a screen
            // would show.
            layout(page.findViewById(R.id.apps_list_view_in_vp), 6000);
            List<String> found = new ArrayList<>();
            collectTitles(page, found);
            titles.add(found);
        }
        return titles;
    }

    /**
     * Depth-first walk that appends every BubbleTextView's text in child order, at any nesting
     * depth. Views of any other kind that are not groups are skipped.
     */
    private static void collectTitles(View view, List<String> found) {
        if (view instanceof BubbleTextView) {
            found.add(((BubbleTextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static int appsOnPage(AllAppsPagerAdapter adapter, int page) {
        // instantiateItem attaches the page to the throwaway FrameLayout. The view is detached
        // again after counting, so each call leaves nothing behind.
        View view = (View) adapter.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), page);
        int items = ((AllAppsRecyclerView) view.findViewById(R.id.apps_list_view_in_vp)).getAdapter().getItemCount();
        ((ViewGroup) view.getParent()).removeView(view);
        // The first page's list starts with the recent apps header
        return page == 0 ? items - 1 : items;
    }

    /**
     * Measures with EXACTLY specs of 1080 px width and the given height, then lays out at the
     * view's current left and top.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + 1080, view.getTop() + height);
    }

    /**
     * Dispatches a single event whose down time and event time are both now, at the given
     * coordinates with no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The second round catches tasks that the first round's main-looper work posted back to the
     * worker. One simulated second on the main looper also lets short delayed work run.
     */
    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
