package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;

import com.obtetix.lib.kika.model.Recommend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @BeforeClass
    public static void startStore() throws Exception {
        ThemeStoreTestServer.start();
    }

    @Test
    public void lockerRecommendationsComeFromTheStore() throws Exception {
        final List<String> told = new ArrayList<>();
        RecommendManager.RecommendListener listener = () -> told.add("changed");
        RecommendManager.getInstance().addListener(listener);
        RecommendManager.getInstance().fetchRecommends();
        ThemeStoreTestServer.waitFor(() -> !told.isEmpty());
        List<String> keys = new ArrayList<>();
        for (Recommend r : RecommendManager.getInstance().getRecommends()) {
            keys.add(r.key + " " + r.pkgName);
        }
        assertEquals("[k-grey com.themestore.locker.grey, k-blue com.themestore.locker.blue]", keys.toString());
        RecommendManager.getInstance().removeListener(listener);
    }
}
