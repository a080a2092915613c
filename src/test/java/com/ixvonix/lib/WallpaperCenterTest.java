/*
 * Opens the wallpaper center against the local theme-store and wallpaper servers, and checks what
 * its tabs load and which detail screen a tapped item opens. Lists fill asynchronously, so each
 * test waits until the right RecyclerView is laid out with enough items before clicking its first
 * child. Both servers are started before every test, and the displacement wallpaper manager is
 * reset so state from earlier tests does not carry over.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.KikaLiveWallpaperDetailActivity;
import com.obtetix.lib.ui.KikaWallpaperDetailActivity;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCenterTest {

    @Before
    public void startServers() throws Exception {
        ThemeStoreTestServer.start();
        DisplacementWallpaperTest.startWallpaperServer();
        DisplacementWallpaperTest.resetManager();
    }

    /** Lays the screen out and finds the list whose adapter is of that class. */
    private static RecyclerView findList(Activity activity, Class<?> adapterClass) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the whole window at 720 by 1280 gives the RecyclerViews a size;
        // without it they create no child views to click.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<View> views = new ArrayList<>();
        views.add(root);
        // Breadth-first walk: children are appended to the list being iterated, so the loop ends
        // once every view has been visited.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // isShown skips lists in pager pages that are not on screen; the first visible match
            // in breadth order wins, and null means none is there yet.
            if (v instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) v).getAdapter()) && v.isShown()) {
                return (RecyclerView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    @Test
    public void theLiveTabListsTheStoresLiveWallpapersAndOpensOne() throws Exception {
        final Activity center = Robolectric.buildActivity(WallpaperCenterActivity.class).setup().visible().get();
        ((ViewPager) center.findViewById(R.id.content_pager)).setCurrentItem(0, false);
        // Page 0 is the Live tab; switching without animation shows it at once. The wait needs at
        // least three items in the adapter and at least one bound child, the one clicked next.
        ThemeStoreTestServer.waitFor(() -> {
            RecyclerView list = findList(center, CornerRecommendAdapter.class);
            return list != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() > 0;
        });
        findList(center, CornerRecommendAdapter.class).getChildAt(0).findViewById(R.id.item).performClick();
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(KikaLiveWallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped live wallpaper comes back as a parcelable under key_theme, and its key must
        // be that of the first item.
        assertEquals("w-purple", ((Launcher) detail.getParcelableExtra("key_theme")).key);
    }

    @Test
    public void theCenterOpensOnThe3dTabAndItsPopularTabOpensAPicture() throws Exception {
        final Activity center = Robolectric.buildActivity(WallpaperCenterActivity.class).setup().visible().get();
        List<String> tabs = new ArrayList<>();
        ViewGroup strip = (ViewGroup) ((ViewGroup) center.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i).findViewById(R.id.tab_layout_text)).getText().toString());
        }
        // Labels are read in strip order; the 3D tab is second, and its grid must be the one
        // visible when the center opens.
        assertEquals("[Live, 3D, Popular, Category]", tabs.toString());

        ThemeStoreTestServer.waitFor(() -> {
            RecyclerView grid = findList(center, Wallpaper3DFragment.WallpaperAdapter.class);
            return grid != null && grid.getAdapter().getItemCount() == 3;
        });

        ((ViewPager) center.findViewById(R.id.content_pager)).setCurrentItem(2, false);
        // Index 2 is the Popular tab, per the label order checked above.
        ThemeStoreTestServer.waitFor(() -> {
            RecyclerView list = findList(center, WallpaperAdapter.class);
            return list != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() > 0;
        });
        RecyclerView list = findList(center, WallpaperAdapter.class);
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(KikaWallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<KikaWallpaperInfo> pictures = detail.getParcelableArrayListExtra("key_wallpaper_info_list");
        // The detail screen gets the whole list plus the index of the tapped picture; the picture
        // at that index must be the first popular one.
        assertEquals("pw-blue", pictures.get(detail.getIntExtra("key_selected_idx", -1)).id);
    }
}
