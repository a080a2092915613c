/*
 * Robolectric tests for the call theme feature: the launcher alias into the theme list, theme
 * pages with download and apply, the permission guide, the cached theme list and the incoming call
 * screen. A local data server stands in for the theme list source, and its base URL is set as a
 * system property when the class loads. Before each test the static singletons and caches are
 * cleared and overlay permission is withdrawn, so no state carries over from one test to the next.
 * Asynchronous loads, downloads and tracking writes are awaited by polling.
 */
package com.obtetix.lib.incall;

import static com.test.launcher.vn.Poll.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.kikawidget.AliasCallFlashActivity;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.ixvonix.lib.AnalyticsKeys;
import com.ixvonix.lib.CacheStore;
import com.ixvonix.lib.HomeFragment;
import com.ixvonix.lib.IncomingCallView;
import com.ixvonix.lib.InCallWindow;
import com.ixvonix.lib.SystemTipFragment;
import com.ixvonix.lib.Theme2;
import com.ixvonix.lib.ThemeFileManager;
import com.ixvonix.lib.ThemeManager;
import com.ixvonix.lib.ThemeRepository;
import com.test.launcher.vn.R;

import example.callflash.CallFlashDataServer;

import pl.droidsonroids.gif.GifDrawable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CallFlashTest {

    // The replacement data server; RemoteUrls sends the list requests to it through
    // callflash.base.url.
    private static final CallFlashDataServer SERVER = startServer();

    /**
     * The simulated application whose permissions, app-ops and window manager the tests change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs during class loading, so the property is set before any list request; a checked failure
     * is rethrown unchecked as a field initializer requires.
     */
    private static CallFlashDataServer startServer() {
        try {
            CallFlashDataServer server = CallFlashDataServer.start(0);
            System.setProperty("callflash.base.url", server.getBaseUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One server serves every test and is stopped after the last.
     */
    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Before
    public void forgetEarlierState() throws Exception {
        // singletons made in an earlier test hold that test's application and folders
        ReflectionHelpers.setStaticField(ThemeRepository.class, "cachedJson", null);
        ReflectionHelpers.setStaticField(ThemeFileManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheStore.class, "instance", null);
        ReflectionHelpers.setStaticField(InCallWindow.class, "windowManager", null);
        ReflectionHelpers.setStaticField(InCallWindow.class, "callView", null);
        // With no current theme and overlay denied, every test starts alike; tests that need
        // overlay grant it again themselves.
        ThemeManager.getInstance().setCurrentTheme(null);
        allowOverlay(false);
    }

    /**
     * Sets both the settings flag and the app-op, so either way of checking overlay permission
     * gives the same answer.
     */
    private void allowOverlay(boolean allowed) {
        ShadowSettings.setCanDrawOverlays(allowed);
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), app.getPackageName(),
                allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_IGNORED);
    }

    // in the graphics mode of the README's start, where pictures are read from files as on a device
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void desktopIconListsThemesSystemAppliesInPlaceAndAnotherIsDownloadedAndApplied() throws Exception {
        // Phone permissions are granted first so the theme screen opens on its list rather than on
        // the tip, as the permission guide test shows.
        grantPhonePermissions();
        // The alias activity only starts InCallMainActivity, and the captured intent is used to
        // build it.
        Activity alias = Robolectric.buildActivity(AliasCallFlashActivity.class).setup().get();
        Intent next = shadowOf(alias).getNextStartedActivity();
        assertEquals(InCallMainActivity.class.getName(), next.getComponent().getClassName());

        AppCompatActivity main = Robolectric.buildActivity(InCallMainActivity.class, next).setup().get();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.theme_recycler_id);
        // System first, then the server's themes but the featured one (Shining)
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Measuring and laying out the window's views makes the RecyclerView create its view
        // holders; without them findViewHolderForAdapterPosition returns null.
        layout(main.getWindow().getDecorView());

        // Ocean is marked as applied first, so the click on position 0 can be seen to replace it
        // with System.
        ThemeManager.getInstance().saveAppliedTheme("Ocean");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("System", ThemeManager.getInstance().getAppliedTheme());
        // Choosing System applies it in place and opens no page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // the grid was rebound against the new choice
        layout(main.getWindow().getDecorView());
        // a GIF theme's page shows the GIF's picture once it is downloaded
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The GIF theme's page is built from the intent the click started.
        AppCompatActivity gifPage = Robolectric.buildActivity(InCallThemeDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The apply button turns enabled once the download has finished, so its state is what the
        // test waits for.
        waitFor(() -> gifPage.findViewById(R.id.detail_apply_btn).isEnabled());
        GifDrawable gif = (GifDrawable) ((ImageView) gifPage.findViewById(R.id.detail_gif)).getDrawable();
        // The downloaded GIF is one pixel wide and high, and its colour is compared as an ARGB
        // int.
        assertEquals(1, gif.getIntrinsicWidth());
        assertEquals(1, gif.getIntrinsicHeight());
        assertEquals(0xff2e7dff, gif.getPixel(0, 0));
        // Clicking Ocean makes it the current theme but not yet the applied one, and opens its
        // page.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(InCallThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ocean", ThemeManager.getInstance().getCurrentTheme().getThemeId());

        AppCompatActivity detailActivity = Robolectric.buildActivity(InCallThemeDetailActivity.class, detail).setup().get();
        final View apply = detailActivity.findViewById(R.id.detail_apply_btn);
        waitFor(() -> apply.isEnabled());
        // The downloaded video lies at the path ThemeFileManager gives for the theme id.
        assertTrue(new File(ThemeFileManager.getInstance().getVideoPath("Ocean")).exists());
        assertEquals(View.VISIBLE, detailActivity.findViewById(R.id.detail_video).getVisibility());
        apply.performClick();
        // Apply records Ocean as the applied theme at once.
        assertEquals("Ocean", ThemeManager.getInstance().getAppliedTheme());
        // the call screen still may not draw over other apps: the permission guide opens
        Intent guide = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(PermissionSettingGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The page finishes itself after handing over to the guide.
        assertTrue(detailActivity.isFinishing());
    }

    @Test
    public void permissionGuideAsksForOverlayAndTheTipForThePhonePermissions() throws Exception {
        // guide_type is passed as the enum constant's name.
        Intent intent = new Intent(app, PermissionSettingGuideActivity.class)
                .putExtra("guide_type", PermissionSettingGuideActivity.GuideType.GUIDE_SETTING.name());
        Activity guide = Robolectric.buildActivity(PermissionSettingGuideActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.permission_color_phone_title, app.getString(R.string.app_name)),
                ((TextView) guide.findViewById(R.id.permission_title)).getText().toString());
        TextView screen = (TextView) guide.findViewById(R.id.set_screen_btn);
        TextView call = (TextView) guide.findViewById(R.id.set_call_btn);
        // notification access is not needed from Android O on; overlay is missing
        assertTrue(call.isSelected());
        assertEquals(false, screen.isSelected());
        assertEquals(app.getString(R.string.permission_guide_btn_title), screen.getText().toString());
        screen.performClick();
        // The overlay button opens the overlay settings screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivityForResult().intent.getAction());
        // the click reaches the app's tracking
        File records = FileHelper.recordsFile(AgentData.getContext());
        // Tracking is written asynchronously, so the test polls until the records file holds the
        // guide screen's key.
        waitFor(() -> records.exists() && new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8)
                .contains(AnalyticsKeys.SCREEN_PERMISSION_GUIDE));

        // without the phone permissions the call theme screen starts with the tip
        AppCompatActivity main = Robolectric.buildActivity(InCallMainActivity.class).setup().get();
        assertTrue(current(main) instanceof SystemTipFragment);
        // OK asks for the phone permissions, and the request must name both READ_PHONE_STATE and
        // ANSWER_PHONE_CALLS.
        main.findViewById(R.id.ok_tv).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.ANSWER_PHONE_CALLS));
        // Running the posted work lets the tip make way for the home page.
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void missingOverlayPermissionShowsTheHintWhichAsksForIt() {
        grantPhonePermissions();
        AppCompatActivity main = Robolectric.buildActivity(InCallMainActivity.class).setup().get();
        // The hint shows because forgetEarlierState left overlay denied.
        TextView hint = (TextView) main.findViewById(R.id.permission_notifi_tv);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.notifi_overlay_notification), hint.getText().toString());
        hint.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(1001, asked.requestCode);

        // The hint is checked on a fresh activity built after overlay is allowed; the first
        // activity is not looked at again.
        allowOverlay(true);
        main = Robolectric.buildActivity(InCallMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.permission_notifi_tv).getVisibility());
    }

    @Test
    public void themeListComesFromTheCacheUntilItExpires() throws Exception {
        CacheStore cache = CacheStore.getInstance(app);
        // An entry with lifetime 21600 is served as is; below, a lifetime of 0 leaves an entry
        // already expired.
        cache.put("DATA_CACHE_KEY", "[{\"id\":\"Cached\",\"gif\":\"\"}]", 21600);
        List<Theme2> got = load();
        assertEquals(1, got.size());
        assertEquals("Cached", got.get(0).getThemeId());

        // The copy in ThemeRepository is cleared so the next load has to go through CacheStore
        // again.
        ReflectionHelpers.setStaticField(ThemeRepository.class, "cachedJson", null);
        // an entry whose lifetime is over is not used: the list comes from the server again
        cache.put("DATA_CACHE_KEY", "[{\"id\":\"Cached\",\"gif\":\"\"}]", 0);
        got = load();
        // The server's list has three themes with Neon first, which only a fresh server answer can
        // give here.
        assertEquals(3, got.size());
        assertEquals("Neon", got.get(0).getThemeId());
        // and is kept for six hours
        assertNotNull(cache.getString("DATA_CACHE_KEY"));
    }

    @Test
    public void incomingCallShowsTheAppliedThemeScreenForAnUnknownNumberAndRejectCloses() {
        // Only the answer permission and overlay are granted; the caller's name is not looked up
        // in contacts here.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        allowOverlay(true);
        // Neon is applied, so a ringing broadcast should put its screen above the call.
        ThemeManager.getInstance().saveAppliedTheme("Neon");
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        app.sendBroadcast(ringing("+1 555 0100"));
        ShadowLooper.idleMainLooper();
        List<View> views = views(wm);
        assertEquals(1, views.size());
        IncomingCallView call = (IncomingCallView) views.get(0);
        // The number is shown as given, with the unknown-number label in place of a name.
        assertEquals("+1 555 0100", ((TextView) call.findViewById(R.id.user_number)).getText().toString());
        assertEquals(app.getString(R.string.call_flash_unknown_number),
                ((TextView) call.findViewById(R.id.user_name)).getText().toString());

        // Reject removes the call view from the window manager.
        call.findViewById(R.id.reject_call).performClick();
        assertEquals(0, views(wm).size());

        // with the System theme applied the platform's own call screen stays alone
        ThemeManager.getInstance().saveAppliedTheme("System");
        app.sendBroadcast(ringing("+1 555 0100"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, views(wm).size());
    }

    /**
     * Views currently added through the shadowed window manager.
     */
    private static List<View> views(WindowManager wm) {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    /**
     * A phone state broadcast in the ringing state carrying the caller's number.
     */
    private static Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /**
     * fetchThemes answers through a callback, so the themes are collected and polled for. onError
     * fails the test at once, and an empty list never satisfies the wait.
     */
    private List<Theme2> load() throws Exception {
        final List<Theme2> result = new ArrayList<>();
        ThemeRepository.fetchThemes(new ThemeRepository.ThemeListCallback() {
            @Override
            public void onThemesLoaded(List<Theme2> themes) {
                result.addAll(themes);
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result;
    }

    /**
     * Grants the phone, contacts, accounts, call log and calling permissions together.
     */
    private void grantPhonePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE);
    }

    /**
     * The fragment currently in the container, for example the tip or the home page.
     */
    private static Fragment current(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.incall_container);
    }

    /**
     * A fixed 1080 by 1920 pass, so every view in the tree gets a size and a position.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }


}
