/*
 * Tests the notification cleaner end to end. Fake notifications are fed to
 * MontiNotificationListener: a blocked one is expected to leave the listener's active list, appear
 * in the blocked list and be counted in summary notification 10. The allowed-app choice and the
 * master switch must both survive a simulated new process, made by nulling the manager singleton
 * and connecting a new listener. The sync binder and the access guide flow are covered too. setUp
 * resets process-wide statics, and post, connectListener and start drive the code. idle must
 * follow each step because work passes between the worker thread and the main thread.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.kikawidget.AliasNotificationCleanerActivity;
import com.android.launcher3.notificationcleaner.activities.NotificationCleanerBlockedNotificationsActivity;
import com.android.launcher3.notificationcleaner.activities.NotificationCleanerGuideEnableActivity;
import com.android.launcher3.sync.services.ISyncDataService;
import com.android.launcher3.sync.services.SyncService;
import com.obtetix.notification.listener.MontiNotificationListener;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    /**
     * Both packages are installed in setUp; CHAT gets a bitmap icon, and SHOP gets a non-bitmap
     * icon in one test.
     */
    private static final String CHAT = "com.example.chat";
    private static final String SHOP = "com.example.shop";

    private Application app;
    private MontiNotificationListener listener;
    /**
     * Counter for notification ids, so a repeated post differs from the first only by its id.
     */
    private int ids;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The process-wide state the application set up in an earlier test starts afresh.
        ReflectionHelpers.setStaticField(AppContextHolder.class, "context", app);
        // A null worker thread lets the next use create one bound to this test.
        ReflectionHelpers.setStaticField(AppContextHolder.class, "workerThread", null);
        ReflectionHelpers.setStaticField(NotificationManagerCore.class, "instance", null);
        ReflectionHelpers.setStaticField(JunkNotificationController.class, "channel", null);
        // Recreates the manager right away, with the context set above.
        NotificationManagerCore.getInstance();
        DeviceApps.install(app, CHAT, "Chat");
        DeviceApps.install(app, SHOP, "Shop");
        shadowOf(app.getPackageManager()).setApplicationIcon(CHAT,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void postedNotificationLeavesTheShadeAndShowsInTheListFromTheDesktopShortcut() throws Exception {
        // Access is granted before the listener connects, as in every test except the guide test.
        grantAccess();
        connectListener();
        NotificationCleanerBlockedNotificationsActivity list = start(NotificationCleanerBlockedNotificationsActivity.class).get();

        post(CHAT, "Anna", "Lunch at one?");
        // An empty active list means the listener removed the posted notification from the shade.
        assertEquals(0, listener.getActiveNotifications().length);
        View row = rows(list).getChildAt(0);
        assertEquals("Anna", text(row, R.id.nc_blocked_notification_app_title));
        assertEquals("Lunch at one?", text(row, R.id.nc_blocked_notification_app_content));
        assertEquals(View.GONE, list.findViewById(R.id.nc_blocked_notification_empty).getVisibility());

        // The row fires the notification's saved content intent, which post aims at
        // packageName.MainActivity, so the started package is CHAT.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CHAT, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void summaryNotificationCountsTheJunkOpensTheListAndCleanAllEmptiesBoth() throws Exception {
        grantAccess();
        connectListener();
        post(CHAT, "Anna", "Lunch at one?");
        post(CHAT, "Ben", "Running late");
        // The same title and text again replaces the first one.
        post(CHAT, "Anna", "Lunch at one?");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10 is the summary notification; its custom content view carries the count.
        Notification summary = shadowOf(manager).getNotification(10);
        // Applying the RemoteViews inflates real views, so their text can be read and their click
        // tried.
        View bar = summary.contentView.apply(app, new FrameLayout(app));
        // Three posts give 2 because the repeated title and text replaced the first one.
        assertEquals("2 junk notifications blocked", text(bar, R.id.nc_num_junk_tv));
        bar.findViewById(R.id.nc_junk_notification_bar_root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AliasNotificationCleanerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotificationCleanerBlockedNotificationsActivity list = start(NotificationCleanerBlockedNotificationsActivity.class).get();
        assertEquals(2, rows(list).getChildCount());
        list.findViewById(R.id.nc_blocked_notification_clean_all_btn).performClick();
        // Clean all runs through the worker and then the main thread; idle lets both finish before
        // the checks.
        idle();
        assertEquals(0, rows(list).getChildCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nc_blocked_notification_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.nc_blocked_notification_clean_all_btn).getVisibility());
        // Emptying the list also cancels the summary.
        assertNull(shadowOf(manager).getNotification(10));
    }

    @Test
    public void summaryNotificationShowsAlsoForAnAppWhoseIconIsNotABitmap() throws Exception {
        // Adaptive and vector icons are not bitmaps either.
        shadowOf(app.getPackageManager()).setApplicationIcon(SHOP, new ColorDrawable(Color.RED));
        grantAccess();
        connectListener();
        post(SHOP, "Sale", "Everything half price");
        assertEquals(0, listener.getActiveNotifications().length);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification summary = shadowOf(manager).getNotification(10);
        // The summary must still be built when the app icon cannot be drawn as a bitmap.
        assertNotNull("no summary notification", summary);
        View bar = summary.contentView.apply(app, new FrameLayout(app));
        assertEquals("1 junk notifications blocked", text(bar, R.id.nc_num_junk_tv));
    }

    @Test
    public void appsAllowedInTheSettingsKeepTheirNotificationsAndTheChoiceIsSaved() throws Exception {
        grantAccess();
        connectListener();
        // Nothing saved yet: the default list and this app itself are allowed.
        post("com.android.dialer", "Missed call", "Anna");
        post(app.getPackageName(), "Launcher", "Hello");
        // Both notifications are kept; a null group set means nothing was blocked.
        assertEquals(2, listener.getActiveNotifications().length);
        assertNull(NotificationManagerCore.getInstance().getNotificationGroups());

        ActivityController<NotificationCleanerBlockedNotificationsActivity> controller = openSettings();
        Switch chat = (Switch) row(controller.get(), R.id.nc_setting_app_chooser_rv, "Chat").findViewById(R.id.nc_app_choose_item_switch);
        assertTrue(chat.isChecked());
        // One click on Chat's switch is expected to put CHAT in the saved allowed list.
        chat.performClick();
        // Pausing the screen saves the choice; idle runs the write.
        controller.pause();
        idle();
        String saved = app.getSharedPreferences("blocked_apps_file", Context.MODE_PRIVATE).getString("nc_allowed_apps", "");
        assertTrue(saved, saved.contains("{\"pkgName\":\"" + CHAT + "\"}"));

        // A new process reads the saved list when the listener connects.
        ReflectionHelpers.setStaticField(NotificationManagerCore.class, "instance", null);
        connectListener();
        post(CHAT, "Anna", "Lunch at one?");
        post(SHOP, "Sale", "Everything half price");
        // After reloading, CHAT is kept and SHOP is blocked, so one notification stays active.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(CHAT, listener.getActiveNotifications()[0].getPackageName());
    }

    @Test
    public void syncBinderCountsTheKeptNotificationsAndTellsTheSwitch() throws Exception {
        grantAccess();
        connectListener();
        post(CHAT, "Anna", "Lunch at one?");
        post(CHAT, "Ben", "Running late");
        post(SHOP, "Sale", "Everything half price");

        ISyncDataService sync = ISyncDataService.Stub.asInterface(
                Robolectric.setupService(SyncService.class).onBind(new Intent(app, SyncService.class)));
        // Three posts, none from an allowed app, give a count of 3 through the bound AIDL
        // interface.
        assertEquals(3, sync.getItemCount());
        assertTrue(sync.isSyncing());
        NotificationManagerCore.getInstance().disableMasterSwitch();
        // isSyncing follows the master switch.
        assertFalse(sync.isSyncing());
    }

    @Test
    public void switchTurnedOffInTheSettingsKeepsNotificationsInTheShadeAndTheShortcutGuidesBack() throws Exception {
        grantAccess();
        connectListener();
        NotificationCleanerBlockedNotificationsActivity list = openSettings().get();
        // The first click only opens a confirm dialog; "keep it on" leaves both the switch and the
        // manager on.
        list.findViewById(R.id.nc_setting_master_switch).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.nc_confirm_off_keep_it_on_btn).performClick();
        assertTrue(((Switch) list.findViewById(R.id.nc_setting_master_switch)).isChecked());
        assertTrue(NotificationManagerCore.getInstance().isMasterSwitchOn());
        list.findViewById(R.id.nc_setting_master_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nc_confirm_off_disabled_btn).performClick();
        assertFalse(NotificationManagerCore.getInstance().isMasterSwitchOn());

        post(CHAT, "Anna", "Lunch at one?");
        // With the switch off, the notification stays in the shade and nothing is grouped.
        assertEquals(1, listener.getActiveNotifications().length);
        assertNull(NotificationManagerCore.getInstance().getNotificationGroups());

        // A new process reads the saved switch back: still off.
        ReflectionHelpers.setStaticField(NotificationManagerCore.class, "instance", null);
        connectListener();
        post(CHAT, "Ben", "Running late");
        // connectListener made a new listener, so 1 means only the latest post is active and it
        // was kept.
        assertEquals(1, listener.getActiveNotifications().length);
        assertFalse(NotificationManagerCore.getInstance().isMasterSwitchOn());

        // With the switch off, the desktop shortcut leads to the guide instead of the list.
        NotificationCleanerGuideEnableActivity guide = start(NotificationCleanerGuideEnableActivity.class).get();
        guide.findViewById(R.id.nc_active_notification_cleaner).performClick();
        assertTrue(NotificationManagerCore.getInstance().isMasterSwitchOn());
        assertEquals(NotificationCleanerBlockedNotificationsActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Turning the switch on from the guide opens the list and closes the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void missingAccessIsAskedForWithTheGuideOverTheSettings() throws Exception {
        // No grantAccess here, so the guide's button must send the user to the system listener
        // settings.
        connectListener();
        ActivityController<NotificationCleanerGuideEnableActivity> controller = start(NotificationCleanerGuideEnableActivity.class);
        NotificationCleanerGuideEnableActivity guide = controller.get();
        guide.findViewById(R.id.nc_active_notification_cleaner).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        // Stopping the guide, as the settings screen would, is when its overlay is expected to be
        // shown.
        controller.pause().stop();
        assertTrue(guideOverlayShown());

        // Back from the settings without access: the guide stays, its overlay goes.
        shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Coming back without access removes the overlay and starts nothing.
        controller.restart().resume();
        assertFalse(guideOverlayShown());
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());

        guide.findViewById(R.id.nc_active_notification_cleaner).performClick();
        grantAccess();
        // The result code is RESULT_CANCELED in both returns; what differs is the granted access,
        // which now leads to the list and finishes the guide.
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(NotificationCleanerBlockedNotificationsActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** Starts the cleaner from its desktop shortcut; returns the screen it leads to. */
    private <T extends Activity> ActivityController<T> start(Class<T> expected) {
        Activity alias = Robolectric.buildActivity(AliasNotificationCleanerActivity.class,
                new Intent(app, AliasNotificationCleanerActivity.class)).setup().get();
        assertTrue(alias.isFinishing());
        Intent next = shadowOf(alias).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        // Lets loading started during setup settle before the caller reads views.
        idle();
        return controller;
    }

    private void grantAccess() {
        // The access checks in these tests are driven by this shadow flag.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    /** The home screen has loaded the apps; the list's settings button opens the allowed apps. */
    private ActivityController<NotificationCleanerBlockedNotificationsActivity> openSettings() {
        // Setting up the launcher loads the installed apps; idling the chooser's worker looper
        // makes them ready for the settings list.
        Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        ActivityController<NotificationCleanerBlockedNotificationsActivity> controller =
                start(NotificationCleanerBlockedNotificationsActivity.class);
        controller.get().findViewById(R.id.nc_setting_btn).performClick();
        idle();
        return controller;
    }

    /** The system binds the listener once access is granted. */
    private void connectListener() {
        // Robolectric does not bind listener services, so the service is created here and told it
        // is connected by hand; each call replaces the previous listener.
        listener = Robolectric.setupService(MontiNotificationListener.class);
        listener.onListenerConnected();
        idle();
    }

    private StatusBarNotification post(String packageName, String title, String text) {
        Intent open = new Intent().setClassName(packageName, packageName + ".MainActivity");
        // A content intent is set so that clicking a row can start the app's activity.
        Notification notification = new Notification.Builder(app, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Each post gets a fresh id; own uid and user, posted now.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, ++ids, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        // The notification is added to the shadow's active list first, so the listener's cancel
        // has something to remove and the active count reflects it.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    /** Lets the worker thread and then the main thread run what they were handed. */
    private static void idle() {
        // Two rounds catch tasks that the main thread hands back to the worker after the first
        // round.
        shadowOf(AppContextHolder.getWorkerHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
        shadowOf(AppContextHolder.getWorkerHandler().getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView rows(Activity activity) {
        return rows(activity, R.id.nc_blocked_notification_rv);
    }

    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        // Exact 720×1280 measure and layout make the RecyclerView bind its visible rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    /**
     * Only rows laid out within 720×1280 are searched; a title further down fails with the error
     * below.
     */
    private static View row(Activity activity, int list, String title) {
        RecyclerView rv = rows(activity, list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (title.equals(text(rv.getChildAt(i), R.id.nc_app_choose_item_title))) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The guide overlay is a separate window, detected by a view id found in any view the window
     * manager holds.
     */
    private boolean guideOverlayShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.nc_guide_grand_permission_app_name) != null) {
                return true;
            }
        }
        return false;
    }

}
