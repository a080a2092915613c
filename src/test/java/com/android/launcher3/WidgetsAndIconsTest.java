/*
 * Robolectric tests for the launcher's workspace icons. They check that the stored icon scale
 * reaches icons on the next resume and is chosen on the icon-size screen, that the junk-cleaner
 * and CPU-cooler live icons animate, show the temperature and open their screens, and that the
 * diamond toggle activity flips the memory readout. Several tests change process-wide singletons
 * (the LauncherPrefs icon scale, the WeatherSettings unit) and set them back at the end, so later
 * tests start from scale 1 and Celsius. addIcon places the alias activities' items on the
 * workspace through the shared LauncherModel, and the view bound to the returned ShortcutInfo is
 * then looked up by identity.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.android.launcher3.kikawidget.AliasCPUCoolerActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.android.launcher3.kikawidget.CPUCoolerIconView;
import com.android.launcher3.kikawidget.JunkCleanerIconView;
import com.gelitenight.waveview.library.WaveView;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.LauncherDiamondToggleActivity;
import com.ixvonix.lib.LauncherModel;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.WeatherSettings;
import com.ixvonix.lib.LauncherPrefs;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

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
        // The width of the installed Clock icon's drawable bounds at the current scale is the
        // baseline for the comparison below.
        BubbleTextView icon = (BubbleTextView) LauncherStartTest.findText(controller.get().getWorkspace(), "Clock");
        int size = icon.getIcon().getBounds().width();

        // The scale is changed between pause and resume, and the assertion checks that the icon
        // picks it up on resume. For example, a 100 px icon must become (int) (100 * 1.2f) = 120
        // px.
        controller.pause();
        LauncherPrefs.getInstance().setIconResizeScale(1.2f);
        controller.resume();
        assertEquals((int) (size * 1.2f), icon.getIcon().getBounds().width());
        // Puts the shared scale back to 1 so the next tests start from the default.
        LauncherPrefs.getInstance().setIconResizeScale(1f);
    }

    @Test
    public void iconSizeScreenPreviewsTheSliderAndOkStoresTheScale() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.item_icon_size).performClick();
        ChangeIconSizeActivity screen = Robolectric.buildActivity(ChangeIconSizeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        SeekBar slider = (SeekBar) screen.findViewById(R.id.sb_icon_scale);
        BubbleTextView preview = (BubbleTextView) screen.findViewById(R.id.shortcut_preview_1);
        // In these checks, progress 2 goes with the stored scale 1, and progress 4 goes with 1.2f
        // once OK is pressed.
        assertEquals(2, slider.getProgress());
        // Index 1 of getCompoundDrawables is the top drawable, which is where the preview shows
        // its icon.
        int size = preview.getCompoundDrawables()[1].getIntrinsicWidth();

        // Moving the slider only enlarges the preview. The stored scale stays 1 until OK is
        // pressed, which stores 1.2f and finishes the screen.
        slider.setProgress(4);
        assertTrue(preview.getCompoundDrawables()[1].getIntrinsicWidth() > size);
        assertEquals(1f, LauncherPrefs.getInstance().getIconResizeScale(), 0f);
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(1.2f, LauncherPrefs.getInstance().getIconResizeScale(), 0f);
        assertTrue(screen.isFinishing());
        LauncherPrefs.getInstance().setIconResizeScale(1f);
    }

    @Test
    public void junkCleanerLiveIconWavesOnlyOnThePlainWorkspaceAndOpensTheCleaner() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShortcutInfo info = addIcon(AliasJunkCleanerActivity.class);

        // The lambda compares by identity, so it finds the view bound to the exact ShortcutInfo
        // that addIcon returned.
        JunkCleanerIconView icon = (JunkCleanerIconView) launcher.getWorkspace().getFirstMatch((item, v) -> item == info);
        WaveView wave = icon.mShortcutIcon;
        // WaveView keeps its animator in the private field waveAnimator, read here by reflection.
        // The test treats a non-null animator as the wave running and null as the wave stopped.
        Field animator = WaveView.class.getDeclaredField("waveAnimator");
        animator.setAccessible(true);
        assertNotNull(animator.get(wave));
        // Switching to HIDDEN_APPS must clear the animator, and returning to NORMAL must create
        // one again, so the wave runs only on the plain workspace.
        launcher.getWorkspace().setState(Workspace.State.HIDDEN_APPS);
        assertNull(animator.get(wave));
        launcher.getWorkspace().setState(Workspace.State.NORMAL);
        assertNotNull(animator.get(wave));

        icon.performClick();
        assertEquals(AliasJunkCleanerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coolerIconShowsTheTemperatureInTheChosenUnitAndHotColoursAboveForty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so it can still be read when the icon is built later. The
        // temperature extra is in tenths of a degree Celsius, so 450 means 45 degrees.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 450));
        WeatherSettings.getInstance().setFahrenheit(false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShortcutInfo info = addIcon(AliasCPUCoolerActivity.class);
        CPUCoolerIconView icon = (CPUCoolerIconView) launcher.getWorkspace().getFirstMatch((item, v) -> item == info);
        // text and frontWaveColor are private WaveView fields, read by reflection to see exactly
        // what the icon draws.
        Field text = WaveView.class.getDeclaredField("text");
        text.setAccessible(true);
        Field color = WaveView.class.getDeclaredField("frontWaveColor");
        color.setAccessible(true);
        // 45 is above forty, so the hot dark colour is expected.
        assertEquals("45\u00b0c", text.get(icon.mShortcutIcon));
        assertEquals(context.getColor(R.color.cooler_wave_hot_dark), color.get(icon.mShortcutIcon));

        // After the switch to Fahrenheit and an idle, the label is recomputed: 45 * 9 / 5 + 32 =
        // 113.
        WeatherSettings.getInstance().setFahrenheit(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("113\u00b0f", text.get(icon.mShortcutIcon));
        // 40 is not above forty, so the colour falls back to the normal dark one; the hot colour
        // applies only past forty.
        icon.setDegree(40);
        assertEquals(context.getColor(R.color.cooler_wave_dark), color.get(icon.mShortcutIcon));
        WeatherSettings.getInstance().setFahrenheit(false);
    }

    /**
     * Builds a ShortcutInfo from the activity that the package manager resolves for the given
     * class, then adds and binds it through the shared LauncherModel. Any failure reported to the
     * callback fails the test with the cause attached.
     */
    private static ShortcutInfo addIcon(Class<?> activity) {
        Context context = RuntimeEnvironment.getApplication();
        ShortcutInfo info = ShortcutInfo.fromAppInfo(LauncherActivityInfoCompat.fromResolveInfo(context.getPackageManager()
                .resolveActivity(new Intent(context, activity), 0), context), context);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(info);
        LauncherState.getInstance().getModel().addAndBindWorkspaceItems(context, items,
                new LauncherModel.EditWorkspaceItemsCallback() {
                    public void onSuccess() { }
                    public void onFail(Throwable error) { throw new AssertionError(error); }
                });
        return info;
    }

    @Test
    public void diamondToggleHidesAndShowsTheMemoryReadout() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The readout starts visible and shows a value in MB.
        assertEquals(View.VISIBLE, launcher.memUsageView.getVisibility());
        assertTrue(launcher.memUsageView.getText().toString().contains("MB"));

        // Started by name from outside the app (adb, another app), as the system allows only an exported activity
        Intent byName = new Intent().setClassName(launcher, "com.ixvonix.lib.LauncherDiamondToggleActivity");
        assertTrue(launcher.getPackageManager().resolveActivity(byName, 0).activityInfo.exported);
        // Each start of the toggle activity flips the readout's visibility, so the first start
        // hides it and the second start brings it back.
        Robolectric.buildActivity(LauncherDiamondToggleActivity.class, byName).setup();
        assertEquals(View.GONE, launcher.memUsageView.getVisibility());
        Robolectric.buildActivity(LauncherDiamondToggleActivity.class, byName).setup();
        assertEquals(View.VISIBLE, launcher.memUsageView.getVisibility());
    }
}
