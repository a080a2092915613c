/*
 * Decides when to show the uninstall, battery-low and clean guide windows, and when to launch the
 * battery result screen after the charger is unplugged. Per-type last-shown time and daily count,
 * plus one last-guide time shared by all types, live in maps and are mirrored to preferences.
 * Construction loads that saved state, then registers a callback and criteria pair for each window
 * type with CWGuideWindowManager. Criteria call shouldShowPopup, and dismiss callbacks call
 * recordDisplay to update memory and preferences. registerReceivers and unregisterReceivers hook
 * and unhook the broadcast receivers, and setCurrentActivity feeds the launcher check used by
 * maybeShowLogWindow.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.BoolRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.SplashActivity;
import com.android.launcher3.settings.OtherSettingsActivity;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.receiver.CWBatteryStatusReceiver;
import com.obtetix.lib.cw.receiver.CWPackageInstallReceiver;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PopupGuideManager {
  private static final String TAG = "yj";
  private static PopupGuideManager instance;
  /**
   * Preference key for the formatted time of the most recent popup of any type, loaded into
   * lastGuideTime and checked against MIN_GAP.
   */
  private static final String LAST_GUIDE_KEY = "guide_window_last";

  /**
   * The enabled flag lives on the enum constants, so it is process-wide, starts true whenever the
   * class loads, and is never persisted.
   */
  public enum PopupType {
    UNINSTALL_APP("last_uninstall_app_popup_time", "uninstall_app_popup_count"),
    UNCHARGED("last_uncharged_popup_time", "uncharged_popup_count"),
    BATTERY_LOW("last_battery_low_popup_time", "battery_low_popup_count"),
    CLEAN("last_clean_popup_time", "clean_popup_count");

    private String timeKey;
    private String countKey;
    private boolean enabled;

    PopupType(@NonNull String timeKey, @NonNull String countKey) {
      this.timeKey = timeKey;
      this.countKey = countKey;
      this.enabled = true;
    }

    public String getTimeKey() {
      return timeKey;
    }

    public String getCountKey() {
      return countKey;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    public boolean isEnabled() {
      return enabled;
    }
  }

  private static final long UNINSTALL_INTERVAL = TimeUnit.HOURS.toMillis(1);
  private static final long BATTERY_LOW_INTERVAL = TimeUnit.HOURS.toMillis(2);
  private static final long CLEAN_INTERVAL = TimeUnit.HOURS.toMillis(2);

  /**
   * Applies across all types through lastGuideTime, so any popup blocks every other type for 30
   * minutes.
   */
  private static final long MIN_GAP = TimeUnit.MINUTES.toMillis(30);
  /**
   * Counted from the first launch time, not from process start.
   */
  private static final long QUIET_PERIOD = TimeUnit.MINUTES.toMillis(10);
  /**
   * setCurrentActivity ignores a change that comes within 300 ms of the last accepted one.
   */
  private static final long THROTTLE_MS = 300;

  /**
   * Remains null until a saved value parses or recordDisplay first runs; null counts as never
   * shown.
   */
  private Calendar lastGuideTime;

  /**
   * Keyed by each type's timeKey; showCounts below is keyed by countKey.
   */
  @NonNull
  private HashMap<String, Calendar> lastShownTimes = new HashMap<>();
  @NonNull
  private HashMap<String, Integer> showCounts = new HashMap<>();
  /**
   * Uses the default-locale date-time format both to save and to load. A saved string that fails
   * to parse is dropped and treated as never shown.
   */
  @NonNull
  private DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

  /**
   * Holds the application context passed by getInstance. When it is cleared, callbacks fall back
   * to LauncherApplication.getInstance().
   */
  @NonNull
  private WeakReference<Context> contextRef;
  /**
   * Starts as the splash activity, so isLauncherActive is false until Launcher is reported.
   */
  @NonNull
  private String currentActivity = SplashActivity.class.getName();
  /**
   * Zero makes the first setCurrentActivity call always pass the throttle.
   */
  private long lastActivityChange = 0;

  @Nullable
  private CWBatteryStatusReceiver batteryStatusReceiver = null;
  @Nullable
  private CWPackageInstallReceiver packageInstallReceiver = null;
  @Nullable
  private BroadcastReceiver unchargedReceiver = null;

  private CWGuideWindowManager.CWGuideWindowCallback uninstallCallback =
      new CWGuideWindowManager.CWGuideWindowCallback() {
        @Override
        public void onWindowDismiss() {
          // The count and time update when the window is dismissed, not when it appears.
          recordDisplay(PopupType.UNINSTALL_APP);
        }

        @Override
        public void onButtonClick(View view) {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }

          // tryBtn starts the cleaner with ad settings and an intent that returns to Launcher.
          // Either settings view opens OtherSettingsActivity instead.
          if (view.getId() == R.id.tryBtn) {
            Intent intent = new BaseActivity.IntentBuilder(MCCleanerActivity.class)
                .setProcessingAd("YOUR_UNINSTALL_APP_PROCESSING_AD_UNIT_ID",
                    "uninstall_app_popup_processing_ad")
                .setDoneAd("YOUR_UNINSTALL_APP_DONE_AD_UNIT_ID",
                    "uninstall_app_popup_done_ad")
                .setNextIntent(Launcher.getLaunchIntent(context, Launcher.LaunchSource.SPLASH))
                .build(context);

            startIntentInContext(context, intent);
          } else if (view.getId() == R.id.gotoSettingIV
              || view.getId() == R.id.gotoSettingIV_container) {
            openSettings(context);
          }
        }
      };

  /**
   * Checks the user's preference toggle first, then the configured daily limit and the one-hour
   * spacing in shouldShowPopup.
   */
  private CWGuideWindowManager.CWGuideWindowShowCriteria uninstallCriteria =
      new CWGuideWindowManager.CWGuideWindowShowCriteria() {
        @Override
        public boolean showCWGuideWindow() {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }
          // With no context at all, the preference check is skipped and only shouldShowPopup
          // decides.
          if (context != null) {
            if (!isPrefEnabled(context,
                R.string.pref_key_enable_popup_uninstall,
                R.bool.settings_enable_popup_uninstall_default)) {
              return false;
            }
          }

          int limit = ConfigManager.getInstance().getUninstallAppPopupCount();
          return shouldShowPopup(PopupType.UNINSTALL_APP, limit, UNINSTALL_INTERVAL);
        }
      };

  private CWGuideWindowManager.CWGuideWindowCallback batteryCallback =
      new CWGuideWindowManager.CWGuideWindowCallback() {
        @Override
        public void onWindowDismiss() {
          recordDisplay(PopupType.BATTERY_LOW);
        }

        @Override
        public void onButtonClick(View view) {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }

          if (view.getId() == R.id.tryBtn) {
            // BoostActivityChooser picks which of the two battery activities the button opens.
            Class<?> boostActivityClass = BoostActivityChooser.chooseClass(context,
                MCBatteryActivity.class, MCBatteryResultActivity.class);
            Intent intent = new BaseActivity.IntentBuilder(boostActivityClass)
                .setProcessingAd("YOUR_BATTERY_LOW_PROCESSING_AD_UNIT_ID",
                    "battery_low_popup_processing_ad")
                .setDoneAd("YOUR_BATTERY_LOW_DONE_AD_UNIT_ID",
                    "battery_low_popup_done_ad")
                .setNextIntent(Launcher.getLaunchIntent(context, Launcher.LaunchSource.SPLASH))
                .build(context);

            startIntentInContext(context, intent);
          } else if (view.getId() == R.id.gotoSettingIV
              || view.getId() == R.id.gotoSettingIV_container) {
            openSettings(context);
          }
        }
      };

  private CWGuideWindowManager.CWGuideWindowShowCriteria batteryCriteria =
      new CWGuideWindowManager.CWGuideWindowShowCriteria() {
        @Override
        public boolean showCWGuideWindow() {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }
          if (context != null) {
            if (!isPrefEnabled(context,
                R.string.pref_key_enable_popup_battery_low,
                R.bool.settings_enable_popup_battery_low_default)) {
              return false;
            }
          }

          int limit = ConfigManager.getInstance().getBatteryLowAppPopupCount();
          return shouldShowPopup(PopupType.BATTERY_LOW, limit, BATTERY_LOW_INTERVAL);
        }
      };

  private CWGuideWindowManager.CWGuideWindowCallback cleanCallback =
      new CWGuideWindowManager.CWGuideWindowCallback() {
        @Override
        public void onWindowDismiss() {
          recordDisplay(PopupType.CLEAN);
        }

        @Override
        public void onButtonClick(View view) {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }

          if (view.getId() == R.id.tryBtn) {
            // The target activity depends on whether a boost ran recently, and silence mode comes
            // from needsFallback.
            Class<?> boostActivityClass =
                BoostActivityChooser.getActivityClass(
                    context, BoostStats.isRecentlyBoosted(context));
            Intent intent = new BaseActivity.IntentBuilder(boostActivityClass)
                .setSilenceMode(BoostActivityChooser.needsFallback(context))
                .setProcessingAd("YOUR_CLEAN_PROCESSING_AD_UNIT_ID",
                    "clean_popup_processing_ad")
                .setDoneAd("YOUR_CLEAN_DONE_AD_UNIT_ID",
                    "clean_popup_done_ad")
                .setNextIntent(Launcher.getLaunchIntent(context, Launcher.LaunchSource.SPLASH))
                .build(context);

            startIntentInContext(context, intent);
          } else if (view.getId() == R.id.gotoSettingIV
              || view.getId() == R.id.gotoSettingIV_container) {
            openSettings(context);
          }
        }
      };

  private CWGuideWindowManager.CWGuideWindowShowCriteria cleanCriteria =
      new CWGuideWindowManager.CWGuideWindowShowCriteria() {
        @Override
        public boolean showCWGuideWindow() {
          Context context;
          if (contextRef.get() == null) {
            context = LauncherApplication.getInstance();
          } else {
            context = contextRef.get();
          }
          if (context != null) {
            if (!isPrefEnabled(context,
                R.string.pref_key_enable_popup_clean,
                R.bool.settings_enable_popup_clean_default)) {
              return false;
            }
          }

          int limit = ConfigManager.getInstance().getCleanAppPopupCount();
          return shouldShowPopup(PopupType.CLEAN, limit, CLEAN_INTERVAL);
        }
      };

  /**
   * Lazy singleton bound to the application context. Later calls ignore their context argument,
   * and there is no locking.
   */
  public static PopupGuideManager getInstance(@NonNull Context context) {
    if (instance == null) {
      instance = new PopupGuideManager(context.getApplicationContext());
    }
    return instance;
  }

  private PopupGuideManager(@NonNull Context context) {
    contextRef = new WeakReference<>(context);

    // Loads state before registering, so the first criteria check already sees persisted counts
    // and times.
    loadSavedTimes(context);
    registerGuideWindows();
  }

  private boolean isPrefEnabled(
      @NonNull Context context,
      @StringRes int pref_key_resId,
      @BoolRes int default_resId) {

    SharedPreferences prefs = PreferenceHelper.getPreferences(context);
    Resources resources = context.getResources();
    String key = resources.getString(pref_key_resId);
    boolean defaultValue = resources.getBoolean(default_resId);
    // Missing preferences count as disabled rather than using the default.
    boolean isEnabled = prefs != null && prefs.getBoolean(key, defaultValue);

    return isEnabled;
  }

  private void startIntentInContext(
      @NonNull Context context,
      @NonNull Intent intent) {

    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    context.startActivity(intent);
  }

  private void openSettings(@NonNull Context context) {
    Intent openSettingIntent = OtherSettingsActivity.createIntent(context);
    if (!(context instanceof Activity)) {
      openSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(openSettingIntent);
  }

  /**
   * Checks run in order: enabled flag, quiet period, daily count, per-type interval, then global
   * gap; the first failure returns false.
   */
  private boolean shouldShowPopup(@NonNull PopupType type, int firebaseLimit, long minInterval) {

    Logger2.debug(TAG, "checkGuideWindowShowCriteria, type: " + type
        + ", isEnable: " + type.isEnabled());

    // 檢查 PopupType
    if (!type.isEnabled()) {
      return false;
    }

    // 檢查是否在安靜期
    long firstLaunchTime = LauncherPrefs.getInstance().getFirstLaunchTime();
    // Blocks every popup during the first 10 minutes after first launch.
    if (System.currentTimeMillis() - firstLaunchTime < QUIET_PERIOD) {
      return false;
    }

    // 取上次跳視窗的時間
    Calendar lastTime = lastShownTimes.get(type.getTimeKey());

    // 取上次跳視窗的次數
    int times = showCounts.get(type.getCountKey());

    // 若不是同一天就reset次數
    if (lastTime == null
        || !DateUtils.isToday(lastTime.getTimeInMillis())) {
      // Example: three clean popups shown yesterday count as 0 today, so the daily limit check
      // passes again.
      times = 0;
    }

    Logger2.debug(TAG, "checkGuideWindowShowCriteria, firebaseLimit: " + firebaseLimit
        + ", times: " + times);

    // 檢查每天最大顯示次數
    if (times >= firebaseLimit) {
      // A limit of 0 or below blocks the type completely.
      return false;
    }

    // 檢查 minute interval
    Calendar current = Calendar.getInstance();
    // Zero when the type was never shown, so the elapsed time is huge and the interval check
    // passes.
    long lastMillis = 0;
    if (lastTime != null) {
      lastMillis = lastTime.getTimeInMillis();
    }
    if ((current.getTimeInMillis() - lastMillis) < minInterval) {
      return false;
    }

    // 檢查是否達到間隔最小時間
    lastMillis = 0;
    if (lastGuideTime != null) {
      lastMillis = lastGuideTime.getTimeInMillis();
    }
    // Example: clean last shown at 06:00 and uninstall at 07:50. At 08:00 the two-hour clean
    // interval passes, but only 10 of the 30 minutes have elapsed since any popup, so this returns
    // false.
    if ((current.getTimeInMillis() - lastMillis) < MIN_GAP) {
      return false;
    }

    return true;
  }

  /**
   * Reads the global last time first, then each type's time and count from preferences.
   */
  private void loadSavedTimes(@NonNull Context context) {
    String strDate = PreferenceHelper.getPreferences(context)
        .getString(LAST_GUIDE_KEY, null);

    // A missing or empty string leaves the entry absent, which the checks read as never shown.
    if ((strDate != null) && !TextUtils.isEmpty(strDate)) {
      Date date = parseDate(strDate);
      if (date != null) {
        lastGuideTime = Calendar.getInstance();
        lastGuideTime.setTime(date);
      }
    }

    for (PopupType type : PopupType.values()) {

      strDate = PreferenceHelper.getPreferences(context)
          .getString(type.getTimeKey(), null);

      if ((strDate != null) && !TextUtils.isEmpty(strDate)) {
        Date date = parseDate(strDate);
        if (date != null) {
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          lastShownTimes.put(type.getTimeKey(), calendar);
        }
      }

      int count = PreferenceHelper.getPreferences(context)
          .getInt(type.getCountKey(), 0);
      // Every type gets a count entry, defaulting to 0, even when nothing was saved.
      showCounts.put(type.getCountKey(), count);
    }
  }

  @Nullable
  private Date parseDate(@NonNull String strDate) {
    Date date = null;
    try {
      // A ParseException is swallowed, and the null return makes the caller skip that entry.
      date = dateFormat.parse(strDate);
    } catch (ParseException e) {
      // Failed to parse save Date
    }
    return date;
  }

  /**
   * Pairs each callback with its criteria under the same id (12, 14, 15). UNCHARGED has no window
   * and is driven by the power-disconnected receiver instead.
   */
  private void registerGuideWindows() {
    // Uninstall Popup
    CWGuideWindowManager.getInstance()
        .registerCWGuideWindowCallback(
            uninstallCallback, 12);
    CWGuideWindowManager.getInstance()
        .setCWGuideWindowCriteria(
            uninstallCriteria, 12);

    // Battery Low Popup
    CWGuideWindowManager.getInstance()
        .registerCWGuideWindowCallback(
            batteryCallback, 14);
    CWGuideWindowManager.getInstance()
        .setCWGuideWindowCriteria(
            batteryCriteria, 14);

    // Clean Popup
    CWGuideWindowManager.getInstance()
        .registerCWGuideWindowCallback(
            cleanCallback, 15);
    CWGuideWindowManager.getInstance()
        .setCWGuideWindowCriteria(
            cleanCriteria, 15);
  }

  private void recordDisplay(@NonNull PopupType type) {

    Logger2.debug(TAG, "recordDisplayTime: " + type);

    Calendar current = Calendar.getInstance();
    Calendar last = lastShownTimes.get(type.getTimeKey());
    int times = showCounts.get(type.getCountKey());
    // Example: last shown today with count 2 gives 3; last shown yesterday or never gives 1.
    if (last != null && DateUtils.isToday(last.getTimeInMillis())) {
      times += 1;
    } else {
      times = 1;
    }
    lastShownTimes.put(type.getTimeKey(), current);
    showCounts.put(type.getCountKey(), times);
    // Any popup type also moves the shared time checked against MIN_GAP.
    lastGuideTime = current;

    saveTimesToPrefs(current, type, times);
  }

  private void saveTimesToPrefs(
      @NonNull Calendar current, @NonNull PopupType type, int times) {

    // Writes through the application instance rather than contextRef, so saving does not depend on
    // the weak reference.
    Context context = LauncherApplication.getInstance();

    // apply() writes asynchronously, and memory already holds the new values for the next check.
    PreferenceHelper.getPreferences(context)
        .edit()
        .putString(type.getTimeKey(), dateFormat.format(current.getTime()))
        .putInt(type.getCountKey(), times)
        .putString(LAST_GUIDE_KEY, dateFormat.format(lastGuideTime.getTime()))
        .apply();
  }

  public void maybeShowLogWindow(
      @NonNull Context context, boolean suppress) {

    // Shows the window only while Launcher is the current activity and the caller has not asked to
    // suppress it.
    if (isShowAllowed(suppress)) {
      CWGuideWindowManager.getInstance()
          .createLogWindow(context, 15);
    }
  }

  private boolean isShowAllowed(boolean suppress) {
    return isLauncherActive() && !suppress;
  }

  public void enableAllPopups() {
    enableAllTypes();
  }

  public void setCurrentActivity(@NonNull String activityName) {
    long now = System.currentTimeMillis();
    // Example: changes at 1000 ms and 1200 ms keep only the first name, because 200 ms is within
    // THROTTLE_MS.
    if (now - lastActivityChange > THROTTLE_MS) {
      currentActivity = activityName;
      lastActivityChange = now;
    }
  }

  private boolean isLauncherActive() {
    return currentActivity.equals(Launcher.class.getName());
  }

  /**
   * UNINSTALL_APP is left enabled. Counts and times are untouched.
   */
  public void disablePopups() {
    PopupType.UNCHARGED.setEnabled(false);
    PopupType.CLEAN.setEnabled(false);
    PopupType.BATTERY_LOW.setEnabled(false);
  }

  /**
   * Like enableAllPopups, this only restores the enabled flags and leaves counts, times and
   * preferences as they are.
   */
  public void resetAllPopups() {

    // 重置 PopupType enabled
    enableAllTypes();
  }

  private void enableAllTypes() {
    for (PopupType type : PopupType.values()) {
      type.setEnabled(true);
    }
  }

  public void registerReceivers() {
    Context context = contextRef.get();
    if (context != null) {
      // 註冊 Uncharged 接收器
      if (unchargedReceiver == null) {
        // Runs on power disconnect. It checks the preference toggle, then the configured daily
        // limit and an interval set in seconds and converted to ms. Unlike the window types, it
        // records the display right after launching rather than on dismiss.
        unchargedReceiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {

            // 檢查是否收到 開關 (pref_key_enable_popup_uncharged)
            if ((context == null) || !isPrefEnabled(context,
                R.string.pref_key_enable_popup_uncharged,
                R.bool.settings_enable_popup_uncharged_default)) {
              return;
            }

            // 檢查是否收到 每日上限總次數
            // 檢查是否達到 間隔最小時間
            int limit = ConfigManager.getInstance().getUnchargedPopupCount();
            int minInterval =
                ConfigManager.getInstance().getUnchargedPopupIntervalSec() * 1000;
            if (shouldShowPopup(PopupType.UNCHARGED, limit, minInterval)) {
              // 進入 Battery Widget Result
              Intent startIntent = new BaseActivity.IntentBuilder(MCBatteryResultActivity.class)
                  .setProcessingAd("YOUR_BATTERY_WIDGET_PROCESSING_AD_UNIT_ID",
                      "battery_widget_processing_ad")
                  .setDoneAd("YOUR_BATTERY_WIDGET_DONE_AD_UNIT_ID",
                      "battery_widget_done_ad")
                  .build(context, null)
                  .putExtra("action_bar_mode", 2);
              // This context is the receiver's own parameter, which shadows the outer one.
              context.startActivity(startIntent);
              recordDisplay(PopupType.UNCHARGED);
            }
          }
        };
      }
      IntentFilter intentFilters = new IntentFilter();
      intentFilters.addAction(Intent.ACTION_POWER_DISCONNECTED);
      context.registerReceiver(unchargedReceiver, intentFilters);

      // 註冊 BatteryStatus 接收器
      if (batteryStatusReceiver == null) {
        batteryStatusReceiver = new CWBatteryStatusReceiver();
      }

      IntentFilter receiverFilters = new IntentFilter();
      receiverFilters.addAction(Intent.ACTION_BATTERY_CHANGED);
      receiverFilters.addAction(Intent.ACTION_BATTERY_LOW);
      receiverFilters.addAction(Intent.ACTION_BATTERY_OKAY);
      context.registerReceiver(batteryStatusReceiver, receiverFilters);

      // 註冊 PackageInstall 接收器
      if (packageInstallReceiver == null) {
        packageInstallReceiver = new CWPackageInstallReceiver();
      }
      IntentFilter packageFilters = new IntentFilter();
      // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
      // them.
      packageFilters.addDataScheme("package");
      packageFilters.addAction(Intent.ACTION_PACKAGE_ADDED);
      packageFilters.addAction(Intent.ACTION_PACKAGE_REPLACED);
      packageFilters.addAction(Intent.ACTION_PACKAGE_REMOVED);
      context.registerReceiver(packageInstallReceiver, packageFilters);
    }
  }

  public void unregisterReceivers() {
    Context context = contextRef.get();
    if (context != null) {
      if (unchargedReceiver != null) {
        try {
          // Exceptions are swallowed, for example when the receiver was never registered. The
          // field is then nulled so the next registerReceivers creates a fresh receiver.
          context.unregisterReceiver(unchargedReceiver);
        } catch (Exception e) {
        }
        unchargedReceiver = null;
      }
      if (batteryStatusReceiver != null) {
        try {
          context.unregisterReceiver(batteryStatusReceiver);
        } catch (Exception e) {
        }
        batteryStatusReceiver = null;
      }
      if (packageInstallReceiver != null) {
        try {
          context.unregisterReceiver(packageInstallReceiver);
        } catch (Exception e) {
        }
        packageInstallReceiver = null;
      }
    }
  }

}
