/*
 * Exercises the app lock flow. The desktop icon activity forwards to setup or to the lock screen.
 * The select screen saves the chosen packages and asks for a passcode and for usage access. The
 * passcode screen stores a pattern or PIN as its mode name followed by an MD5 hash. The service
 * watches foreground usage events and starts the lock screen. Each test resets the lock manager
 * singleton, installs two apps and starts with usage access at its default mode. Helpers start
 * activities and return either the activity or the intent it forwarded to, poll while lists load
 * in the background, feed usage events with rising times, and simulate pattern drags and PIN key
 * taps.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.launcher3.kikawidget.AliasAppLockActivity;
import com.andrognito.patternlockview.PatternLockView;
import com.gallarel.applock.ui.AppLockManagerActivity;
import com.gallarel.applock.ui.AppLockPasscodeActivity;
import com.gallarel.applock.ui.AppLockSelectActivity;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String GALLERY = "com.example.gallery";

    private Application app;
    /** Orders the events: usage stats keep real time, which may not move between two of them. */
    private int events;

    @Before
    public void setUp() throws Exception {
        Field instance = AppLockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance gives each test a fresh lock manager.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        DeviceApps.install(app, "com.whatsapp", "WhatsApp");
        DeviceApps.install(app, GALLERY, "Gallery");
        // MODE_DEFAULT counts as not granted, so the setup tests reach the usage access dialog.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
    }

    @Test
    public void firstSetupFromTheDesktopIconLocksTheChosenAppsAndOpensTheManager() {
        // With no passcode stored, the desktop icon activity finishes and hands on an intent for
        // the select screen.
        Intent selectIntent = start(AliasAppLockActivity.class, new Intent(app, AliasAppLockActivity.class));
        AppLockSelectActivity select = start(AppLockSelectActivity.class, selectIntent);
        Button lockButton = (Button) select.findViewById(R.id.lockBtn);
        // The list loads in the background; a count of one matches the single package saved after
        // Lock is pressed.
        await(() -> "Lock (1)".equals(lockButton.getText().toString()));
        assertEquals("Lock (1)", lockButton.getText().toString());

        lockButton.performClick();
        Intent passcode = shadowOf(select).getNextStartedActivity();
        assertEquals(AppLockPasscodeActivity.class.getName(), passcode.getComponent().getClassName());
        // The chosen package is saved as soon as Lock is pressed, before any passcode exists.
        assertEquals(Collections.singleton("com.whatsapp"), AppLockPrefs2.loadStringSet(app, null, "app_lock_packages"));

        // An OK result from the passcode screen leads to the usage access dialog; its positive
        // button opens the system usage access settings.
        shadowOf(select).receiveResult(passcode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        usageDialog(select).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(select).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // Access is granted before the settings result returns, and the result code is CANCELED.
        // Setup still completes, so on return the code checks the permission itself, not the
        // result code; the next test shows the other case.
        grantUsageAccess();
        shadowOf(select).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(AppLockManagerActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // Finishing setup starts the lock service, turns the lock state on and closes the select
        // screen.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(AppLockPrefs2.loadBoolean(app, false, "app_lock_state"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void usageAccessStillMissingAfterTheSettingsKeepsTheSetupOpen() {
        // With a PIN already stored, Lock leads straight to the usage dialog without passing
        // through the passcode screen.
        AppLockUtils.savePasscode(app, "pin", "1234");
        AppLockSelectActivity select = start(AppLockSelectActivity.class, new Intent(app, AppLockSelectActivity.class));
        await(() -> "Lock (1)".equals(((Button) select.findViewById(R.id.lockBtn)).getText().toString()));
        select.findViewById(R.id.lockBtn).performClick();
        ShadowLooper.idleMainLooper();
        usageDialog(select).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Usage access is still MODE_DEFAULT, so the return shows the permission toast, keeps
        // setup open and starts no service.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_lack), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void patternEnteredTwiceIsStoredAsModeAndMd5() {
        AppLockPasscodeActivity activity = start(AppLockPasscodeActivity.class, new Intent(app, AppLockPasscodeActivity.class));
        PatternLockView pattern = (PatternLockView) activity.findViewById(R.id.pattern_lock_view);
        // Dots 0, 1, 2 and 5 are the top row plus the middle dot of the right column; the first
        // draw asks for a second one to confirm.
        draw(pattern, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.reenter_passcode), text(activity, R.id.directTitleTV));
        draw(pattern, 0, 1, 2, 5);

        // The dot indices joined as the string 0125 are hashed, so the stored value is the mode
        // name plus the hash of that string.
        assertEquals("pattern" + Md5Utils.md5("0125"), AppLockUtils.getStoredPasscode(app));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortPatternAndMismatchedPinAreRefused() {
        AppLockPasscodeActivity activity = start(AppLockPasscodeActivity.class, new Intent(app, AppLockPasscodeActivity.class));
        // Three dots are refused with try again, unlike the four accepted in the test above.
        draw((PatternLockView) activity.findViewById(R.id.pattern_lock_view), 0, 1, 2);
        assertEquals(app.getString(R.string.try_again), text(activity, R.id.directTitleTV));

        // This icon switches the screen from the pattern to the PIN pad.
        activity.findViewById(R.id.passcodeModeIV).performClick();
        View pad = activity.findViewById(R.id.pin_lock_view);
        enterPin(pad, "1234");
        // A different second PIN shows the mismatch message, stores nothing and keeps the screen
        // open.
        enterPin(pad, "5678");
        assertEquals(app.getString(R.string.pin_not_match), text(activity, R.id.directDetailTV));
        assertTrue(AppLockUtils.isPasscodeNotSet(app));
        assertFalse(activity.isFinishing());

        // Half a second of looper time passes first. A single 1234 then stores the PIN, so the
        // first entry was kept after the mismatch.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        enterPin(pad, "1234");
        assertEquals("pin" + Md5Utils.md5("1234"), AppLockUtils.getStoredPasscode(app));
    }

    @Test
    public void desktopIconAsksThePasscodeThenTheManagerTogglesLockedApps() {
        AppLockUtils.savePasscode(app, "pin", "1234");
        AppLockPrefs2.saveStringSet(app, Collections.singleton(GALLERY), "app_lock_packages");
        grantUsageAccess();
        // With a passcode set and usage access granted, the desktop icon forwards to the lock
        // screen instead of setup.
        Intent lockIntent = start(AliasAppLockActivity.class, new Intent(app, AliasAppLockActivity.class));
        AppLockScreenActivity lock = start(AppLockScreenActivity.class, lockIntent);
        enterPin(lock.findViewById(R.id.pin_lock_view), "1234");
        // The right PIN on this lock screen opens the manager.
        Intent managerIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(AppLockManagerActivity.class.getName(), managerIntent.getComponent().getClassName());

        ActivityController<AppLockManagerActivity> controller = Robolectric.buildActivity(AppLockManagerActivity.class, managerIntent).setup();
        AppLockManagerActivity manager = controller.get();
        await(() -> findText(manager.findViewById(R.id.selectRV), "Gallery") != null);
        View galleryRow = findText(manager.findViewById(R.id.selectRV), "Gallery");
        // Two levels up from the title is the list row that holds the checkbox.
        View row = (View) galleryRow.getParent().getParent();
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
        assertTrue(checkBox.isChecked());
        // Unchecking the only locked app updates the count text at once; saving waits until the
        // screen pauses.
        checkBox.performClick();
        assertEquals("0 apps locked for protection", text(manager, R.id.directDetailTV));

        // Pausing saves the empty set, turns the lock state off and stops the service.
        controller.pause();
        assertEquals(new HashSet<String>(), AppLockPrefs2.loadStringSet(app, null, "app_lock_packages"));
        assertFalse(AppLockPrefs2.loadBoolean(app, true, "app_lock_state"));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leavingTheManagerBeforeItsListLoadsKeepsTheLockedApps() throws Exception {
        AppLockPrefs2.saveStringSet(app, Collections.singleton(GALLERY), "app_lock_packages");
        AppLockPrefs2.saveBoolean(app, true, "app_lock_state");
        grantUsageAccess();
        // Holds the manager's app list loader back until the screen has been left.
        CountDownLatch loader = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocking task sits ahead of the
        // manager's loader and keeps its list empty while the screen is paused.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // The 30 second bound releases the executor even if countDown is never reached.
                loader.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<AppLockManagerActivity> controller = Robolectric.buildActivity(AppLockManagerActivity.class).setup();
        try {
            // Pausing before the list loads must not save the empty selection over the stored one.
            controller.pause();
            assertEquals(Collections.singleton(GALLERY), AppLockPrefs2.loadStringSet(app, null, "app_lock_packages"));
            assertTrue(AppLockPrefs2.loadBoolean(app, false, "app_lock_state"));
        } finally {
            // Released in finally so a failed assertion still lets the loader run and the executor
            // drain.
            loader.countDown();
        }
        // Once released, the list still loads and shows the gallery.
        await(() -> findText(controller.get().findViewById(R.id.selectRV), "Gallery") != null);
    }

    @Test
    public void lockedAppInFrontGetsTheLockScreenUntilItsPasscodeLetsItThrough() {
        AppLockUtils.savePasscode(app, "pin", "1234");
        AppLockPrefs2.saveStringSet(app, Collections.singleton(GALLERY), "app_lock_packages");
        AppLockManager.enableLock(app);
        // The service is built from the intent enableLock started, and its start command is run.
        Robolectric.buildService(AppLockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // An app outside the locked set coming to the front starts nothing.
        toFront("com.whatsapp");
        assertNull(shadowOf(app).getNextStartedActivity());
        toFront(GALLERY);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());

        AppLockScreenActivity lock = start(AppLockScreenActivity.class, lockIntent);
        // The lock screen is part of this app. This event, before the unlock, does not count as
        // leaving the gallery, unlike the same event at the end of the test.
        toFront(app.getPackageName());
        // The lock screen shows the name of the app it guards.
        assertNotNull(findText(lock.getWindow().getDecorView(), "Gallery"));
        View pad = lock.findViewById(R.id.pin_lock_view);
        enterPin(pad, "0000");
        assertEquals(app.getString(R.string.try_again), text(lock, R.id.lockTitleTV));
        assertFalse(lock.isFinishing());
        enterPin(pad, "1234");
        assertTrue(lock.isFinishing());

        // Right after the right PIN, the gallery comes to the front without a new lock screen.
        toFront(GALLERY);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Home (this app) comes between: the app is locked again.
        toFront(app.getPackageName());
        toFront(GALLERY);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgottenPasscodeLeadsToThisAppsSettingsPage() {
        AppLockUtils.savePasscode(app, "pin", "1234");
        AppLockScreenActivity lock = start(AppLockScreenActivity.class, AppLockScreenActivity.createIntent(app, GALLERY));
        lock.findViewById(R.id.forgetPasscodeTV).performClick();
        ShadowLooper.idleMainLooper();
        ForgetPasscodeDialogFragment dialog = null;
        for (Object fragment : lock.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ForgetPasscodeDialogFragment) {
                dialog = (ForgetPasscodeDialogFragment) fragment;
            }
        }
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent settings = shadowOf(lock).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertFalse(AppLockUtils.isPasscodeNotSet(app));
    }

    /** Starts the activity as the intent says and returns it, or the intent it hands on to. */
    @SuppressWarnings("unchecked")
    /** The screens list the apps on a background thread, then show them from the main looper. */
    private static void await(java.util.function.BooleanSupplier done) {
        // At most 100 rounds of 20 ms, about two seconds. The loop returns without failing, so a
        // timeout shows up in the caller's own assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idling after each sleep lets results posted from the background thread reach the
            // views.
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T> T start(Class<? extends Activity> type, Intent intent) {
        // The looper is idled after setup so an activity that forwards and finishes has done so
        // before isFinishing is checked. The unchecked cast lets callers take either an Activity
        // subtype or an Intent; a wrong guess fails with ClassCastException at the call site.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        if (activity.isFinishing()) {
            return (T) shadowOf(activity).getNextStartedActivity();
        }
        return (T) activity;
    }

    private void grantUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private void setUsageAccess(int mode) {
        // Sets the usage stats op for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    private void toFront(String packageName) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 1000 + ++events, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static AlertDialog usageDialog(FragmentActivity activity) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UsageAccessDialogFragment) {
                return (AlertDialog) ((UsageAccessDialogFragment) fragment).getDialog();
            }
        }
        // Fails the test when no usage access dialog fragment is attached.
        throw new AssertionError("no usage access dialog");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void enterPin(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each digit key is found by its text, so a pad without a view labelled with that
            // exact digit throws NullPointerException.
            findText(pad, String.valueOf(digit)).performClick();
        }
    }

    /** Drags a finger over the pattern's dots, numbered row by row from 0. */
    private static void draw(PatternLockView view, int... dots) {
        // The view is cut into a 3 by 3 grid of equal cells. Dot 5 is column 5 % 3 = 2, row 5 / 3
        // = 1, so it is touched at 2.5 and 1.5 cells.
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot starts the touch, later dots move it, and an up event after the last
            // dot ends the pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cell * (dots[i] % 3 + 0.5f);
            float y = cell * (dots[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static View findText(View view, String text) {
        // The search is depth first and returns the first match; contentEquals compares the
        // characters, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
