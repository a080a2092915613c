/*
 * Checks RateUsDialogManager's rate-us dialog on three paths. On launcher resume it shows once and
 * then records "rate_us_dialog_showed"; from settings it shows even after it has been seen;
 * installs from an ad channel wait a day, and the remote enable flag can turn both paths off.
 * Before each test the flag is set on and the manager's private shown flag is reset, and the
 * config is cleared after. showingDialog idles the main looper first and answers only a dialog
 * that is still showing, so a dismissed dialog reads as null.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.settings.FeedbackActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Before
    public void enableAndForget() throws Exception {
        // Every test starts with the dialog enabled; the ad-channel test turns it off and back on
        // itself.
        FirebaseRemoteConfig.setValueForTest("enable_rate_us_dialog", "on");
        // the manager is one for the process: forget an earlier test's dialog
        Field shown = RateUsDialogManager.class.getDeclaredField("rateUsDialogShown");
        shown.setAccessible(true);
        shown.setBoolean(RateUsDialogManager.getInstance(), false);
    }

    @After
    public void clearConfig() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    @Test
    public void launcherResumeShowsTheDialogOnceAndLoveItOpensTheStore() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Dialog dialog = showingDialog();
        assertTrue(dialog != null);

        // "Love it" must start a VIEW intent for the store page of the app's own package and
        // dismiss the dialog.
        dialog.findViewById(R.id.rate_us_love_it).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.test.launcher.vn", store.getDataString());
        assertFalse(dialog.isShowing());

        // A later resume must not bring the dialog back, and the stored preference records that it
        // was shown.
        controller.pause().resume();
        assertEquals(null, showingDialog());
        assertTrue(PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean("rate_us_dialog_showed", false));
    }

    @Test
    public void settingsShowItAgainAndItWasOkOpensFeedback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateUsDialogManager.getInstance().showFromSettings(activity);
        // The dismissal is idled through so the second showFromSettings call starts with no dialog
        // showing.
        showingDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // shown before, yet the settings item shows it again
        RateUsDialogManager.getInstance().showFromSettings(activity);
        showingDialog().findViewById(R.id.rate_us_it_was_ok).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adChannelInstallsWaitADayAndRemoteConfigCanTurnItOff() {
        // Storing channel_fb as the install channel makes the manager treat this as an ad-channel
        // install; commit writes it synchronously before the manager reads it.
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit()
                .putString("pref_install_channel", LauncherApplication.getInstance().getString(R.string.channel_fb)).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateUsDialogManager manager = RateUsDialogManager.getInstance();

        // The due time must be one day, 86,400,000 ms, after the first resume. It is bounded below
        // by the time taken before the call, less 1000 ms of slack, and above by the current time
        // plus one day.
        long before = System.currentTimeMillis();
        manager.onLauncherResume(activity);
        assertEquals(null, showingDialog());
        long due = LauncherPrefs.getInstance().getRateUsTime();
        assertTrue(due >= before + 24 * 3600 * 1000L - 1000 && due <= System.currentTimeMillis() + 24 * 3600 * 1000L);
        // A second resume before the due time still shows nothing.
        manager.onLauncherResume(activity);
        assertEquals(null, showingDialog());

        // Moving the due time 1 ms into the past makes the dialog due, so only the remote flag set
        // to off keeps both the resume path and the settings path from showing it.
        LauncherPrefs.getInstance().setRateUsTime(System.currentTimeMillis() - 1);
        FirebaseRemoteConfig.setValueForTest("enable_rate_us_dialog", "off");
        manager.onLauncherResume(activity);
        manager.showFromSettings(activity);
        assertEquals(null, showingDialog());

        // With the flag back on and the time due, a resume shows the dialog.
        FirebaseRemoteConfig.setValueForTest("enable_rate_us_dialog", "on");
        manager.onLauncherResume(activity);
        assertTrue(showingDialog() != null);
    }

    private static Dialog showingDialog() {
        // Idling first lets any show call that the manager posted to the main looper run before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
