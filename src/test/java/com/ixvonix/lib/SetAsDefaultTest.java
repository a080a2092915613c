package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.android.launcher3.Launcher;
import com.android.launcher3.SetAsDefaultTipActivity;
import com.android.launcher3.SplashActivity;
import com.android.launcher3.launchscreen.setasdefault.receiver.SetAsDefaultNotifierReceiver;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DialogHolder.getInstance().clearDialog();
    }

    /** Another launcher, set as the default home (it is resolved before this one). */
    private void installOtherDefaultHome(String pkg) {
        ComponentName home = new ComponentName(pkg, pkg + ".Home");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(1000);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    @Test
    public void iconTapWhileNotDefaultAsksAndOpensTheSystemSettings() {
        installOtherDefaultHome("com.example.otherhome");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Launcher launcher = Robolectric.buildActivity(Launcher.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rocket_boost_complete_ok_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$PreferredListSettingsActivity", settings.getComponent().getClassName());
        assertEquals("small_rocket_view_button_launcher_icon_click",
                PreferenceHelper.getPreferences(launcher).getString("sp_set_as_default_launcher_by", null));
    }
}
