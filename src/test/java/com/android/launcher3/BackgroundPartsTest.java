/*
 * Exercises the launcher application's background work under Robolectric: session-commit
 * broadcasts that add workspace icons, install-referrer handling and the install-channel rules,
 * push-token registration with a user service, the idle-time local push, and the wallpaper-colour
 * job with its preference provider. One in-process user service is started by a static initializer
 * when the class loads, its URL is published through a system property, and it is stopped after
 * the last test. Asynchronous work is driven to completion either by idling loopers or by polling
 * with short sleeps for a bounded number of tries. channels() swaps Rx's computation scheduler for
 * the immediate one, and resetRx() undoes that after every test.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.dynamicui.ColorExtractionServiceCompact;
import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.elrotix.app.ElroTix;
import com.elrotix.app.service.SCInstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.LocalPushHelper;
import com.ixvonix.lib.InstallChannelManager;
import com.ixvonix.lib.LauncherSettingsProvider;
import com.ixvonix.lib.LockerPrefs;
import com.ixvonix.lib.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import example.userservice.UserServiceServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import com.test.launcher.vn.DeviceApps;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BackgroundPartsTest {

    // The user service's replacement; TokenRegistrar's uploads go to it through userservice.api.url.
    private static final UserServiceServer USER_SERVICE = startUserService();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Port 0 lets the server pick any free port. The property is set during class loading, before
     * any test runs. A static field initializer cannot throw checked exceptions, so a startup
     * failure is rethrown unchecked.
     */
    private static UserServiceServer startUserService() {
        try {
            UserServiceServer server = UserServiceServer.start(0);
            System.setProperty("userservice.api.url", server.getUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @AfterClass
    public static void stopUserService() {
        USER_SERVICE.stop();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, so it waits about five seconds at most. On
     * timeout it returns without error and leaves the following assertion to report the missing
     * key.
     */
    private static void waitFor(SharedPreferences prefs, String key) throws InterruptedException {
        for (int i = 0; i < 100 && !prefs.contains(key); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void resetRx() {
        // Removes the computation-scheduler hook installed by channels(), so later tests get Rx's
        // default threads again.
        RxJavaHooks.reset();
    }

    /** The channel is resolved on Rx's computation threads: here on the calling one, in order. */
    private static InstallChannelManager channels() {
        // The hook applies whenever a computation scheduler is requested. Because of this, an
        // assertion placed right after resolveChannel already sees the stored channel without
        // waiting.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        return InstallChannelManager.getInstance();
    }

    /**
     * Builds the attribution map that the channel rules read. It holds only utm_source and
     * utm_medium, and every other key is absent.
     */
    private static Map<String, String> utm(String source, String medium) {
        Map<String, String> values = new HashMap<>();
        values.put("utm_source", source);
        values.put("utm_medium", medium);
        return values;
    }

    /**
     * Runs two rounds because work on the worker looper can post to the main looper, and
     * main-thread handling can post back. Each main round also advances the clock one second, so
     * messages delayed by up to a second run too.
     */
    private static void idle() {
        for (int i = 0; i < 2; i++) {
            shadowOf(AppChooserListener.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Depth-first search of the view tree. It returns true at the first TextView whose characters
     * equal the text exactly. Leaves that are not TextViews give false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * SessionInfo has no public setters, so the package name and install reason are written by
     * reflection. The broadcast is limited to this app's package and carries the current user.
     * idle() then lets the receiver's work reach the workspace.
     */
    private void sessionCommitted(String packageName, int installReason) {
        PackageInstaller.SessionInfo info = new PackageInstaller.SessionInfo();
        ReflectionHelpers.setField(info, "appPackageName", packageName);
        ReflectionHelpers.setField(info, "installReason", installReason);
        app.sendBroadcast(new Intent(PackageInstaller.ACTION_SESSION_COMMITTED)
                .setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_SESSION, info)
                .putExtra(Intent.EXTRA_USER, Process.myUserHandle()));
        idle();
    }

    @Test
    public void appInstalledByTheUserThroughASessionGetsItsIconOnTheWorkspace() {
        // The launcher is set up and idled before any install, so the workspace already exists
        // when the commit broadcasts arrive.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // Both packages really are on the device, so the install reason passed below is the only
        // difference between them.
        DeviceApps.install(app, "com.example.notes", "Notes");
        DeviceApps.install(app, "com.example.restored", "Restored");

        sessionCommitted("com.example.restored", 2);
        sessionCommitted("com.example.notes", 4);

        assertTrue(shows(launcher.getWorkspace(), "Notes"));
        // Only apps the user installed get an icon
        assertEquals(false, shows(launcher.getWorkspace(), "Restored"));
    }

    @Test
    public void installReferrerIsForwardedAndGivesTheInstallChannel() {
        InstallChannelManager channels = channels();
        // The broadcast is addressed to this app's package, so only its own receiver gets it.
        // Idling the main looper delivers it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=theme_launcher_google&utm_medium=cpc"));
        shadowOf(Looper.getMainLooper()).idle();

        // Although the medium is cpc, this source gives hi_theme_organic. The whole referrer
        // string is also kept, unparsed, under install_referrer.
        assertEquals("hi_theme_organic", channels.getInstallChannel());
        assertEquals("utm_source=theme_launcher_google&utm_medium=cpc",
                CommonUtil.prefs(app).getString("install_referrer", null));
    }

    @Test
    public void channelRules() throws Exception {
        InstallChannelManager channels = channels();
        // The first rule that matches decides, and the referrer itself is read for ad payloads
        channels.resolveChannel("x_adsplayload_youtubeads", utm("fb_ads_", "cpc"));
        // The referrer's ad payload wins: the result is youtubeads, although the fb_ads_ and cpc
        // pair alone gives fb (as the later check shows).
        assertEquals("youtubeads", channels.getInstallChannel());
        // A channel once stored stays
        channels.resolveChannel(null, utm("google-play", "organic"));
        assertEquals("youtubeads", channels.getInstallChannel());

        // Clearing the preferences forgets the stored channel, so the next resolution starts from
        // nothing.
        PreferenceHelper.getPreferences(app).edit().clear().commit();
        channels.resolveChannel(null, utm("(not set)", "(not set)"));
        // Both "(not set)" values map to not_set, and no flow JSON is stored for it.
        assertEquals("not_set", channels.getInstallChannel());
        assertEquals(null, channels.getFlowJson());
        // Not set can still become the Facebook channel, with the deep link's flow
        channels.resolveChannelWithFlow(null, utm("fb_ads_", "cpc"), "theme", "hot", "key1");
        assertEquals("fb", channels.getInstallChannel());
        // The flow is a JSON array whose first object carries the channel, the goto target and the
        // detail page key. The "hot" argument is not checked here.
        JSONObject flow = new JSONArray(channels.getFlowJson()).getJSONObject(0);
        assertEquals("fb", flow.getString("channel"));
        assertEquals("theme", flow.getString("goto"));
        assertEquals("key1", flow.getString("detail_page_key"));

        PreferenceHelper.getPreferences(app).edit().clear().commit();
        // A cpc source that matches no rule falls through to organic.
        channels.resolveChannel(null, utm("someone", "cpc"));
        assertEquals("organic", channels.getInstallChannel());
    }

    /**
     * Starts the instance-ID listener service with the refresh action. It then polls the user
     * service for this device's registration until the registration count equals times and the
     * token is also saved locally under gcmid, for up to 100 polls of 50 ms. It returns the last
     * registration it read, which may be null or stale after a timeout.
     */
    private Map<String, String> tokenRefreshed(int times) throws InterruptedException {
        Robolectric.buildService(SCInstanceIDListenerService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        String duid = Agent.getDeviceUID(app);
        Map<String, String> registration = USER_SERVICE.getRegistration(duid);
        for (int i = 0; i < 100 && (registration == null || !String.valueOf(times).equals(registration.get("count"))
                || ElroTix.getSharedPrefs().getString("gcmid", "").isEmpty()); i++) {
            Thread.sleep(50);
            registration = USER_SERVICE.getRegistration(duid);
        }
        return registration;
    }

    @Test
    public void refreshedPushTokenIsRegisteredWithTheUserService() throws Exception {
        // A fixed ANDROID_ID is written before the first refresh reaches the service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<String, String> registration = tokenRefreshed(1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("gcmId"));
        assertEquals(app.getPackageName(), registration.get("packageName"));
        assertEquals("0", registration.get("isUpdate"));
        // Only the length of obid, 32 characters, is checked, not its value.
        assertEquals(32, registration.get("obid").length());

        // The accepted token is kept, and the next refresh is an update
        assertEquals(registration.get("gcmId"), ElroTix.getSharedPrefs().getString("gcmid", ""));
        // The second refresh waits for count 2. Because a token is now stored, that registration
        // is marked as an update.
        assertEquals("1", tokenRefreshed(2).get("isUpdate"));
    }

    /**
     * Builds one push entry by string concatenation. Arguments are inserted unescaped, so they
     * must not contain quotes or backslashes. Each entry has an English title and a fixed
     * subtitle.
     */
    private static String pushItem(String key, String pkg, String title) {
        return "{\"item_key\":\"" + key + "\",\"pkg_name\":\"" + pkg + "\",\"icon\":\"i.png\",\"banner\":\"b.png\","
                + "\"title\":{\"en\":\"" + title + "\"},\"sub_title\":{\"en\":\"Try it\"}}";
    }

    /**
     * The power manager is marked non-interactive before SCREEN_OFF is sent, so a receiver that
     * checks interactivity also sees the screen off. Idling the main looper delivers the
     * broadcast.
     */
    private void deviceGoesIdle() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idlePushOffersAnAppNotInstalledOncePerInstall() throws Exception {
        DeviceApps.install(app, "com.example.weather", "Weather");
        // Copies the config manager's default values, so they can be restored in the finally block
        // whatever the outcome.
        Map<String, Object> defaults = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getField(
                ConfigManager.getInstance(), "defaultValues"));
        Map<String, Object> withPush = new HashMap<>(defaults);
        // Two items: Weather, whose package was installed above, and Notes, whose package is not
        // installed.
        withPush.put("user_present_push", "{\"to_push\":{\"data\":[" + pushItem("weather_key", "com.example.weather", "Weather")
                + "," + pushItem("notes_key", "com.example.notes", "Notes") + "]}}");
        FirebaseRemoteConfig.getInstance().setDefaults(withPush);
        try {
            // Registered by the application's start; the push waits for the device to go idle
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tools notification, which the start may have posted, aside
            notifications.cancel(1001);
            assertEquals(0, shadowOf(notifications).size());
            deviceGoesIdle();

            // Exactly one notification is posted, for Notes, the only item whose package is
            // missing.
            assertEquals(1, shadowOf(notifications).size());
            Notification push = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Notes", push.extras.getString(Notification.EXTRA_TITLE));
            // The content intent's saved intent must open Launcher, with the item key (not the
            // package name) in EXTRA_LOCAL_PUSH_PACKAGE.
            Intent open = shadowOf(push.contentIntent).getSavedIntent();
            assertEquals(Launcher.class.getName(), open.getComponent().getClassName());
            assertEquals("notes_key", open.getStringExtra("EXTRA_LOCAL_PUSH_PACKAGE"));

            // Registered again, as on the next start: no second push
            notifications.cancelAll();
            // After cancelAll, a fresh registration and a second idle must post nothing, because
            // the item was already offered.
            LocalPushHelper.registerIdlePush(app);
            deviceGoesIdle();
            assertEquals(0, shadowOf(notifications).size());
        } finally {
            // Puts back the application's own defaults, so later tests do not see the test push
            // list.
            FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        }
    }

    @Test
    public void wallpaperColoursAreExtractedFromTheScheduledJobAndStoredThroughTheProvider() throws Exception {
        // A small blank ARGB bitmap is set as the system wallpaper, so the job has a wallpaper id
        // to record.
        Bitmap wallpaper = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        WallpaperManager.getInstance(app).setBitmap(wallpaper, null, true, WallpaperManager.FLAG_SYSTEM);

        // The application's start scheduled the job
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one job is pending, and it targets the colour-extraction scheduler service.
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(ColorExtractionServiceCompact.ColorExtractionScheduler.class.getName(),
                jobs.get(0).getService().getClassName());

        // and a wallpaper change schedules it again
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scheduler.getAllPendingJobs().size());

        ColorExtractionServiceCompact.ColorExtractionScheduler job =
                Robolectric.setupService(ColorExtractionServiceCompact.ColorExtractionScheduler.class);
        // onStartJob is called with null parameters. It returns true, so its work goes on
        // asynchronously and is awaited below.
        assertTrue(job.onStartJob(null));
        SharedPreferences prefs = PreferenceHelper.getPreferences(app);
        waitFor(prefs, LauncherSettingsProvider.EXTRACTED_COLORS_KEY);
        // and tells the scheduler it is done, so the job does not stay running
        com.ixvonix.lib.ThemeStoreTestServer.waitFor(() -> shadowOf(job).getIsJobFinished());

        // The host's wallpaper service hands out no drawable, so there is no palette to store
        assertEquals("{}", prefs.getString(LauncherSettingsProvider.EXTRACTED_COLORS_KEY, null));
        // The stored wallpaper id must equal the system wallpaper's id. The default of -1 makes a
        // missing value fail.
        assertEquals(WallpaperManager.getInstance(app).getWallpaperId(WallpaperManager.FLAG_SYSTEM),
                prefs.getInt(LauncherSettingsProvider.WALLPAPER_ID_KEY, -1));
        job.onDestroy();

        // The lock screen's switch goes through the same provider
        prefs.edit().clear().commit();
        // setLockOn writes through the same provider as the job, so the same preferences are
        // polled for its key.
        LockerPrefs.setLockOn(true);
        waitFor(prefs, LockerPrefs.LOCK_ON_OFF_STATUS_KEY);
        assertTrue(prefs.getBoolean(LockerPrefs.LOCK_ON_OFF_STATUS_KEY, false));
    }
}
