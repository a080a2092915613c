package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvonix.lib.LauncherDiamondToggleActivity;
import com.ixvonix.lib.LauncherPrefs;
import com.test.launcher.vn.DeviceApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAndIconsTest {

    @Test
    public void workspaceIconsTakeTheIconSizeOnReturn() {
        DeviceApps.install(RuntimeEnvironment.getApplication(), "com.example.clock", "Clock");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        BubbleTextView icon = (BubbleTextView) LauncherStartTest.findText(controller.get().getWorkspace(), "Clock");
        int size = icon.getIcon().getBounds().width();

        controller.pause();
        LauncherPrefs.getInstance().setIconResizeScale(1.2f);
        controller.resume();
        assertEquals((int) (size * 1.2f), icon.getIcon().getBounds().width());
        LauncherPrefs.getInstance().setIconResizeScale(1f);
    }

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
