/*
 * Drives each cleaner tool of the program (memory boost, junk cleaner, CPU cooler and battery
 * saver) from the intent the program itself sends, with the tool's real service bound so its scan
 * runs on background threads. Before each test, device() points the library's static context at
 * the new application and fakes a device: no usage access, one recently used app, and readings for
 * memory, storage and battery. The helpers chain the pages: start builds an activity from an
 * intent's component, waitFor advances the paused main looper while the services work, and
 * clickAndWait returns the intent a finishing page hands on to. Every getNextStartedActivity call
 * removes that intent from Robolectric's queue, so started(), prompt() and the page helpers must
 * be called in the order the pages open.
 */
package com.obtetix.lib.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.BoostCompleteNotifyActivity;
import com.android.launcher3.emoji.EmojiSendingActivity;
import com.android.launcher3.kikawidget.AliasBatteryActivity;
import com.android.launcher3.kikawidget.AliasCPUCoolerActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.android.launcher3.Launcher;
import com.android.launcher3.tools.ToolTargetBoostActivity;
import com.android.launcher3.tools.ToolTargetEmojiSendingActivity;
import com.android.launcher3.util.PromptToNotifyCleanerReceiver;
import com.ixvonix.lib.AppRuntime;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.FormattedSize;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
import com.obtetix.lib.mc.activities.MCBoostActivity;
import com.obtetix.lib.mc.activities.MCBoostResultActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.obtetix.lib.mc.activities.MCCoolerActivity;
import com.obtetix.lib.mc.activities.MCCoolerResultActivity;
import com.obtetix.lib.mc.activities.MCGuideWindowActivity;
import com.obtetix.lib.mc.activities.MCPreviewAdActivity;
import com.obtetix.lib.mc.activities.MCResultActivity;
import com.obtetix.lib.mc.services.MCBatteryService;
import com.obtetix.lib.mc.services.MCBoostService;
import com.obtetix.lib.mc.services.MCCleanerService;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's jobs, each page started as the program starts it, with its real service bound.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test and leaves usage access off, so every test that scans calls
     * grantUsageAccess first.
     */
    @Before
    public void device() throws Exception {
        // The library keeps the first application it was given; each test has a new one.
        Field context = AppRuntime.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, app);
        // As on a device: usage access is not granted until the user allows it in settings.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        // Maps gets a launcher entry and, below, a usage record covering the last 30 seconds, so a
        // scan with usage access has another app to list; tests that need an empty list drop this
        // record.
        DeviceApps.install(app, "com.example.maps", "Maps");
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.maps")
                        .setFirstTimeStamp(now - 30000).setLastTimeStamp(now).build());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB in all and 1L << 30 is 1 GiB available, the memory reading the boost
        // and battery pages see.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The data directory reports 4 << 20 blocks in all, of which 1 << 20 are free and
        // available to the app, so a quarter of storage is free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 1 << 20, 1 << 20);
        // The battery reading is sticky, so registering a null receiver for it returns it at once;
        // the temperature extra is in tenths of a degree Celsius, so 420 reads as 42.0 °C, the
        // value the cooler tests expect.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
    }

    @Test
    public void boostListsTheRunningAppsThenOpensTheResult() throws Exception {
        // A scan needs usage access; without it the page sends the user to settings instead, as
        // withoutUsageAccessThePageAsksForItAndShowsTheGuide shows.
        grantUsageAccess();
        // With no boost recorded yet, the chooser picks the scanning page rather than going
        // straight to the result.
        assertEquals(MCBoostActivity.class, BoostActivityChooser.getActivityClass(app, BoostStats.isRecentlyBoosted(app)));
        // Registered before the page starts, so the page's bindService call is answered with the
        // real service's binder.
        bindReal(MCBoostService.class);

        // scanAndClick waits until the scan has listed the running apps, presses the boost button
        // and returns the intent the page started as it finished.
        Intent next = scanAndClick(MCBoostActivity.createIntent(app), R.id.scanBoostResultRV, R.id.boostFAB);
        assertEquals(MCBoostResultActivity.class.getName(), next.getComponent().getClassName());
        // Nothing more came free, so the result shows the service's fallback, 30% of the memory.
        Activity result = Robolectric.buildActivity(MCBoostResultActivity.class, next).setup().get();
        // The expected text is the low-memory threshold formatted as a byte size inside
        // mc_memory_result, so the check follows whatever threshold the faked memory gives.
        assertEquals(app.getString(R.string.mc_memory_result, FormattedSize.formatBytes(SystemUtils.getLowMemoryThreshold(app))),
                text(result, R.id.boostedSizeTV));
        // A boost a moment ago: the next one goes straight to the result.
        assertEquals(MCBoostResultActivity.class, BoostActivityChooser.getActivityClass(app, BoostStats.isRecentlyBoosted(app)));
    }

    @Test
    public void junkCleanerScansCleansTheCachesAndOpensTheResult() throws Exception {
        // An empty file in the app's own cache stands as the junk; whether it still exists after
        // the clean shows if the service really deleted cache files.
        File junk = new File(app.getCacheDir(), "junk.tmp");
        new FileOutputStream(junk).close();
        bindReal(MCCleanerService.class);

        // The desktop alias only forwards: it queues the cleaner page, and the outer start builds
        // that page from the queued intent.
        Activity cleaner = start(shadowOf(start(new Intent(app, AliasJunkCleanerActivity.class))).getNextStartedActivity());
        // The total size is shown once the scan has filled the list, so the texts are read only
        // after waiting for it.
        waitForList(cleaner, R.id.scanResultRV);
        // The number and its unit sit in two views; joined, say "12.3" and "MB", they must equal
        // the single size text on the result page.
        String total = text(cleaner, R.id.totalCacheSizeTV) + text(cleaner, R.id.tv_sufix);
        // The page is finishing by the time this returns, and the file's deletion is checked right
        // after.
        Intent next = clickAndWait(cleaner, R.id.cleanFAB);
        assertFalse(junk.exists());
        assertEquals(MCResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(MCResultActivity.class, next).setup().get();
        // The size stands above the result's "cleaned" (the page shows a recommend card).
        assertEquals(total, text(result, R.id.cleanedSizeTV));
    }

    @Test
    public void junkCleanerClosedBeforeItsServiceIsBoundDoesNotCrash() {
        // As on a device, unbinding a connection that was never bound throws.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // The worker thread is still busy, so the page is closed before it binds its service.
        Looper worker = AppRuntime.getWorkerHandler().getLooper();
        // Pausing the worker's looper holds back the task that would bind the service, so destroy
        // runs while the page is still unbound; the test passes only if that teardown does not
        // throw IllegalArgumentException.
        shadowOf(worker).pause();
        try {
            // setup() takes the page through create, start and resume, and destroy then tears it
            // down at once, with the bind still queued.
            Robolectric.buildActivity(MCCleanerActivity.class, MCCleanerActivity.createIntent(app)).setup().destroy();
        } finally {
            // In finally, so the worker runs its queued tasks again even when destroy throws.
            shadowOf(worker).unPause();
        }
    }

    @Test
    public void coolerShowsTheTemperatureAndTheAppsThenOpensTheResult() throws Exception {
        grantUsageAccess();
        // The cooler lists its apps through the boost service, so that is the one bound.
        bindReal(MCBoostService.class);

        // As for the cleaner, the alias only forwards, and the cooler page is built from the
        // intent it queued.
        Activity cooler = start(shadowOf(start(new Intent(app, AliasCPUCoolerActivity.class))).getNextStartedActivity());
        // 42.0 comes from the 420 tenths of a degree in the faked battery broadcast.
        assertEquals(app.getString(R.string.mc_cooled_result_centigrade, 42.0f), text(cooler, R.id.cupTemperatureTV));
        waitForList(cooler, R.id.appsRV);
        // Pressing the cooler icon finishes the page and hands on to the cooler result.
        Intent next = clickAndWait(cooler, R.id.coolerIV);
        assertEquals(MCCoolerResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(MCCoolerResultActivity.class, next).setup().get();
        // Sixteen seconds on the main clock let the result page's delayed steps run before its
        // text is read; the expected drop is whatever ratio BoostStats cached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(app.getString(R.string.mc_cooled_result_centigrade_dropped, BoostStats.getCachedRatio()),
                text(result, R.id.resultSizeTV));
        // Once its ad is closed, its recommend card offers another tool, the battery saver; a tap opens it.
        closeAd(result);
        View card = result.findViewById(R.id.forward_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        ArrayList<View> title = new ArrayList<>();
        // findViewsWithText matches text ignoring case, and exactly one view in the card must
        // carry the battery saver title.
        card.findViewsWithText(title, app.getString(R.string.mc_battery_saver), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        card.performClick();
        assertTrue(result.isFinishing());
        // started(app) drains every intent started so far; the battery alias must be among them.
        assertTrue(started(app).contains(AliasBatteryActivity.class.getName()));
    }

    @Test
    public void coolerShowsFahrenheitWhenTheUserChoseIt() {
        // Mode 0 is Context.MODE_PRIVATE, and commit writes before the page reads it; the stored
        // unit 1 gives Fahrenheit: 42.0 °C × 9/5 + 32 = 107.6 °F.
        app.getSharedPreferences("shared_pref_clean", 0).edit().putInt("key_user_selected_temperature_unit", 1).commit();
        Activity cooler = start(MCCoolerActivity.createIntent(app));
        assertEquals(app.getString(R.string.mc_cooled_result_fahrenheit, 107.6f), text(cooler, R.id.cupTemperatureTV));
    }

    @Test
    public void batterySaverClosesTheAppsThenShowsTheTimeGained() throws Exception {
        grantUsageAccess();
        // The battery saver scans and closes apps through its own service, so that is the one
        // bound.
        bindReal(MCBatteryService.class);

        // From its desktop icon.
        Intent page = shadowOf(start(new Intent(app, AliasBatteryActivity.class))).getNextStartedActivity();
        // The alias hands the desktop tap on to the scanning page, whose intent is then passed to
        // scanAndClick.
        assertEquals(MCBatteryActivity.class.getName(), page.getComponent().getClassName());
        Intent next = scanAndClick(page, R.id.scanBoostResultRV, R.id.batteryFAB);
        assertEquals(MCBatteryResultActivity.class.getName(), next.getComponent().getClassName());
        // The minutes gained come from the low-memory threshold through
        // BoostStats.bytesToThreeMiB, and the result page splits them: 150 minutes, say, shows "2"
        // hours and "30" minutes.
        int minutes = BoostStats.bytesToThreeMiB(SystemUtils.getLowMemoryThreshold(app));
        Activity result = Robolectric.buildActivity(MCBatteryResultActivity.class, next).setup().get();
        assertEquals(String.valueOf(minutes / 60), text(result, R.id.tv_hour_value));
        assertEquals(String.valueOf(minutes % 60), text(result, R.id.tv_minute_value));
    }

    @Test
    public void batterySaverWithNoOtherAppToCloseStillShowsTheTimeGained() throws Exception {
        grantUsageAccess();
        bindReal(MCBatteryService.class);
        // Only the launcher itself was used lately, so the scan lists no app.
        ShadowUsageStatsManager.reset();
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                        .setFirstTimeStamp(now - 30000).setLastTimeStamp(now).build());

        final Activity page = start(MCBatteryActivity.createIntent(app));
        // waitForList would time out on a list with no rows, so the test waits for the battery
        // button to appear instead.
        waitFor(new Condition() {
            public boolean met() {
                return page.findViewById(R.id.batteryFAB).getVisibility() == View.VISIBLE;
            }
        });
        // Even with nothing to close, the button finishes the page into its result.
        Intent next = clickAndWait(page, R.id.batteryFAB);
        assertEquals(MCBatteryResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessThePageAsksForItAndShowsTheGuide() {
        // Without usage access the page sends the settings action, an intent with no component,
        // which started() reports by its action.
        start(MCBoostActivity.createIntent(app));
        assertTrue(started(app).contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        // The guide window is started only once the main clock moves on; since started() drained
        // the queue, it is the next intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(MCGuideWindowActivity.class.getName(), guide.getComponent().getClassName());
        Activity window = Robolectric.buildActivity(MCGuideWindowActivity.class, guide).setup().get();
        // The guide's title embeds the program's own name from app_name.
        assertEquals(app.getString(R.string.mc_guide_usage_access_title, app.getString(R.string.app_name)),
                text(window, R.id.tv_title_tips));
    }

    @Test
    public void silenceModeBoostsWithoutAskingForUsageAccess() {
        // Without the flag the result page asks for usage access like the scanning pages;
        // createIntent(app, true) asks nothing, and the second started() sees only intents since
        // the first one drained the queue.
        start(MCBoostResultActivity.createIntent(app));
        assertTrue(started(app).contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        start(MCBoostResultActivity.createIntent(app, true));
        assertFalse(started(app).contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    @Test
    public void resultPageWaitsForItsAdThenGoesOnToTheNextPage() {
        Intent afterwards = new Intent(app, MCBoostActivity.class);
        // The built intent carries the page to go on to, a processing ad and a done ad; the result
        // container stays hidden while the ad page is open.
        Activity page = start(new BaseActivity.IntentBuilder(MCResultActivity.class).setNextIntent(afterwards)
                .setProcessingAd("processing", null).setDoneAd("done", null).build(app));
        assertEquals(View.GONE, page.findViewById(R.id.resultContainer).getVisibility());
        closeAd(page);
        // Two seconds on the main clock after the ad is closed reveal the result, with exactly one
        // view in the ad placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.resultContainer).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // Finishing the page starts the intent it was given as next, here the boost page.
        page.finish();
        assertEquals(MCBoostActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheResultPagesAdAlsoLetsThePageGoOn() {
        Activity page = start(new BaseActivity.IntentBuilder(MCResultActivity.class)
                .setProcessingAd("processing", null).setDoneAd("done", null).build(app));
        // The result page opens its ad with startActivityForResult, so the ad is taken from the
        // for-result queue.
        ShadowActivity.IntentForResult ad = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MCPreviewAdActivity.class.getName(), ad.intent.getComponent().getClassName());
        // The user leaves the ad with Back instead of its close button.
        Activity preview = start(ad.intent);
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        // Whatever result code Back left on the preview is delivered to the page as the close
        // button's would be; the page must show its result either way.
        shadowOf(page).receiveResult(ad.intent, shadowOf(preview).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.findViewById(R.id.resultContainer).getVisibility());
    }

    @Test
    public void boostCompletePopupShowsTheFreedSize() {
        // 300L << 20 bytes is 300 MiB, shown with two decimals as "300.00 MB".
        BoostStats.setCachedFreeSize(300L << 20);
        Activity popup = start(BoostCompleteNotifyActivity.newIntent(app));
        assertEquals("300.00 MB of memory freed", text(popup, R.id.tv_boost_result_msg));
        popup.findViewById(R.id.iv_cancel).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void toolsNotificationButtonOpensItsScreenAndCloses() {
        // Each notification target only forwards: it starts its screen and finishes itself.
        Activity target = start(new Intent(app, ToolTargetEmojiSendingActivity.class));
        assertEquals(EmojiSendingActivity.class.getName(), shadowOf(target).getNextStartedActivity().getComponent().getClassName());
        assertTrue(target.isFinishing());
        // The boost button: the boost screen, then home
        target = start(new Intent(app, ToolTargetBoostActivity.class));
        Intent boost = shadowOf(target).getNextStartedActivity();
        // BoostActivityChooser picks the scanning page or the result from
        // BoostStats.isRecentlyBoosted, as the first test shows, so either name is accepted.
        assertTrue(boost.getComponent().getClassName().matches(".*\\.MCBoost(Result)?Activity"));
        assertEquals(Launcher.class.getName(),
                ((Intent) boost.getParcelableExtra("next_activity")).getComponent().getClassName());
        assertTrue(target.isFinishing());
    }

    @Test
    public void cleanerPromptsOpenTheirPagesOrTheResultWithoutUsageAccess() {
        // Without usage access, only the cleaner prompt still opens its scanning page.
        assertEquals(MCCleanerActivity.class.getName(), prompt(102).getComponent().getClassName());
        Intent cooler = prompt(103);
        assertEquals(MCCoolerResultActivity.class.getName(), cooler.getComponent().getClassName());
        // The cooler result opens in silence mode, the flag that keeps a result page from asking
        // for usage access.
        assertTrue(cooler.getBooleanExtra("silence_mode", false));
        assertEquals(MCBatteryResultActivity.class.getName(), prompt(104).getComponent().getClassName());
        // Once access is granted, the cooler and battery prompts open their scanning pages instead
        // of the results.
        grantUsageAccess();
        assertEquals(MCCoolerActivity.class.getName(), prompt(103).getComponent().getClassName());
        assertEquals(MCBatteryActivity.class.getName(), prompt(104).getComponent().getClassName());
    }

    /**
     * Closes the full-screen ad a result page opened, as the user does.
     */
    private void closeAd(Activity page) {
        // The intent is popped from the page's for-result queue; it fails here if the page started
        // anything else for a result first.
        ShadowActivity.IntentForResult ad = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MCPreviewAdActivity.class.getName(), ad.intent.getComponent().getClassName());
        Activity preview = start(ad.intent);
        preview.findViewById(R.id.ad_close).performClick();
        // The close click sets the preview's result code; receiveResult delivers it to the page's
        // onActivityResult, as the system would when the preview finishes.
        shadowOf(page).receiveResult(ad.intent, shadowOf(preview).getResultCode(), null);
    }

    private Intent prompt(int code) {
        // The receiver is called directly with the request code in its intent, and the page it
        // starts is taken from the application's queue.
        new PromptToNotifyCleanerReceiver().onReceive(app,
                new Intent().putExtra(PromptToNotifyCleanerReceiver.EXTRA_REQUEST_CODE, code));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The actions and pages started since the last call.
     */
    private static List<String> started(Application context) {
        List<String> started = new ArrayList<>();
        // Pops until the queue is empty, so a second call sees only intents started in between;
        // intents without a component, such as a settings action, are listed by their action.
        for (Intent intent; (intent = shadowOf(context).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    private Activity start(Intent intent) {
        try {
            // Builds the activity named by the intent's component and runs it through setup to
            // resumed; a missing class becomes an AssertionError so the test fails there.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts a scanning page, waits for its app list, presses its button and returns the page it
     * opens when done.
     */
    private Intent scanAndClick(Intent intent, int listId, int buttonId) throws InterruptedException {
        Activity page = start(intent);
        waitForList(page, listId);
        return clickAndWait(page, buttonId);
    }

    private static void waitForList(Activity page, int listId) throws InterruptedException {
        // A RecyclerView's children are the rows laid out, so a count above zero means at least
        // one scanned app is on screen.
        final RecyclerView list = page.findViewById(listId);
        waitFor(new Condition() {
            public boolean met() {
                return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
            }
        });
    }

    private static Intent clickAndWait(final Activity page, int buttonId) throws InterruptedException {
        View button = page.findViewById(buttonId);
        // Checking visibility first fails at once with a clear message when the button never
        // appeared, instead of waiting out the timeout.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        waitFor(new Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        });
        // Null when the page finished without starting anything.
        return shadowOf(page).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void grantUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private void setUsageAccess(int mode) {
        // The usage-stats app-op is set for this process's uid and the program's own package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The host's part of binding: a bind reaches the real service's binder.
     */
    private void bindReal(Class<? extends Service> type) {
        // create() runs the service's onCreate; its onBind binder is then registered for this
        // component, so a bindService call for it connects to the real service.
        Service service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
    }

    /**
     * Polled from the test thread between main-looper runs, so met() should only read state.
     */
    interface Condition {
        boolean met();
    }

    /**
     * Runs the main thread (and its clock) while the services' tasks work in the background.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Up to 300 rounds, each moving the main clock 100 ms and sleeping 5 ms of real time for
        // the background threads: at most 30 s of looper time. The final assert checks once more,
        // so a condition met during the last round still passes.
        for (int i = 0; i < 300 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.met());
    }
}
