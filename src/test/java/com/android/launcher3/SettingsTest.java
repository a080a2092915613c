/*
 * Robolectric tests that drive the launcher's settings screens with real clicks and then check the
 * state the launcher reads back: the hidden-apps search flag held by the LauncherState singleton,
 * the greeting preference, device toggles read through WifiStateReader, and the activity each item
 * starts. Robolectric records started intents instead of launching them, so each test inspects
 * them through the activity's shadow. allowWriteSettings sets the write-settings app op on the
 * shadowed AppOpsManager, and tests call it before building the quick-settings panel so the panel
 * sees the intended mode from the start.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.os.Looper;
import android.os.Process;

import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.settings.OtherSettingsActivity;
import com.android.launcher3.settings.TermsOfServiceActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.WifiStateReader;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs after every test so that a remote config value set by one test, such as the rate-us
     * dialog flag, is not seen by the next one.
     */
    @After
    public void clearConfig() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    @Test
    public void switchesChangeWhatTheLauncherReadsAndItemsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The flag starts true. One click on the switch must flip the value held by the
        // LauncherState singleton, which is what the launcher reads, and not just the switch's
        // checked look.
        assertTrue(LauncherState.getInstance().getAppChooserListener().getHiddenAppsManager().isVisibleInSearch());
        settings.findViewById(R.id.switch_hidden_apps_in_search).performClick();
        assertFalse(LauncherState.getInstance().getAppChooserListener().getHiddenAppsManager().isVisibleInSearch());

        // getNextStartedActivity takes the oldest recorded intent off the queue, so each check
        // reads the intent produced by the click just before it.
        settings.findViewById(R.id.item_privacy_policy).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The flag is set before the feedback click, and the main looper is then idled so work
        // posted by the click runs before the latest dialog is checked.
        FirebaseRemoteConfig.setValueForTest("enable_rate_us_dialog", "on");
        settings.findViewById(R.id.item_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The intent that the other-settings item started is reused to build
        // OtherSettingsActivity, so the screen gets the same extras it would get from a real
        // launch.
        settings.findViewById(R.id.item_other_settings).performClick();
        Intent other = shadowOf(settings).getNextStartedActivity();
        OtherSettingsActivity otherSettings = Robolectric.buildActivity(OtherSettingsActivity.class, other).setup().get();
        otherSettings.findViewById(R.id.switch_greeting_view).performClick();
        // The lookup's default is true, so this passes only if the click actually wrote false
        // under the greeting key.
        assertFalse(PreferenceHelper.getPreferences(otherSettings)
                .getBoolean(otherSettings.getString(R.string.pref_key_enable_greeting_view), true));
    }

    @Test
    public void quickSettingsTogglesChangeTheDeviceAndShowIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Both the write-settings op and notification policy access are granted before the panel
        // is built, so the toggles below act on the device directly.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Wi-Fi starts off, so the wifi item must read as not activated when the panel is first
        // built.
        WifiStateReader.setWifiEnabled(context, false);
        KikaSettingsActivity panel = Robolectric.buildActivity(KikaSettingsActivity.class).setup().get();
        View wifi = panel.findViewById(R.id.tv_settings_wifi);
        assertFalse(wifi.isActivated());
        wifi.performClick();
        // The test sends WIFI_STATE_CHANGED_ACTION itself and idles the main looper, so the
        // broadcast is delivered and the item's activated state is refreshed before it is checked.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WifiStateReader.isWifiEnabled(context));
        assertTrue(wifi.isActivated());

        // The ringer starts on, so the ringtones item starts activated and one click turns the
        // ringer off. Auto-rotate starts off, and one click turns it on.
        assertTrue(panel.findViewById(R.id.tv_settings_ringtones).isActivated());
        panel.findViewById(R.id.tv_settings_ringtones).performClick();
        assertFalse(WifiStateReader.isRingerOn(context));
        panel.findViewById(R.id.tv_settings_auto_rotate).performClick();
        assertTrue(WifiStateReader.isAutoRotateEnabled(context));

        // The panel's bottom item leads back to the main SettingsActivity.
        panel.findViewById(R.id.bottom_item_kika_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingWriteSettingsOpensItsScreenAndTheToggleRunsOnReturn() {
        // MODE_ERRORED refuses write settings, so the auto-brightness click must request
        // ACTION_MANAGE_WRITE_SETTINGS for a result and leave brightness unchanged.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        KikaSettingsActivity panel = Robolectric.buildActivity(KikaSettingsActivity.class).setup().get();
        panel.findViewById(R.id.tv_settings_auto_brightness).performClick();
        ShadowActivity.IntentForResult request = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertFalse(WifiStateReader.isAutoBrightnessEnabled(panel));

        // The op is granted before RESULT_OK is delivered, as if the user had allowed it on that
        // screen. The panel is then expected to rerun the pending toggle on return, turning
        // auto-brightness on without a second click.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(panel).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(WifiStateReader.isAutoBrightnessEnabled(panel));
    }

    /**
     * Sets the mode for OPSTR_WRITE_SETTINGS on this process's own uid and package, which is the
     * pair an app-op check for the app itself looks up.
     */
    private static void allowWriteSettings(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), mode);
    }
}
