/*
 * Decides when to prompt the user to make this launcher the default home app, and which prompt to
 * show. Home clicks, the first boost completing, applied themes, user presence, icon clicks and
 * not-default checks become SetAsDefaultTrigger values. triggerWithRunnable dispatches them only
 * while Launcher is not the default home component. dispatchTrigger maps each trigger to a
 * full-screen activity, the default-setting flow, a boost dialog or a small rocket dialog, and
 * saves one-time flags in shared preferences. restoreState reloads saved dates and schedules a
 * single reminder alarm three hours ahead.
 */
package com.ixvonix.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.SetAsDefaultFullScreenActivity;
import com.android.launcher3.launchscreen.setasdefault.receiver.SetAsDefaultNotifierReceiver;
import com.crashlytics.android.Crashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SetAsDefaultHelper {
    private static final String TAG = "com.ixvonix.lib.qd";

    /**
     * key is the preference name restoreState uses to look up a saved date for the trigger.
     * eventName is passed to the SetAsDefaultDialogs calls.
     */
    public enum SetAsDefaultTrigger {
        THEME_APPLIED("theme_applied", "theme_applied"),
        FIRST_BOOSTING_COMPLETE("first_boosting_complete", "first_boost_rocket_view_button"),
        HOME_CLICK("home_click", "btn_system_home"),
        LAUNCHER_ICON_CLICK("launcher_icon_click", "launcher_icon_click"),
        USER_PRESENT("user_present", "user_present"),
        CHECK_NOT_DEFAULT("check_not_default", "check_not_default");

        private String key;
        @NonNull
        private String eventName;

        SetAsDefaultTrigger(String key, @NonNull String eventName) {
            this.key = key;
            this.eventName = eventName;
        }

        /**
         * restoreState relies on this returning key rather than the constant's name.
         */
        @Override
        public String toString() {
            return key;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * LAST_SET_KEY and the trigger keys are read back as date text. NOTIFICATION_SHOWN, TRY_AGAIN
     * and ROCKET are one-time booleans, and APPLIED_THEMES holds a list of theme ids joined with
     * "|".
     */
    private static final String LAST_SET_KEY = "set_as_default_last";
    private static final String NOTIFICATION_SHOWN_KEY = "set_as_default_notification_show";
    private static final String TRY_AGAIN_KEY = "sp_set_as_default_try_again";
    private static final String ROCKET_KEY = "sp_set_as_default_rocket";
    private static final String APPLIED_THEMES_KEY = "sp_set_as_default_applied_themes";
    /**
     * SEPARATOR joins stored theme ids. SEPARATOR_REGEX escapes the bar because split takes a
     * regex, where a bare | would match the empty string at every position.
     */
    private static final String SEPARATOR = "|";
    private static final String SEPARATOR_REGEX = "\\|";
    private static final String VIEW_SOURCE = "set_as_default_view";
    /**
     * isTriggerEnabled returns this value for every trigger.
     */
    private static final boolean ENABLED = true;
    private static final int NOTIFICATION_REQUEST_CODE = 10001;
    /**
     * THREE_HOURS_MILLIS sets the reminder alarm delay in scheduleNotification.
     */
    private static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1L);
    private static final long HALF_HOUR_MILLIS = ONE_HOUR_MILLIS / 2L;
    private static final long THREE_HOURS_MILLIS = TimeUnit.HOURS.toMillis(3L);

    private static SetAsDefaultHelper instance = null;

    /**
     * Set by restoreState from LAST_SET_KEY. It stays null when nothing is stored or the text does
     * not parse.
     */
    @Nullable
    private Calendar lastSetDate = null;
    /**
     * Maps a trigger key to its last saved date. restoreState fills it, and a trigger with no
     * parsable entry has no entry here.
     */
    @NonNull
    private HashMap<String, Calendar> triggerDates = new HashMap<>();
    /**
     * Uses the default locale's date-time style, so parseDate succeeds only on text in that same
     * style.
     */
    @NonNull
    private DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

    private SetAsDefaultHelper() {

    }

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized SetAsDefaultHelper getInstance() {
        if (instance == null) {
            instance = new SetAsDefaultHelper();
        }

        return instance;
    }

    /**
     * Returns early when prefs is null, which also skips the alarm. An empty or unparsable value
     * leaves that field or map entry unset rather than failing.
     */
    public void restoreState(@NonNull Context context) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }

        final String lastSetRaw = prefs.getString(LAST_SET_KEY, null);
        if (lastSetRaw != null && !TextUtils.isEmpty(lastSetRaw)) {
            final Date date = parseDate(lastSetRaw);
            if (date != null) {
                lastSetDate = Calendar.getInstance();
                lastSetDate.setTime(date);
            }
        }

        final SetAsDefaultTrigger[] values = SetAsDefaultTrigger.values();
        for (SetAsDefaultTrigger value : values) {
            final String triggerDateRaw = prefs.getString(value.toString(), null);
            if (triggerDateRaw != null && !TextUtils.isEmpty(triggerDateRaw)) {
                final Date date = parseDate(triggerDateRaw);
                if (date != null) {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    triggerDates.put(value.toString(), calendar);
                }
            }
        }

        // Called on every restore. scheduleNotification's own stored flag keeps the alarm from
        // being set more than once.
        scheduleNotification(context, prefs);
    }

    /**
     * Takes the applied theme from ThemeManager2. packageName only feeds the triggered_by
     * parameter. It returns early when no theme is applied or the launcher's own package is the
     * theme. A theme already in the stored list triggers nothing. A new theme is appended only
     * when the prompt was actually shown, so a theme met while no prompt could show is tried again
     * on the next call.
     */
    public void recordAppliedTheme(@NonNull Context context, @Nullable String packageName) {
        final String themeId = ThemeManager2.getInstance().getAppliedPackage();
        final String homePackage = context.getPackageName();
        if (TextUtils.isEmpty(themeId) || TextUtils.equals(themeId, homePackage)) {
            return;
        }


        final SharedPreferences prefs = getPrefs(context);
        String appliedThemes = prefs.getString(APPLIED_THEMES_KEY, null);
        final String newAppliedThemes;
        boolean newThemeApplied;
        String[] appliedThemesArray = null;
        if (TextUtils.isEmpty(appliedThemes)) {
            newAppliedThemes = themeId;
            newThemeApplied = true;
        } else {
            // Example: stored "a|b" with theme "c" gives "a|b|c", while theme "b" matches in the
            // loop below and stops there.
            newAppliedThemes = appliedThemes + SEPARATOR + themeId;
            try {
                appliedThemesArray = appliedThemes.split(SEPARATOR_REGEX);
                newThemeApplied = true;
                for (String theme : appliedThemesArray) {
                    if (TextUtils.equals(theme, themeId)) {
                        newThemeApplied = false;
                        // applied already
                        break;
                    }
                }
            } catch (Exception e) {
                // A split failure is logged and the theme is treated as new, so the prompt is
                // still attempted.
                Crashlytics.logException(e);
                newThemeApplied = true;
            }
        }

        if (!newThemeApplied) {
            return;
        }

        // Prompts only after the boost-after-setup flag is set. Until then the theme is never
        // recorded.
        final boolean boostAfterSetupComplete = LauncherPrefs.getInstance().isBoostAfterSetupComplete();
        boolean themeAppliedResult = false;
        if (boostAfterSetupComplete) {
            themeAppliedResult = onThemeApplied(context, packageName);
        }

        if (themeAppliedResult) {
            prefs.edit().putString(APPLIED_THEMES_KEY, newAppliedThemes).apply();
        }
    }

    /**
     * Once an alarm is attempted, the shown flag is stored, even if AlarmManager was null or
     * threw, so later calls never reschedule. Nothing is stored while Launcher is already the
     * default, so a later restore can still schedule the alarm.
     */
    private void scheduleNotification(@NonNull Context context, @NonNull SharedPreferences prefs) {
        final boolean notificationShown = prefs.getBoolean(NOTIFICATION_SHOWN_KEY, false);
        if (!notificationShown) {
            final boolean componentDefault = SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class));
            if (!componentDefault) {
                // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                // setting the alarm again replaces the earlier one instead of adding a second.
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_REQUEST_CODE,
                                new Intent(context, SetAsDefaultNotifierReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                long triggerAt = System.currentTimeMillis() + THREE_HOURS_MILLIS;
                try {
                    final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        am.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                prefs.edit().putBoolean(NOTIFICATION_SHOWN_KEY, true).apply();
            }
        }
    }

    /**
     * Returns null on unparsable text, and callers then skip that entry.
     */
    @Nullable
    private Date parseDate(@NonNull String dateRaw) {
        try {
            return dateFormat.parse(dateRaw);
        } catch (ParseException ignore) {
        }

        return null;
    }

    private boolean isNewDefaultFlow() {
        return ScreenUtil.canShowCustomizeWindow();
    }

    /**
     * Returns HintWindowHelper's result for removing the views tagged VIEW_SOURCE, and performs
     * that removal as a side effect.
     */
    public boolean hasViewedSetAsDefault(@NonNull Context context) {
        return HintWindowHelper.removeViewsByTag(context, VIEW_SOURCE);
    }

    public void showSetAsDefault(@NonNull Context context, @NonNull String from) {
        showSetAsDefaultDialog(context, from, false);
    }

    /**
     * ignoreDefault skips the default-home check. The customize window is used when ScreenUtil
     * allows it, and SetAsDefaultDialogs.setAsDefault is used otherwise.
     */
    public void showSetAsDefaultDialog(@NonNull Context context, @NonNull String from, boolean ignoreDefault) {
        if (ignoreDefault || !SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class))) {
            if (isNewDefaultFlow()) {
                SetAsDefaultDialogs.showCustomizeWindow(context, VIEW_SOURCE, false, from);
            } else {
                SetAsDefaultDialogs.setAsDefault(context, from);
            }
        }
    }

    /**
     * Dismisses any open prompt first. When ignoreDefault is false and no VIEW_SOURCE view was
     * removed, it fires the home-click trigger and returns true even if that trigger was gated.
     * Otherwise it returns false.
     */
    public boolean trySetHomeAsDefault(@NonNull Context context, boolean ignoreDefault) {
        SetAsDefaultDialogs.dismissDefaultPrompt();
        if (!ignoreDefault && !hasViewedSetAsDefault(context)) {
            onHomeClick(context);
            return true;
        }

        return false;
    }

    /**
     * Removes existing prompt views, then shows the dialog even while Launcher is still the
     * default, with the source marked as settings.
     */
    public void clearDefaultLauncher(@NonNull Context context) {
        SetAsDefaultDialogs.dismissDefaultPrompt();
        hasViewedSetAsDefault(context);
        showSetAsDefaultDialog(context, "clear_default_launcher_in_settings", true);
    }

    private boolean trigger(@NonNull Context context, @NonNull SetAsDefaultTrigger trigger, @Nullable EventParams.ParamsBuilder paramsBuilder) {
        return triggerWithRunnable(context, trigger, paramsBuilder, null);
    }

    /**
     * Every trigger passes through this check. It returns dispatchTrigger's result, or false when
     * Launcher is already the default.
     */
    private boolean triggerWithRunnable(@NonNull Context context, @NonNull SetAsDefaultTrigger trigger, @Nullable EventParams.ParamsBuilder paramsBuilder, @Nullable Runnable runnable) {
        final boolean componentDefault = SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class));
        if (!componentDefault && isTriggerEnabled(trigger)) {
            return dispatchTrigger(context, trigger, paramsBuilder, runnable);
        } else {
            return false;
        }
    }

    /**
     * If no boost dialog is shown, the runnable runs here. If one is shown, the runnable is handed
     * to showFirstBoostCustomizeDialog instead.
     */
    public void onBoostingComplete(@NonNull Context context, @Nullable Runnable runnable) {
        final boolean triggered = triggerWithRunnable(context, SetAsDefaultTrigger.FIRST_BOOSTING_COMPLETE, null, runnable);
        if (!triggered && runnable != null) {
            runnable.run();
        }
    }

    public void onUserPresent(@NonNull Context context) {
        trigger(context, SetAsDefaultTrigger.USER_PRESENT, null);
    }

    private void onHomeClick(@NonNull Context context) {
        trigger(context, SetAsDefaultTrigger.HOME_CLICK, null);
    }

    public void onLauncherIconClick(@NonNull Context context) {
        trigger(context, SetAsDefaultTrigger.LAUNCHER_ICON_CLICK, null);
    }

    public void onCheckNotDefault(@NonNull Context context) {
        trigger(context, SetAsDefaultTrigger.CHECK_NOT_DEFAULT, null);
    }

    /**
     * triggered_by is "launcher" when source equals this package and "pkg" for any other non-empty
     * source. An empty source sends no parameters.
     */
    private boolean onThemeApplied(@NonNull Context context, @Nullable String source) {
        final EventParams.ParamsBuilder paramsBuilder;
        if (!TextUtils.isEmpty(source)) {
            final String packageName = context.getPackageName();
            paramsBuilder = new EventParams.ParamsBuilder();
            if (TextUtils.equals(packageName, source)) {
                paramsBuilder.put("triggered_by", "launcher");
            } else {
                paramsBuilder.put("triggered_by", "pkg");
            }
        } else {
            paramsBuilder = null;
        }
        return trigger(context, SetAsDefaultTrigger.THEME_APPLIED, paramsBuilder);
    }

    /**
     * The flag is saved only when the dialog reports it was shown, so a failed attempt can be
     * retried later. Returns false when the dialog was already shown, when Launcher is the
     * default, or when the dialog did not show.
     */
    public boolean showTryAgain(@NonNull Context context, @Nullable Runnable positiveClickCallback, @Nullable DialogInterface.OnDismissListener dismissListener) {
        final SharedPreferences prefs = PreferenceHelper.getPreferences(context);
        final boolean tryAgainShown = prefs.getBoolean(TRY_AGAIN_KEY, false);
        if (!tryAgainShown) {
            final boolean componentDefault = SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class));
            if (!componentDefault) {
                final boolean tryAgain = SetAsDefaultDialogs.showTryAgainDialog(context, positiveClickCallback, dismissListener, "set_as_default_try_again_btn");
                if (tryAgain) {
                    prefs.edit().putBoolean(TRY_AGAIN_KEY, true).apply();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * HOME_CLICK always returns true, either after sending the full-screen activity intent and
     * recording "home_pressed", or after the default-setting flow. FIRST_BOOSTING_COMPLETE returns
     * the dialog's result and stores ROCKET_KEY when the dialog is shown. The four small-rocket
     * triggers get a fresh param builder when none was passed in. A null trigger reaches the final
     * false.
     */
    private boolean dispatchTrigger(@NonNull Context context, @Nullable final SetAsDefaultTrigger trigger, @Nullable EventParams.ParamsBuilder paramsBuilder, @Nullable Runnable state) {
        if (trigger != null) {
            markTriggered(trigger);
        }

        if (trigger == SetAsDefaultTrigger.HOME_CLICK) {
            if (DeviceCapabilities.supportsFullScreenGuide()) {
                final Intent intent = new Intent(context, SetAsDefaultFullScreenActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. The
                // PendingIntent uses request code 1 and can be sent only once.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Crashlytics.logException(e);
                }

                PreferenceHelper.getPreferences(context).edit().putString("sp_set_as_default_launcher_by", "home_pressed").apply();
            } else {
                SetAsDefaultDialogs.setAsDefault(context, trigger.getEventName());
            }
            return true;
        } else if (trigger == SetAsDefaultTrigger.FIRST_BOOSTING_COMPLETE) {
            final boolean rocketShown = SetAsDefaultDialogs.showFirstBoostCustomizeDialog(context, state, trigger.getEventName());
            if (rocketShown) {
                final SharedPreferences prefs = PreferenceHelper.getPreferences(context);
                prefs.edit().putBoolean(ROCKET_KEY, true).apply();
                return true;
            } else {
                return false;
            }
        } else if (trigger == SetAsDefaultTrigger.THEME_APPLIED || trigger == SetAsDefaultTrigger.LAUNCHER_ICON_CLICK
                || trigger == SetAsDefaultTrigger.USER_PRESENT || trigger == SetAsDefaultTrigger.CHECK_NOT_DEFAULT) {
            final EventParams.ParamsBuilder paramsBuilder2;
            if (paramsBuilder == null) {
                paramsBuilder2 = new EventParams.ParamsBuilder();
            } else {
                paramsBuilder2 = paramsBuilder;
            }

            return SetAsDefaultDialogs.showSmallRocketDialog(context, paramsBuilder2, trigger.getEventName(), null, true);
        }

        return false;
    }

    private boolean isTriggerEnabled(@NonNull SetAsDefaultTrigger trigger) {
        return ENABLED;
    }

    private void markTriggered(@NonNull SetAsDefaultTrigger trigger) {
    }

    @NonNull
    private SharedPreferences getPrefs(@NonNull Context context) {
        return PreferenceHelper.getPreferences(context);
    }
}
