/*
 * Sets up the process at start: onCreate keeps this instance in a static field for the static
 * getters, then initialises the libraries one after another. It configures the cleaner library
 * through configureCleaner and wires the crash, analytics and guide-window hooks to Crashlytics
 * and LauncherTracker. Bundles from the libraries' event hooks become tracker parameters through
 * toParams, which turns each value into text. Two registrations last as long as the process: a
 * wallpaper-change receiver that reschedules colour extraction, and activity callbacks that tell
 * PopupGuideManager which activity was last resumed. The remaining methods hand their work to
 * AdManager, EventBridge and AppContextHolder.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.launcher3.kikawidget.AliasNotificationCleanerActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.launcher3.dynamicui.ColorExtractionServiceCompact;
import com.android.launcher3.tools.ToolResultRecommender;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.AnalyticsTracker;
import com.ixvonix.lib.AppGlobals;
import com.ixvonix.lib.AdManager;
import com.ixvonix.lib.AppRuntime;
import com.ixvonix.lib.GameConfig;
import com.ixvonix.lib.AppContextHolder;
import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.ChooserState;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.CrashReporter;
import com.ixvonix.lib.EventBridge;
import com.ixvonix.lib.FontManager;
import com.ixvonix.lib.InCallManager;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.LibConfig2;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.LockScheduler;
import com.ixvonix.lib.PopupGuideManager;
import com.ixvonix.lib.ToolNotificationManager;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.report.Tracker;
import com.ixvonix.lib.LibInitializer;
import com.ixvonix.lib.RateUsDialogManager;
import com.test.launcher.vn.R;
import com.ixvonix.lib.LocalPushHelper;

/**
 * The application: one instance a process, reachable from everywhere.
 */
public class LauncherApplication extends Application {

    /**
     * Set once, in onCreate; both static getters return this same field, and it holds null until
     * that assignment runs.
     */
    private static LauncherApplication instance;

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static LauncherApplication getGlobalContext() {
        return instance;
    }

    /** True in the app's own process, false in its other processes (named package:suffix). */
    public boolean isMainProcess() {
        // Finds this pid among the running processes and compares that process's name with the
        // package name, so a process named with the package plus ":cleaner" gives false. If the
        // pid is not in the list, the loop ends and true is returned.
        int pid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info
                : ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (info.pid == pid) {
                return getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.ixvonix.lib.GameApp.init(this);
        // The game center's pictures: each is this address followed by the game's name (GameListAdapter).
        GameConfig.setDeviceId(System.getProperty("mg.image.url", "https://api.keyboard-service.example/games/"));
        // Assigned only after the first two calls, not at the top of onCreate, so any code run
        // before this line that calls getInstance or getGlobalContext gets null.
        instance = this;
        // The call-flash parts (themes, their downloads, the incoming call screen) read this context.
        AppGlobals.init(this);
        LibInitializer.init(this);
        AppRuntime.init(this);
        configureCleaner();
        LauncherTracker.init(this);
        // Sets up Firebase and Remote Config with their defaults and asks for the first fetch.
        ConfigManager.getInstance();
        // Every error the crash reporter passes on is logged to Crashlytics as a non-fatal
        // exception, so the app keeps running.
        CrashReporter.getInstance().setListener(new CrashReporter.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                Crashlytics.logException(throwable);
            }
        });
        // Asks billing for the remove-ads purchases and sets the ads switch from them.
        AdManager.getInstance(this);
        // The notification cleaner: this app's icon and name on its screens and its summary
        // notification, which opens the cleaner; then its core, which the listener service feeds.
        ChooserState.setBackgroundResId(R.mipmap.ic_launcher_home);
        ChooserState.setAnimResId(R.mipmap.ic_launcher_home);
        ChooserState.setColorResId(R.string.app_name);
        // FLAG_ACTIVITY_NEW_TASK lets the cleaner screen be started from a context that is not an
        // activity, such as this application.
        ChooserState.setIntent(new Intent(this, AliasNotificationCleanerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AppContextHolder.init(this);
        // The wallpaper's colours are extracted at start and again after each wallpaper change.
        ColorExtractionServiceCompact.scheduleExtraction(this);
        // Registered on the application context and not unregistered here, so it gets every
        // wallpaper change for the life of the process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ColorExtractionServiceCompact.scheduleExtraction(context);
            }
        }, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        LocalPushHelper.registerIdlePush(this);
        // Whether the rate-us dialog has been shown, as stored.
        RateUsDialogManager.getInstance().restoreShownState();
        // The built-in fonts, the saved current font, and the watch on font packages.
        FontManager.getInstance().initFonts();
        // The lock screen: takes the wallpapers set for it, and its daemon runs while the lock is on.
        LibConfig.registerNativeListener(LockScheduler.getInstance(this));
        LockScheduler.getInstance(this).startDaemon();
        // The tools notification (flashlight, Wi-Fi, theme, emoji, boost, lucky box); posting it also
        // sets the cleaner prompts' check alarm.
        ToolNotificationManager.getInstance().updateNotification(this, true, true);
        // The cleaner's guide windows: their events are tracked, their triggers registered, and
        // the clean window waits for the home screen, so each resumed page is reported.
        CWConfig.setTracker(new Tracker.TrackerHook() {
            @Override
            public void onReport(String event, Bundle params) {
                // Every guide-window report goes under the screen name guide_window, with an empty
                // target, the hook's event as the action and its bundle converted by toParams.
                LauncherTracker.trackEvent(LauncherApplication.this, "guide_window", "", event, toParams(params));
            }
        });
        // The call flash: its permission guide names the app, and its screens' events are tracked.
        InCallManager.setCurrentMode(getString(R.string.app_name));
        InCallManager.registerEventListener(new AnalyticsTracker.EventListener() {
            @Override
            public void onEvent(Context context, String screen, String target, String action, Bundle params) {
                // The library's bundle may be null; it is then passed on as null rather than
                // converted, because toParams reads the bundle's keys.
                LauncherTracker.trackEvent(LauncherApplication.this, screen, target, action, params == null ? null : toParams(params));
            }
        });
        PopupGuideManager.getInstance(this).registerReceivers();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Records the class name of each activity as it resumes, so the guide manager
                // holds the most recently resumed one; the other callbacks are left empty on
                // purpose.
                PopupGuideManager.getInstance(activity).setCurrentActivity(activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Copies each bundle entry into a new builder with its value as text: an int 3 becomes "3" and
     * a null value becomes "null". The bundle itself must not be null.
     */
    private static EventParams.ParamsBuilder toParams(Bundle params) {
        EventParams.ParamsBuilder builder = new EventParams.ParamsBuilder();
        for (String key : params.keySet()) {
            builder.put(key, String.valueOf(params.get(key)));
        }
        return builder;
    }

    /**
     * True while a remove-ads product is owned: the ads are off.
     */
    public boolean hasAvailableAd() {
        return AdManager.getInstance(this).isAdFree();
    }

    /**
     * Reports a page shown, as a page view among the tracked events.
     */
    public static void reportPage(String pageName) {
        // The page name goes under the key page_name in a fresh bundle, which EventBridge sends
        // on.
        Bundle params = new Bundle();
        params.putString("page_name", pageName);
        EventBridge.trackBundle(params);
    }

    /**
     * One worker thread for the app's background tasks, started on first use.
     */
    public static Handler getWorkerHandler() {
        return AppContextHolder.getWorkerHandler();
    }

    /**
     * No listener takes over what follows an ad screen here: each ad screen goes on by itself.
     */
    public BaseAdActivity.AdListener getAdListener() {
        return null;
    }

    /**
     * The cleaner library's settings: the app's name and icon on its pages, and the ad placements
     * of its result pages, each page reading its own pair of LibConfig2's slots, and their recommend
     * card.
     */
    private void configureCleaner() {
        LibConfig2.setChannel(getString(R.string.app_name));
        // The library shows this as the app's icon (its usage-access guide).
        LibConfig2.setVersionCode(R.mipmap.ic_launcher_home);
        // junk cleaner result
        LibConfig2.setGroupKey("YOUR_CLEANER_PROCESSING_AD_UNIT_ID");
        LibConfig2.setProcessingAdId("YOUR_CLEANER_DONE_AD_UNIT_ID");
        // memory boost result
        LibConfig2.setProcessingCallbackKey("YOUR_BOOST_PROCESSING_AD_UNIT_ID");
        LibConfig2.setDoneAdId("YOUR_BOOST_DONE_AD_UNIT_ID");
        // CPU cooler result
        LibConfig2.setDoneCallbackKey("YOUR_COOLER_PROCESSING_AD_UNIT_ID");
        LibConfig2.setProcessingNativeId("YOUR_COOLER_DONE_AD_UNIT_ID");
        // battery saver result
        LibConfig2.setDoneNativeId("YOUR_BATTERY_PROCESSING_AD_UNIT_ID");
        LibConfig2.setPageTag("YOUR_BATTERY_DONE_AD_UNIT_ID");
        // Each result page's recommend card: another tool to try.
        LibConfig2.setAdListener(new ToolResultRecommender());
    }
}
