package com.android.launcher3.themes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.LauncherDetailActivity;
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
        ThemeStoreTestServer.start();
    }

    /** Lays the list out and waits until it shows count items. */
    private static RecyclerView waitForItems(final Activity activity, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.ultimate_list);
        ThemeStoreTestServer.waitFor(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
        });
        return list;
    }

    @Test
    public void categoryPageListsItsThemesFromTheStoreAndOpensTheirDetail() throws Exception {
        final Activity page = Robolectric.buildActivity(MLCategoryThemesActivity.class,
                MLCategoryThemesActivity.createIntent(app, "colourful", "Colourful", 0, 0, 0)).setup().visible().get();
        final RecyclerView list = waitForItems(page, 3);
        final View first = list.getChildAt(0);
        assertEquals("Blue Launcher Theme", ((TextView) first.findViewById(R.id.mnxn_single_title)).getText().toString());

        first.findViewById(R.id.item).performClick();
        final Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(LauncherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("l-blue", ((Launcher) detail.getParcelableExtra("key_theme")).key);
    }
}
