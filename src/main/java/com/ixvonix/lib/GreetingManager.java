/*
 * Runs a launcher greeting screen. It decides whether the greeting may appear from a user setting,
 * a remote switch, a minimum interval and a daily count. It picks a title, message, background and
 * text colour from JSON rules that come from remote config or a bundled file. While a view is
 * attached it loads an ad, falling back from the main unit to a backup unit, and drives a progress
 * countdown from a chained 30 ms timer. Back, home and settings presses move the shared adState so
 * that a late ad does not open its activity. The singleton keeps view, timer, ad and listener
 * state across all of these calls, and dismiss() logs how long the view stayed up.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.launchscreen.greeting.activity.GreetingAdActivity;
import com.android.launcher3.launchscreen.greeting.view.GreetingView;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingManager {
    /**
     * Used as the title of content picked for a random area, which carries only a message.
     */
    private static final String EMPTY_STRING = "";

    public static final String GREETING_VIEW_TAG = "DEFAULT_GREETING_VIEW_TAG";
    private static final String TAG = "com.ixvonix.lib.qc";
    private static final boolean DEBUG = false;
    private static final String GREETING_RULE_FILE = "greeting_rule.json";
    private static final String DEFAULT_LANGUAGE = "en";

    private static final String KEY_DEFAULT_RULE = "default_rule";
    private static final String KEY_RULE = "rule";
    private static final String KEY_BEGIN_TIME = "begin_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_BG_INDEX = "bg_index";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TITLE = "title";
    private static final String KEY_RANDOM_AREA = "random_area";
    private static final String KEY_RANDOM_MESSAGE = "random_message";

    /**
     * Each timer tick adds this to elapsedTime, so a maximum load time of 3000 ms gives about 100
     * progress updates before the time is up.
     */
    private static final long TIMEOUT_STEP = 30;// ms

    /**
     * Holds positions that rules refer to by bg_index; textColorArray is read at the same index,
     * so the two resource arrays pair up by position.
     */
    @NonNull
    private TypedArray backgroundArray;
    @NonNull
    private TypedArray textColorArray;

    /**
     * Lowercased country codes; a locale whose country is listed gets a random message instead of
     * the time-based rules.
     */
    private List<String> randomAreas;
    private List<GreetingRule> rules;
    private List<String> randomMessages;
    @Nullable
    private GreetingRule defaultRule;

    @NonNull
    private Random random;

    /**
     * Number of greetings shown today, stored under pref_greeting_current_count and recomputed in
     * recordShown.
     */
    private int showCount;

    /**
     * Null before the first recordShown or when the stored string does not parse; shouldShow
     * treats null as a first run.
     */
    @Nullable
    private Calendar lastShown;

    private long showStartTime;

    /**
     * Weak so the singleton does not keep a view alive; dismiss sets it to null, and from then on
     * updateProgress does nothing.
     */
    @Nullable
    private WeakReference<GreetingView> viewRef = null;

    /**
     * Reset to the main unit on every attach and switched to the backup unit by onFail.
     */
    @NonNull
    private AdUnit currentAdUnit = AdUnit.LOAD_AD;

    @NonNull
    private DateFormat dateFormat;

    /**
     * One LoadResult per unit id for the current showing, emptied in attach and guarded by its own
     * monitor.
     */
    @NonNull
    private final Map<String, LoadResult> adRecords;

    @NonNull
    private final EventParams.ParamsBuilder dismissStats;

    /**
     * Once a back, home or settings state is set, failures and time-up leave it in place (see
     * hasUserLeft), while onPreloadSuccess overwrites it with AD_LOADED.
     */
    @NonNull
    private AdState adState = AdState.AD_LOADING;

    /**
     * Entries are never removed; entries whose listener has been collected are skipped when
     * notifying.
     */
    @NonNull
    private final List<WeakReference<StateListener>> stateListeners;

    @NonNull
    private final List<DismissListener> dismissListeners;

    /**
     * Guards timer and the updates to elapsedTime made in scheduleTimeout and cancelTimeout.
     */
    @NonNull
    private final Object timerLock = new Object();

    @Nullable
    private Timer timer = null;

    /**
     * Milliseconds counted since the last cancelTimeout, which resets it to zero.
     */
    private long elapsedTime = 0;

    /**
     * The instance is built when getInstance first touches this class, and JVM class
     * initialisation builds it only once.
     */
    public static class InstanceHolder {
        private static final GreetingManager INSTANCE = new GreetingManager();
    }

    /**
     * The labels are what the tracking events report as the dismiss reason and the ignored reason.
     */
    public enum AdState {
        LOAD_AD_TIMES_UP("load_ad_times_up"), BACK_PRESSED("back_pressed"), HOME_PRESSED("home_pressed"),
        SETTINGS_PRESSED("settings_pressed"), AD_FAIL("ad_fail"), AD_LOADING("ad_loading"), AD_LOADED("ad_loaded");

        private String label;

        AdState(String label) {
            this.label = label;
        }

        @NonNull
        public String getLabel() {
            return label;
        }
    }

    public enum AdUnit {
        /**
         * The unit id is the key into adRecords and is passed to AdHelper together with the unit
         * name.
         */
        LOAD_AD("YOUR_GREETING_AD_UNIT_ID", "greeting_ad"),
        LOAD_BACKUP_AD("YOUR_BACKUP_AD_UNIT_ID", "general_backup_ad");

        @NonNull
        private final String unitId;
        private final String unitName;

        AdUnit(@NonNull String unitId, @NonNull String unitName) {
            this.unitId = unitId;
            this.unitName = unitName;
        }

        @NonNull
        public String getUnitId() {
            return unitId;
        }

        @NonNull
        public String getUnitName() {
            return unitName;
        }
    }

    public interface StateListener {
        void onAdLoaded();

        void onAdFailed();

        void onTimesUp();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The lists are created before reload() because reload clears them; reload also reads
     * preferences and resources through the application instance.
     */
    private GreetingManager() {
        adRecords = new HashMap<>();
        random = new Random(System.currentTimeMillis());
        rules = new ArrayList<>();
        randomAreas = new ArrayList<>();
        randomMessages = new ArrayList<>();
        dateFormat = SimpleDateFormat.getDateTimeInstance();
        dismissStats = new EventParams.ParamsBuilder();
        stateListeners = new ArrayList<>();
        dismissListeners = new ArrayList<>();

        reload();
    }

    /**
     * Clears any cached ad for the current unit, then starts a load with no callback, so its
     * result does not reach adLoadCallback.
     */
    public void show() {
        AdHelper.clearAd(currentAdUnit.getUnitId());

        loadAd(null, currentAdUnit);
    }

    /**
     * A new record replaces any earlier one for the same unit, and the request time is stamped
     * before the request goes out.
     */
    private void loadAd(@Nullable AdHelper.LoadAdCallback callback, @NonNull AdUnit adUnit) {
        LoadResult record = new LoadResult();
        synchronized (adRecords) {
            adRecords.put(adUnit.getUnitId(), record);
        }
        recordStartTime(adUnit);

        AdHelper.loadAdWithId(callback, adUnit.getUnitId(), adUnit.getUnitName());
    }

    /**
     * This and the other record helpers do nothing when the unit has no record, for example right
     * after clearRecords.
     */
    private void recordStartTime(@NonNull AdUnit adUnit) {
        LoadResult record = findRecord(adUnit);
        if (record != null) {
            record.requestTime = System.currentTimeMillis();
        }
    }

    private void recordLoadEnd(@NonNull AdUnit adUnit) {
        LoadResult record = findRecord(adUnit);
        if (record != null) {
            record.responseTime = System.currentTimeMillis();
        }
    }

    private void markSuccess(@NonNull AdUnit adUnit) {
        LoadResult record = findRecord(adUnit);
        if (record != null) {
            record.status = LoadResult.LoadStatus.SUCCESS;
        }
    }

    private void markFailure(@NonNull AdUnit adUnit) {
        LoadResult record = findRecord(adUnit);
        if (record != null) {
            record.status = LoadResult.LoadStatus.FAIL;
        }
    }

    @Nullable
    private LoadResult findRecord(@NonNull AdUnit adUnit) {
        synchronized (adRecords) {
            return adRecords.get(adUnit.getUnitId());
        }
    }

    private void clearRecords() {
        synchronized (adRecords) {
            adRecords.clear();
        }
    }

    /**
     * Returns null for a null inflater; the view is inflated without a parent, and the listener is
     * wired to its buttons.
     */
    @Nullable
    public GreetingView createView(@Nullable LayoutInflater inflater, @Nullable GreetingView.OnSettingsClickListener listener) {
        if (inflater == null) {
            return null;
        }

        GreetingView result = (GreetingView) inflater.inflate(R.layout.greeting_view, null, false);
        if (result != null) {
            result.setOnBtnClickListener(listener);
        }

        return result;
    }

    public static GreetingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The time string is parsed with the same dateFormat that recordShown writes with; if it is
     * missing or does not parse, lastShown becomes null.
     */
    private void loadPreferences(@NonNull Context context) {
        String time = PreferenceHelper.getPreferences(context).getString("greeting_last", null);
        showCount = PreferenceHelper.getPreferences(context).getInt("pref_greeting_current_count", 0);

        if (time != null) {
            try {
                Date lastShowDate = dateFormat.parse(time);
                lastShown = Calendar.getInstance();
                lastShown.setTime(lastShowDate);
            } catch (ParseException e) {
                lastShown = null;
            }
        } else {
            lastShown = null;
        }
    }

    /**
     * Clears all parsed state first so repeated calls do not pile up entries and a failed parse
     * leaves no default rule. It then loads preferences, rules and resources in that order.
     */
    public void reload() {
        LauncherApplication app = LauncherApplication.getInstance();

        defaultRule = null;
        randomAreas.clear();
        randomMessages.clear();
        rules.clear();

        loadPreferences(app);
        parseRules(Locale.getDefault());
        loadResources(app);
    }

    @SuppressWarnings("ConstantConditions")
    private void parseRules(@NonNull Locale locale) {
        // Any exception is logged and ends parsing early; lists already filled stay filled. For
        // example, if "rule" is missing, the areas and messages are loaded but rules stays empty
        // and defaultRule stays null.
        try {
            // remote config first, bundled file as fallback
            String rules = ConfigManager.getInstance().getGreetingRules();
            if (TextUtils.isEmpty(rules)) {
                rules = FileStorage.readText(GREETING_RULE_FILE);
            }

            if (TextUtils.isEmpty(rules)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(rules);

            JSONArray jsonArray = jsonObject.getJSONArray(KEY_RANDOM_AREA);

            for (int a = 0; a < jsonArray.length(); a++) {
                // Lowercased to match the lowercased country code compared in isRandomArea.
                randomAreas.add(jsonArray.getString(a).toLowerCase());
            }

            jsonArray = jsonObject.getJSONArray(KEY_RANDOM_MESSAGE);
            for (int m = 0; m < jsonArray.length(); m++) {
                JSONObject object = jsonArray.getJSONObject(m);
                randomMessages.add(localizedText(object, locale));
            }

            jsonArray = jsonObject.getJSONArray(KEY_RULE);

            for (int r = 0; r < jsonArray.length(); r++) {
                JSONObject object = jsonArray.getJSONObject(r);
                // Rules without a background index, message or title are dropped without notice.
                GreetingRule one = new GreetingRule(object, locale);
                if (one.isValid()) {
                    this.rules.add(one);
                }
            }

            // Parsed last, so an earlier failure or a missing default_rule key leaves defaultRule
            // null.
            GreetingRule defaultRule = new GreetingRule(jsonObject.getJSONObject(KEY_DEFAULT_RULE), locale);
            if (defaultRule.isValid()) {
                this.defaultRule = defaultRule;
            } else {
                this.defaultRule = null;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Looks up the locale's language code, so a Vietnamese locale reads "vi" and falls back to
     * "en" when that key is absent. With neither key, getString throws JSONException to the
     * caller.
     */
    private String localizedText(@NonNull JSONObject object, @NonNull Locale locale) throws JSONException {
        if (object.has(locale.getLanguage())) {
            return object.getString(locale.getLanguage());
        } else {
            return object.getString(DEFAULT_LANGUAGE);
        }
    }

    /**
     * The typed arrays are held for the manager's lifetime and obtained again on each reload.
     */
    private void loadResources(@NonNull Context context) {
        backgroundArray = context.getResources().obtainTypedArray(R.array.greeting_bg_array);
        textColorArray = context.getResources().obtainTypedArray(R.array.greeting_text_color_array);
    }

    /**
     * Random-area locales get a background from the whole array and a random message with an empty
     * title. This path needs randomMessages to be non-empty, because Random.nextInt throws for a
     * bound of zero.
     */
    @Nullable
    public GreetingContent pickContent(int hour, Locale locale) {
        if (isRandomArea(locale)) {
            int bgIndex = random.nextInt(backgroundArray.length());
            int messageIndex = random.nextInt(randomMessages.size());

            return new GreetingContent(EMPTY_STRING, randomMessages.get(messageIndex), backgroundArray.getResourceId(bgIndex, 0), textColorArray.getColor(bgIndex, 0));
        }

        GreetingRule rule = null;

        // The first rule in file order whose inclusive range covers the hour wins. With rules 6–11
        // and 10–14, hour 10 picks the first.
        for (GreetingRule one : this.rules) {
            if (one.isActiveAt(hour)) {
                rule = one;
                break;
            }
        }

        // An hour no rule covers uses the default rule, and with no default rule the result is
        // null.
        if (rule == null) {
            if (defaultRule == null) {
                return null;
            }
            rule = defaultRule;
        }

        // One index serves both the background resource and the text colour, so they stay matched.
        int bgIndex = rule.pickBgIndex(random);

        return new GreetingContent(rule.pickTitle(random), rule.pickMessage(random), backgroundArray.getResourceId(bgIndex, 0), textColorArray.getColor(bgIndex, 0));
    }

    /**
     * Locale "vi_VN" yields "vn", which is checked against the lowercased list.
     */
    private boolean isRandomArea(@NonNull Locale locale) {
        String country = locale.getCountry().toLowerCase();
        return randomAreas.contains(country);
    }

    /**
     * A first call with no recorded time stores the current time and returns false, so the
     * greeting can appear only once the interval has passed after that.
     */
    public boolean shouldShow() {
        // user setting and remote config
        if (!isAvailable()) {
            return false;
        }

        // first run: only record the time
        if (lastShown == null) {
            recordShown();
            return false;
        }

        boolean result = isIntervalElapsed() && !isCountExceeded();

        return result;
    }

    /**
     * Each listener is called once, then the list is emptied, so callers must add listeners again
     * for each showing; null entries are skipped, and callbacks run while the lock is held.
     */
    public void notifyAndClearListeners() {
        synchronized (dismissListeners) {
            for (DismissListener one : dismissListeners) {
                if (one != null) {
                    one.onDismiss();
                }
            }
            dismissListeners.clear();
        }
    }

    /**
     * Callbacks run while stateListeners is locked, and the same holds in notifyFailed and
     * notifyTimesUp.
     */
    private void notifyLoaded() {
        synchronized (stateListeners) {
            for (WeakReference<StateListener> weakReference : stateListeners) {
                StateListener one = weakReference != null ? weakReference.get() : null;
                if (one != null) {
                    one.onAdLoaded();
                }
            }
        }
    }

    private void notifyFailed() {
        synchronized (stateListeners) {
            for (WeakReference<StateListener> weakReference : stateListeners) {
                StateListener one = weakReference != null ? weakReference.get() : null;
                if (one != null) {
                    one.onAdFailed();
                }
            }
        }
    }

    private void notifyTimesUp() {
        synchronized (stateListeners) {
            for (WeakReference<StateListener> weakReference : stateListeners) {
                StateListener one = weakReference != null ? weakReference.get() : null;
                if (one != null) {
                    one.onTimesUp();
                }
            }
        }
    }

    /**
     * With no earlier show the count becomes 0, and on a different day of the month it becomes 1.
     * Otherwise it goes up by one: last shown on the 4th and now the 5th gives 1, and a third show
     * on the same day goes from 2 to 3. The count and the time are then saved.
     */
    public void recordShown() {
        if (lastShown == null) {
            showCount = 0;
        } else if (lastShown.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            showCount = 1;
        } else {
            showCount++;
        }

        SharedPreferences preferences = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
        lastShown = Calendar.getInstance();
        preferences.edit()
                .putInt("pref_greeting_current_count", showCount)
                .putString("greeting_last", dateFormat.format(lastShown.getTime()))
                .apply();
    }

    /**
     * A null view only leaves viewRef pointing at nothing. A non-null view resets the unit, stats,
     * start time, state and records before the load starts, so the callback finds fresh records.
     */
    public void attach(@Nullable GreetingView view, @Nullable StateListener listener) {
        viewRef = new WeakReference<>(view);
        if (view != null) {
            view.refreshGreeting();

            currentAdUnit = AdUnit.LOAD_AD;

            dismissStats.clear();

            showStartTime = System.currentTimeMillis();

            adState = AdState.AD_LOADING;

            clearRecords();

            loadAd(adLoadCallback, currentAdUnit);

            // Cancelling first stops any earlier tick chain and resets elapsedTime to 0 before the
            // new chain starts.
            cancelTimeout();
            scheduleTimeout();

            addStateListener(listener);

            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "GreetingView", "", "show", view.getKoalaExtra());
        }
    }

    /**
     * Each call adds one step and schedules one task, and the task calls this again until the
     * maximum is reached. With a maximum of 90 ms, ticks report 30, 60 and 90, and the tick at 90
     * signals time-up.
     */
    private void scheduleTimeout() {
        synchronized (timerLock) {
            elapsedTime += TIMEOUT_STEP;
            if (timer == null) {
                timer = new Timer();
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Read again on every tick, so a changed config value applies to a countdown
                    // already running.
                    long total = ConfigManager.getInstance().getGreetingViewMaxLoadAdTimeMs();

                    updateProgress(elapsedTime, total);

                    if (elapsedTime < total) {
                        scheduleTimeout();
                    } else {
                        // A back, home or settings state is kept; listeners are told the time is
                        // up in either case.
                        if (!hasUserLeft()) {
                            adState = AdState.LOAD_AD_TIMES_UP;
                        }
                        notifyTimesUp();

                        cancelTimeout();
                    }
                }
            };
            timer.schedule(timerTask, TIMEOUT_STEP);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so it is discarded and scheduleTimeout creates a
     * new one.
     */
    private void cancelTimeout() {
        synchronized (timerLock) {
            elapsedTime = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Does nothing after dismiss or once the view has been collected.
     */
    private void updateProgress(long elapsed, long total) {
        GreetingView view = viewRef != null ? viewRef.get() : null;
        if (view == null) {
            return;
        }

        view.updateProgress(elapsed, total);
    }

    /**
     * Opens the ad activity once an ad is ready and notifies the listeners. If the main ad fails, the backup ad is
     * loaded; if that fails too, the listeners are told that loading failed.
     */
    private final AdHelper.LoadAdCallback adLoadCallback = new AdHelper.LoadAdCallback() {
        // Stamps the end time and success for the unit that loaded, which may be the backup unit.
        // It opens the ad activity unless the user has already left with back, home or settings.
        @Override
        public void onPreloadSuccess() {
            recordLoadEnd(currentAdUnit);
            markSuccess(currentAdUnit);

            switch (adState) {
                case BACK_PRESSED:
                case HOME_PRESSED:
                case SETTINGS_PRESSED:
                    break;
                default:
                    Context context = LauncherApplication.getInstance();
                    if (context != null) {
                        context.startActivity(GreetingAdActivity.newIntent(context, currentAdUnit.getUnitId()));
                    }
                    break;
            }

            // Set after the switch so that the check above sees the state from before the load
            // finished.
            adState = AdState.AD_LOADED;

            if (currentAdUnit == AdUnit.LOAD_AD) {
                EventParams.ParamsBuilder stats = new EventParams.ParamsBuilder();
                LoadResult record = findRecord(AdUnit.LOAD_AD);
                // Stays at -1 with status UNKNOWN when no record exists for the main unit.
                long cost = -1;
                String result = LoadResult.LoadStatus.UNKNOWN.getLabel();
                if (record != null) {
                    // A request at 1000 ms and a response at 1450 ms give a cost of 450.
                    cost = record.responseTime - record.requestTime;
                    result = record.status.getLabel();
                }
                stats.put("extra_greeting_ad_load_cost_time", Long.toString(cost));
                stats.put("extra_greeting_ad_ignored_reason", adState.getLabel());
                stats.put("extra_greeting_ad_load_result", result);
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "GreetingView", "greeting_ad", "ad_load_ready", stats);
            }

            notifyLoaded();
            cancelTimeout();
        }

        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFail(Throwable throwable) {
            recordLoadEnd(currentAdUnit);
            markFailure(currentAdUnit);

            if (!hasUserLeft()) {
                adState = AdState.AD_FAIL;
            }

            if (currentAdUnit == AdUnit.LOAD_AD) {
                currentAdUnit = AdUnit.LOAD_BACKUP_AD;
                loadAd(adLoadCallback, currentAdUnit);
            } else if (currentAdUnit == AdUnit.LOAD_BACKUP_AD) {
                notifyFailed();
                cancelTimeout();
            }
        }

        @Override
        public void onImpression() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onOpened() {
        }
    };

    /**
     * With an interval of 3600 s, more than 3,600,000 ms must have passed; exactly equal does not
     * count.
     */
    private boolean isIntervalElapsed() {
        if (lastShown == null) {
            return false;
        }

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long lastShownTime = lastShown.getTimeInMillis();
        long showGreetingIntervalInSec = ConfigManager.getInstance().getShowGreetingIntervalSec();

        return currentTime - lastShownTime > showGreetingIntervalInSec * 1000L;
    }

    /**
     * The comparison is strict, so with a daily maximum of 3 and a count of 3 the greeting is
     * still allowed.
     */
    private boolean isCountExceeded() {
        return showCount > ConfigManager.getInstance().getShowGreetingMaxCountOneDay();
    }

    /**
     * The same listener, compared by identity, is added only once. A null listener passes the
     * check and is stored as an empty weak reference that notifying skips.
     */
    private void addStateListener(StateListener stateListener) {
        if (!hasStateListener(stateListener)) {
            synchronized (stateListeners) {
                stateListeners.add(new WeakReference<>(stateListener));
            }
        }
    }

    private boolean hasStateListener(@Nullable StateListener listener) {
        if (listener == null) {
            return false;
        }

        synchronized (stateListeners) {
            for (WeakReference<StateListener> weakReference : stateListeners) {
                StateListener one = weakReference != null ? weakReference.get() : null;
                if (one != null && one == listener) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice.
     */
    public void addDismissListener(DismissListener dismissListener) {
        synchronized (dismissListeners) {
            dismissListeners.add(dismissListener);
        }
    }

    /**
     * This state, like the other two key states, keeps a late ad from opening its activity and is
     * kept through failure and time-up.
     */
    public void onBackPressed() {
        adState = AdState.BACK_PRESSED;
    }

    public void onHomePressed() {
        adState = AdState.HOME_PRESSED;
    }

    public void onSettingsPressed() {
        adState = AdState.SETTINGS_PRESSED;
    }

    /** True once back, home or settings has been pressed; a later result keeps that state. */
    private boolean hasUserLeft() {
        return adState == AdState.BACK_PRESSED || adState == AdState.HOME_PRESSED
                || adState == AdState.SETTINGS_PRESSED;
    }

    /**
     * Clearing viewRef stops progress updates, and the duration is measured from the start time
     * set in attach. dismissStats is cleared only in attach, so these entries overwrite the ones
     * from the previous showing.
     */
    public void dismiss() {
        viewRef = null;

        long duration = System.currentTimeMillis() - showStartTime;
        dismissStats.put("greeting_view_display_time", Long.toString(duration));
        dismissStats.put("extra_greeting_dismiss_reason", adState.getLabel());
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "GreetingView", "", "dismiss", dismissStats);
    }

    /**
     * Writes the same key that isUserEnabled reads.
     */
    public void setEnabled(boolean enabled) {
        Context context = LauncherApplication.getInstance();
        SharedPreferences pref = context != null ? PreferenceHelper.getPreferences(context) : null;
        if (pref != null) {
            Resources resources = context.getResources();
            pref.edit()
                    .putBoolean(resources.getString(R.string.pref_key_enable_greeting_view), enabled)
                    .apply();
        }
    }

    public boolean isAvailable() {
        return isUserEnabled() && isRemoteEnabled();
    }

    private boolean isRemoteEnabled() {
        return ConfigManager.getInstance().isShowGreeting();
    }

    /**
     * Returns true when there is no application context; otherwise an unset key falls back to the
     * bundled boolean resource.
     */
    private boolean isUserEnabled() {
        Context context = LauncherApplication.getInstance();
        SharedPreferences pref = context != null ? PreferenceHelper.getPreferences(context) : null;
        boolean result = true;
        if (pref != null) {
            Resources resources = context.getResources();
            result = pref.getBoolean(resources.getString(R.string.pref_key_enable_greeting_view), resources.getBoolean(R.bool.settings_enable_greeting_view));
        }
        return result;
    }

    public boolean hasDefaultRule() {
        return defaultRule != null;
    }

    /**
     * Begin and end are read only when both keys exist; otherwise both stay 0 and the rule matches
     * hour 0 only. An exception leaves the lists partly filled, and isValid rejects a rule if any
     * list is empty.
     */
    class GreetingRule {
        private int beginTime;
        private int endTime;
        private List<Integer> bgIndexes;
        private List<String> messages;
        private List<String> titles;

        public GreetingRule(@NonNull JSONObject rule, @NonNull Locale locale) {
            bgIndexes = new ArrayList<Integer>();
            messages = new ArrayList<String>();
            titles = new ArrayList<String>();

            try {
                if (rule.has(KEY_BEGIN_TIME) && rule.has(KEY_END_TIME)) {
                    beginTime = rule.getInt(KEY_BEGIN_TIME);
                    endTime = rule.getInt(KEY_END_TIME);
                }

                JSONArray array = rule.getJSONArray(KEY_BG_INDEX);

                for (int a = 0; a < array.length(); a++) {
                    bgIndexes.add(array.getInt(a));
                }

                array = rule.getJSONArray(KEY_MESSAGE);
                for (int m = 0; m < array.length(); m++) {
                    JSONObject message = array.getJSONObject(m);
                    messages.add(localizedText(message, locale));
                }

                array = rule.getJSONArray(KEY_TITLE);
                for (int t = 0; t < array.length(); t++) {
                    JSONObject title = array.getJSONObject(t);
                    titles.add(localizedText(title, locale));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        public boolean isValid() {
            return !bgIndexes.isEmpty() && !messages.isEmpty() && !titles.isEmpty();
        }

        /**
         * Both ends are inclusive and the range does not wrap, so begin 22 and end 2 match no
         * hour.
         */
        public boolean isActiveAt(int hour) {
            return beginTime <= hour && hour <= endTime;
        }

        /**
         * isValid guarantees a non-empty list for accepted rules, so the bound passed to nextInt
         * is positive here and in the two pickers below.
         */
        public int pickBgIndex(@NonNull Random random) {
            return bgIndexes.get(random.nextInt(bgIndexes.size()));
        }

        public String pickMessage(@NonNull Random random) {
            return messages.get(random.nextInt(messages.size()));
        }

        public String pickTitle(@NonNull Random random) {
            return titles.get(random.nextInt(titles.size()));
        }
    }


    /**
     * Plain result holder; the background and the text colour come from the same array index.
     */
    public class GreetingContent {
        @NonNull
        public String title;
        @NonNull
        public String message;
        public int backgroundResId;
        public int textColor;

        public GreetingContent(@NonNull String title, @NonNull String message, int backgroundResId, int textColor) {
            this.title = title;
            this.message = message;
            this.backgroundResId = backgroundResId;
            this.textColor = textColor;
        }
    }
}
