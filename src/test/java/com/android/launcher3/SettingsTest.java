package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.launcher3.settings.OtherSettingsActivity;
import com.android.launcher3.settings.TermsOfServiceActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void clearConfig() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    @Test
    public void switchesChangeWhatTheLauncherReadsAndItemsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(LauncherState.getInstance().getAppChooserListener().getHiddenAppsManager().isVisibleInSearch());
        settings.findViewById(R.id.switch_hidden_apps_in_search).performClick();
        assertFalse(LauncherState.getInstance().getAppChooserListener().getHiddenAppsManager().isVisibleInSearch());

        settings.findViewById(R.id.item_privacy_policy).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        FirebaseRemoteConfig.setValueForTest("enable_rate_us_dialog", "on");
        settings.findViewById(R.id.item_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        settings.findViewById(R.id.item_other_settings).performClick();
        Intent other = shadowOf(settings).getNextStartedActivity();
        OtherSettingsActivity otherSettings = Robolectric.buildActivity(OtherSettingsActivity.class, other).setup().get();
        otherSettings.findViewById(R.id.switch_greeting_view).performClick();
        assertFalse(PreferenceHelper.getPreferences(otherSettings)
                .getBoolean(otherSettings.getString(R.string.pref_key_enable_greeting_view), true));
    }
}
