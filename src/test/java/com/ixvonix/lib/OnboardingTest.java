/*
 * Runs the onboarding that follows landing, from a Launcher started with the LANDING source while
 * another activity is the preferred home, so this launcher is not the default. Each step is pushed
 * on by idling the main looper and read back from the application's started activities and the
 * latest dialog. The order is fixed: the tip activity, then the try-again dialog after a pause and
 * resume, then a boost dialog after cancelling, then a further dialog and the apps drawer after
 * closing it. DialogHolder is cleared first so the flow starts with no held dialog.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.launcher3.Launcher;
import com.android.launcher3.SetAsDefaultTipActivity;
import com.android.launcher3.Workspace;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterLandingTheFlowRunsTipTryAgainBoostGuideAndDrawer() {
        Context context = RuntimeEnvironment.getApplication();
        DialogHolder.getInstance().clearDialog();
        // With priority 1000 this other home resolves ahead of the launcher for the home intent,
        // so the launcher finds itself not default and starts the tip page.
        ComponentName home = new ComponentName("com.example.otherhome", "com.example.otherhome.Home");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(1000);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(home, filter);

        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                Launcher.getLaunchIntent(context, Launcher.LaunchSource.LANDING)).setup();
        Launcher launcher = controller.get();
        idle();

        // B: the tip page, then the flow waits for the launcher to come back
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetAsDefaultTipActivity.class.getName(), tip.getComponent().getClassName());
        // Pausing and resuming acts as the user coming back from the tip page; the try-again
        // dialog is expected only after this resume.
        controller.pause().resume();
        idle();

        // C: try again
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        assertTrue(tryAgain.isShowing());
        // Cancelling the try-again dialog moves the flow on to the boost instead of showing the
        // tip again.
        tryAgain.findViewById(R.id.cancel_btn).performClick();
        idle();

        // D: the boost, then the first-boost window
        Dialog rocket = ShadowDialog.getLatestDialog();
        // Checking that the dialog is not the same instance proves a new dialog replaced the
        // try-again dialog, rather than the old one remaining the latest.
        assertNotSame(tryAgain, rocket);
        assertTrue(LauncherPrefs.getInstance().isBoostAfterSetupComplete());
        rocket.findViewById(R.id.rate_us_close_btn_hit_area).performClick();
        idle();

        // E: the apps guide; F: the apps drawer
        assertNotSame(rocket, ShadowDialog.getLatestDialog());
        // The drawer step is seen through the workspace state, which must be APPS_AND_FOLDER once
        // the guide has been shown.
        assertEquals(Workspace.State.APPS_AND_FOLDER, launcher.getWorkspace().getState());
    }
}
