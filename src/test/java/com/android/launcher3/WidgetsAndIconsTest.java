package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvonix.lib.LauncherDiamondToggleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAndIconsTest {

    @Test
    public void diamondToggleHidesAndShowsTheMemoryReadout() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.VISIBLE, launcher.memUsageView.getVisibility());
        assertTrue(launcher.memUsageView.getText().toString().contains("MB"));

        Robolectric.buildActivity(LauncherDiamondToggleActivity.class).setup();
        assertEquals(View.GONE, launcher.memUsageView.getVisibility());
        Robolectric.buildActivity(LauncherDiamondToggleActivity.class).setup();
        assertEquals(View.VISIBLE, launcher.memUsageView.getVisibility());
    }
}
