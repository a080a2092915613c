package com.android.launcher3.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FolderRecommendPanelTest {

    @Test
    public void panelShowsTheStoresLiveWallpapersAndATapOpensTheDetail() throws Exception {
        ThemeStoreTestServer.start();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        FolderRecommendPanel panel = new FolderRecommendPanel(launcher);
        final Intent[] clicked = new Intent[1];
        panel.setRecommendItemClickListener(new FolderRecommendPanel.RecommendItemClickListener() {
            @Override
            public void onRecommendItemClicked(Intent intent) {
                clicked[0] = intent;
            }
        });
        final RecyclerView list = (RecyclerView) panel.findViewById(R.id.rv_recommend);

        panel.schemePreviewGifList();
        ThemeStoreTestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);

        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 480);
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertNotNull(clicked[0]);
        assertEquals(LauncherDetailActivity.class.getName(), clicked[0].getComponent().getClassName());
    }
}
