package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.SetAsDefaultTipActivity;
import com.android.launcher3.SplashActivity;
import com.android.launcher3.launchscreen.setasdefault.receiver.SetAsDefaultNotifierReceiver;
import com.android.launcher3.launchscreen.setasdefault.huawei.TransparentGuideActivity;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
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
        installHome(new ComponentName(pkg, pkg + ".Home"), 1000);
    }

    @Test
    public void iconTapWhileNotDefaultAsksAndOpensTheSystemSettings() {
        installOtherDefaultHome("com.example.otherhome");
        LauncherPrefs.getInstance().setLandingComplete(true);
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

    /** A home activity ranked above the others (the system's chooser, or another launcher). */
    private void installHome(ComponentName home, int priority) {
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(priority);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    @Test
    public void defaultHomeCheckPicksTheWayToTheSystem() {
        ComponentName self = new ComponentName(context, Launcher.class);
        assertTrue(SetAsDefaultDialogs.isComponentDefault(context, self));

        // no default yet: the home intent brings up the system's chooser
        installHome(new ComponentName("android", "com.android.internal.app.ResolverActivity"), 500);
        assertFalse(SetAsDefaultDialogs.isComponentDefault(context, self));
        assertFalse(DeviceUtils.isDefaultAppsSettingsRequired());
        SetAsDefaultDialogs.setAsDefault(context, "test");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));

        // another launcher is the default: only the settings can change it
        installOtherDefaultHome("com.example.otherhome");
        assertTrue(DeviceUtils.isDefaultAppsSettingsRequired());
    }

    @Test
    public void reminderThreeHoursLaterArmedOnce() {
        installOtherDefaultHome("com.example.otherhome");
        long before = System.currentTimeMillis();
        SetAsDefaultHelper.getInstance().restoreState(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime >= before + TimeUnit.HOURS.toMillis(3));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        new SetAsDefaultNotifierReceiver().onReceive(context, new Intent());
        // (the tools notification may stand beside it)
        Notification reminder = shadowOf(notifications).getNotification(10001);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SetAsDefaultTipActivity.class.getName(), tap.getComponent().getClassName());

        // armed once only
        alarms.getScheduledAlarms().clear();
        SetAsDefaultHelper.getInstance().restoreState(context);
        // (the cleaner's repeating check may be armed beside it)
        for (ShadowAlarmManager.ScheduledAlarm other : alarms.getScheduledAlarms()) {
            assertNotEquals(SetAsDefaultNotifierReceiver.class.getName(),
                    shadowOf(other.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void huaweiOpensItsPreferredHomePageWithTheGuide() {
        ShadowBuild.setManufacturer("HUAWEI");
        installOtherDefaultHome("com.example.otherhome");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity"));

        SetAsDefaultDialogs.setAsDefault(context, "test");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$PreferredSettingsActivity", settings.getComponent().getClassName());

        // the guide comes over the settings page a moment later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TransparentGuideActivity activity = Robolectric.buildActivity(TransparentGuideActivity.class, guide).setup().get();
        assertEquals(context.getString(R.string.guide_permission_content, context.getString(R.string.app_name)),
                ((TextView) activity.findViewById(R.id.dialog_text)).getText().toString());
        activity.findViewById(R.id.dialog_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
