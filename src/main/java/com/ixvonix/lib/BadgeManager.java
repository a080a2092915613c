/*
 * Keeps the launcher's badge state for a fixed set of shortcut components and for theme-center
 * items, and pushes changes to registered listeners. The singleton loads stored badges from shared
 * preferences when it is created. refresh() then posts refresher tasks on the worker handler. Each
 * task reads badge JSON from ConfigManager, stores it, notifies weakly held listeners and re-posts
 * itself 60 to 119 minutes later. Listener registration and removal, the refreshes and clearBadge
 * all run as posts on that handler, and cancelRefresh stops the cycle until refresh() is called
 * again.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.kikawidget.AliasAppLockActivity;
import com.android.launcher3.kikawidget.AliasBatteryActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.android.launcher3.kikawidget.AliasNotificationCleanerActivity;
import com.android.launcher3.luckybox.LuckyBoxActivity;
import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BadgeManager {
    public interface BadgeListener {
        void onBadgesChanged(@NonNull Map<BadgeTarget, IconBadgeHelper.BadgeInfo> states);
    }

    public interface ThemeBadgeListener {
        void onThemeBadgesChanged(@NonNull List<ThemeBadge> badges);
    }

    /**
     * Latest badge configuration per target. It is filled from preferences at load, replaced by
     * fetched config in IconBadgeRefresher, and written back as JSON under ICON_BADGE_KEY. A
     * target whose badge could not be built has no entry.
     */
    @NonNull private static final Map<BadgeTarget, Badge> badgeItems = new HashMap<>();
    /**
     * Last display state sent for each target. It stays empty until the first icon refresh, so
     * clearBadge does nothing before then. A refresh compares new states against these entries so
     * that it sends only the changes.
     */
    @NonNull private static final Map<BadgeTarget, IconBadgeHelper.BadgeInfo> badgeStates = new HashMap<>();
    /**
     * Empty until stored or fetched JSON is parsed. Each theme refresh replaces it, or clears it
     * when the fetched config is empty.
     */
    @NonNull private List<ThemeBadge> themeBadges = new ArrayList<>();

    /**
     * Listeners are held weakly, so a registered object can be collected without removing itself.
     * Cleared references are pruned when the refreshers notify.
     */
    private final List<WeakReference<BadgeListener>> badgeListeners = new ArrayList<>();
    private final List<WeakReference<ThemeBadgeListener>> themeListeners = new ArrayList<>();

    private static final String ICON_BADGE_KEY = "icon_badge";
    private static final String THEME_BADGE_KEY = "theme_center_item_badge";

    /**
     * Each refresher carries a scheduled flag, and the schedule methods post a refresher only
     * while its flag is clear.
     */
    private IconBadgeRefresher iconRefresher = new IconBadgeRefresher();
    private ThemeBadgeRefresher themeRefresher = new ThemeBadgeRefresher();

    /**
     * randomRefreshTime adds the jitter as a fixed base and draws a random value below the
     * interval, giving 60 + [0, 59] minutes.
     */
    private static final int DEFAULT_INTERVAL_MINUTES = 60;
    private static final int DEFAULT_JITTER_MINUTES = 60;
    @NonNull private Handler handler;
    /**
     * Time the next refresh is due. It is null until the first run completes, so the first
     * scheduling posts at once.
     */
    @Nullable private Calendar iconRefreshTime;
    @Nullable private Calendar themeRefreshTime;

    private static BadgeManager instance;

    @NonNull
    public static synchronized BadgeManager getInstance() {
        if (null == instance) {
            instance = new BadgeManager();
        }
        return instance;
    }

    private BadgeManager() {
        handler = LauncherApplication.getWorkerHandler();
        loadState();
    }

    /**
     * Each target pairs a numeric id with the component whose icon carries the badge. The
     * components are built from the application instance when the enum class is first initialized,
     * and clearBadge matches clicked components against them.
     */
    public enum BadgeTarget {
        THEME(1, new ComponentName(LauncherApplication.getInstance(), ThemeCenterActivity.class)),
        WALLPAPER(2, new ComponentName(LauncherApplication.getInstance(), WallpaperCenterActivity.class)),
        SETTINGS(3, new ComponentName(LauncherApplication.getInstance(), KikaSettingsActivity.class)),
        LUCKY_BOX(4, new ComponentName(LauncherApplication.getInstance(), LuckyBoxActivity.class)),
        BATTERY(5, new ComponentName(LauncherApplication.getInstance(), AliasBatteryActivity.class)),
        JUNK_CLEANER(6, new ComponentName(LauncherApplication.getInstance(), AliasJunkCleanerActivity.class)),
        APP_LOCK(7, new ComponentName(LauncherApplication.getInstance(), AliasAppLockActivity.class)),
        NOTIFICATION_CLEANER(8, new ComponentName(LauncherApplication.getInstance(), AliasNotificationCleanerActivity.class));

        private int typeId;
        private ComponentName component;

        BadgeTarget(int id, ComponentName component) {
            this.typeId = id;
            this.component = component;
        }

        public int getTypeId() {
            return typeId;
        }

        public ComponentName getComponent() {
            return component;
        }
    }

    private void loadState() {
        SharedPreferences pref = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
        loadIconBadges(pref);
        loadThemeBadges(pref);
    }

    /**
     * With no stored JSON, every target gets its default badge. Otherwise each target is parsed
     * from the stored JSON and falls back to its default. A target for which both give null stays
     * out of badgeItems.
     */
    private void loadIconBadges(@NonNull SharedPreferences pref) {
        String json = pref.getString(ICON_BADGE_KEY, null);
        if (TextUtils.isEmpty(json)) {
            Badge badge;
            for (BadgeTarget target : BadgeTarget.values()) {
                badge = Badge.fromDefault(target);
                if (badge != null) {
                    badgeItems.put(target, badge);
                }
            }
        } else {
            Badge badge;
            for (BadgeTarget target : BadgeTarget.values()) {
                badge = Badge.fromJson(json, target);
                if (badge == null) {
                    badge = Badge.fromDefault(target);
                }
                if (badge != null) {
                    badgeItems.put(target, badge);
                }
            }
        }
    }

    /**
     * Leaves themeBadges as the empty list when nothing is stored.
     */
    private void loadThemeBadges(@NonNull SharedPreferences pref) {
        String json = pref.getString(THEME_BADGE_KEY, null);
        if (!TextUtils.isEmpty(json)) {
            themeBadges = ThemeBadge.parseList(json);
        }
    }

    private void notifyBadgeListener(@NonNull BadgeListener listener) {
        listener.onBadgesChanged(badgeStates);
    }

    /**
     * Registration runs on the worker handler. The new listener immediately receives the whole
     * current badgeStates map rather than only changes, and before the first icon refresh that map
     * is empty.
     */
    public void addBadgeListener(@NonNull final BadgeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (badgeListeners) {
                    badgeListeners.add(new WeakReference<>(listener));
                }
                notifyBadgeListener(listener);
            }
        });
    }

    /**
     * Matches by identity and removes only the first matching entry. Cleared references are
     * skipped here and pruned later during notification.
     */
    public void removeBadgeListener(@NonNull final BadgeListener target) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (badgeListeners) {
                    WeakReference<BadgeListener> item = null;
                    for (WeakReference<BadgeListener> it : badgeListeners) {
                        BadgeListener listener = it.get();
                        if (listener != null && listener == target) {
                            item = it;
                            break;
                        }
                    }
                    if (item != null) {
                        badgeListeners.remove(item);
                    }
                }
            }
        });
    }

    /**
     * Same flow as addBadgeListener, except that the first notification is sent while the list
     * lock is held.
     */
    public void addThemeListener(@NonNull final ThemeBadgeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (themeListeners) {
                    themeListeners.add(new WeakReference<>(listener));
                    notifyThemeListener(listener);
                }
            }
        });
    }

    private void notifyThemeListener(@NonNull ThemeBadgeListener listener) {
        listener.onThemeBadgesChanged(themeBadges);
    }

    public void removeThemeListener(@NonNull final ThemeBadgeListener target) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (themeListeners) {
                    WeakReference<ThemeBadgeListener> item = null;
                    for (WeakReference<ThemeBadgeListener> it : themeListeners) {
                        ThemeBadgeListener listener = it.get();
                        if (listener != null && listener == target) {
                            item = it;
                            break;
                        }
                    }
                    if (item != null) {
                        themeListeners.remove(item);
                    }
                }
            }
        });
    }

    /**
     * Each kind is scheduled only if it is not already pending. A refresh that is due or has never
     * run posts at once, and the others are delayed until their stored time.
     */
    public void refresh() {
        scheduleIconRefresh();
        scheduleThemeRefresh();
    }

    /**
     * Removes pending posts and clears the flags so a later refresh() can schedule again. A
     * refresher that is already running has cleared its own flag, so it still reschedules itself
     * when it ends.
     */
    public void cancelRefresh() {
        cancelIconRefresh();
        cancelThemeRefresh();
    }

    private void cancelIconRefresh() {
        if (iconRefresher.getScheduled()) {
            handler.removeCallbacks(iconRefresher);
            iconRefresher.clearScheduled();
        }
    }

    private void cancelThemeRefresh() {
        if (themeRefresher.getScheduled()) {
            handler.removeCallbacks(themeRefresher);
            themeRefresher.clearScheduled();
        }
    }

    /**
     * Example: with iconRefreshTime 30 minutes ahead, the delay is 1,800,000 ms. The flag is set
     * only when the handler accepts the post, so a rejected post leaves a later call free to
     * retry.
     */
    private void scheduleIconRefresh() {
        if (iconRefresher.getScheduled()) {
            return;
        }
        if (iconRefreshTime == null || iconRefreshTime.before(Calendar.getInstance())) {
            if (handler.post(iconRefresher)) {
                iconRefresher.markScheduled();
            }
        } else if (handler.postDelayed(iconRefresher, iconRefreshTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis())) {
            iconRefresher.markScheduled();
        }
    }

    /**
     * Same rules as scheduleIconRefresh, using themeRefreshTime.
     */
    private void scheduleThemeRefresh() {
        if (themeRefresher.getScheduled()) {
            return;
        }
        if (themeRefreshTime == null || themeRefreshTime.before(Calendar.getInstance())) {
            if (handler.post(themeRefresher)) {
                themeRefresher.markScheduled();
            }
        } else if (handler.postDelayed(themeRefresher, themeRefreshTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis())) {
            themeRefresher.markScheduled();
        }
    }

    /**
     * Tracks whether this runnable is pending on the handler. run() clears the flag first, so the
     * reschedule call at the end of a subclass's run() is not blocked by it.
     */
    class ScheduledTask implements Runnable {
        private boolean scheduled = false;

        public void markScheduled() {
            scheduled = true;
        }

        public boolean getScheduled() {
            return scheduled;
        }

        public void clearScheduled() {
            scheduled = false;
        }

        @Override
        public void run() {
            clearScheduled();
        }
    }

    class IconBadgeRefresher extends ScheduledTask {
        @Override
        public void run() {
            super.run();
            // For each target, the fetched config takes precedence over the stored badge when
            // deciding what to show. This applies when the JSON is non-empty and parses for that
            // target.
            String configJson = ConfigManager.getInstance().getBadgeForApps();
            Map<BadgeTarget, IconBadgeHelper.BadgeInfo> mapToNotify = new HashMap<>();
            for (BadgeTarget target : BadgeTarget.values()) {
                Badge config = null;
                if (!TextUtils.isEmpty(configJson)) {
                    config = Badge.fromJson(configJson, target);
                }
                Badge badge = badgeItems.get(target);
                // When config is null, the stored badge is passed as both arguments, so its own
                // expiry decides the state.
                IconBadgeHelper.BadgeInfo 
                        state = resolveBadgeState(badge, config != null ? config : badge);
                // Only targets whose visible state changed go into the notification map, and
                // badgeStates is updated to match.
                if (!statesEqual(badgeStates.get(target), state)) {
                    mapToNotify.put(target, state);
                    badgeStates.put(target, state);
                }
                // A null config keeps the stored badge, so a target missing from the fetched JSON
                // keeps its earlier badge.
                if (config != null) {
                    badgeItems.put(target, config);
                }
            }

            SharedPreferences pref = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
            // All badges, changed or not, are written back as one JSON string.
            pref.edit().putString(ICON_BADGE_KEY, Badge.toJsonString(badgeItems.values())).apply();

            notifyListeners(mapToNotify);
            // The next due time is set after notifying. scheduleIconRefresh then sees a future
            // time and posts with a delay.
            iconRefreshTime = randomRefreshTime();
            scheduleIconRefresh();
        }

        /**
         * An empty change map sends nothing. Cleared references are collected during the loop and
         * removed afterwards, because removing from the list while iterating it would throw
         * ConcurrentModificationException.
         */
        private void notifyListeners(@NonNull Map<BadgeTarget, IconBadgeHelper.BadgeInfo> map) {
            if (map.size() == 0) {
                return;
            }
            synchronized (badgeListeners) {
                List<WeakReference<BadgeListener>> obsoleteItems = new ArrayList<>();

                for (WeakReference<BadgeListener> item : badgeListeners) {
                    BadgeListener listener = item.get();
                    if (listener == null) {
                        obsoleteItems.add(item);
                        continue;
                    }
                    listener.onBadgesChanged(map);
                }

                for (WeakReference<BadgeListener> it : obsoleteItems) {
                    badgeListeners.remove(it);
                }
            }
        }
    }

    class ThemeBadgeRefresher extends ScheduledTask {
        @Override
        public void run() {
            super.run();
            // Non-empty JSON is stored and parsed. An empty config clears the list in place, and
            // notifyListeners then sends nothing because it skips empty lists.
            String json = ConfigManager.getInstance().getBadgeForThemeCenterItems();
            if (!TextUtils.isEmpty(json)) {
                SharedPreferences pref = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
                pref.edit().putString(THEME_BADGE_KEY, json).apply();
                themeBadges = ThemeBadge.parseList(json);
            } else {
                themeBadges.clear();
            }

            notifyListeners(themeBadges);
            themeRefreshTime = randomRefreshTime();
            scheduleThemeRefresh();
        }

        private void notifyListeners(@NonNull List<ThemeBadge> badges) {
            if (badges.size() == 0) {
                return;
            }
            synchronized (themeListeners) {
                List<WeakReference<ThemeBadgeListener>> obsoleteItems = new ArrayList<>();

                for (WeakReference<ThemeBadgeListener> item : themeListeners) {
                    ThemeBadgeListener listener = item.get();
                    if (listener == null) {
                        obsoleteItems.add(item);
                        continue;
                    }
                    listener.onThemeBadgesChanged(badges);
                }

                for (WeakReference<ThemeBadgeListener> it : obsoleteItems) {
                    themeListeners.remove(it);
                }
            }
        }
    }

    @NonNull
    private IconBadgeHelper.BadgeInfo resolveBadgeState(@Nullable Badge current, @Nullable Badge config) {
        if (config == null) {
            if (current == null || current.isExpired()) {
                return emptyBadgeState();
            }
            return toBadgeState(current);
        } else {
            if (config.isExpired()) {
                return emptyBadgeState();
            }
            return toBadgeState(config);
        }
    }

    /**
     * Two nulls count as equal. Text is compared with TextUtils.equals, so two null texts also
     * match.
     */
    private static boolean statesEqual(@Nullable IconBadgeHelper.BadgeInfo s1,
                                       @Nullable IconBadgeHelper.BadgeInfo s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 == null || s2 == null) {
            return false;
        } else {
            return s1.getBadgeBackgroundType() == s2.getBadgeBackgroundType()
                    && TextUtils.equals(s1.getBadgeText(), s2.getBadgeText())
                    && s1.getBadgeBackgroundColor() == s2.getBadgeBackgroundColor()
                    && s1.getBadgeTextColor() == s2.getBadgeTextColor();
        }
    }

    /**
     * No text, a NONE background and zero colors: the state listeners receive for a hidden badge.
     */
    @NonNull
    private static IconBadgeHelper.BadgeInfo emptyBadgeState() {
        return new IconBadgeHelper.BadgeInfo(null, IconBadgeHelper.BadgeBackgroundType.NONE, 0, 0);
    }

    @NonNull
    private static IconBadgeHelper.BadgeInfo toBadgeState(@NonNull Badge item) {
        return new IconBadgeHelper.BadgeInfo(item.getText(), item.getBackgroundType(),
                item.getBackgroundTintColor(), item.getTextColor());
    }

    /**
     * Example: if nextInt returns 17, the refresh is 60 + 17 = 77 minutes from now, and results
     * range from 60 to 119 minutes. The Random is seeded from the current time on each call.
     */
    private Calendar randomRefreshTime() {
        Calendar nextRefreshTime = Calendar.getInstance();
        Random random = new Random(System.currentTimeMillis());
        int interval = DEFAULT_JITTER_MINUTES +
                (random.nextInt(DEFAULT_INTERVAL_MINUTES));
        nextRefreshTime.add(Calendar.MINUTE, interval);
        return nextRefreshTime;
    }

    /**
     * Any other clicked component has its badge cleared through clearBadge.
     */
    public void onComponentClicked(@Nullable ComponentName component) {
        if (component == null) {
            return;
        }
        LauncherApplication application = LauncherApplication.getInstance();
        // Opening settings does not clear its badge.
        if (component.equals(new ComponentName(application, KikaSettingsActivity.class))) {
            return;
        }
        clearBadge(component);
    }

    /**
     * Works on copies of both maps and swaps them in at the end. Only the first target whose
     * component matches is cleared: its badge is marked expired and its state emptied. Listeners
     * then receive the full state map, not only the change. With no match, no listener is called
     * and the maps are replaced by identical copies. An expired stored badge stays hidden on later
     * refreshes unless the fetched config supplies a badge for that target.
     */
    public void clearBadge(@NonNull final ComponentName component) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (badgeStates.size() <= 0) {
                    return;
                }

                Map<BadgeTarget, IconBadgeHelper.BadgeInfo> states = new HashMap<>(badgeStates);
                Map<BadgeTarget, Badge> items = new HashMap<>(badgeItems);

                SharedPreferences pref = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
                SharedPreferences.Editor editor = pref.edit();
                for (Map.Entry<BadgeTarget, IconBadgeHelper.BadgeInfo> state : states.entrySet()) {
                    if (state == null) {
                        continue;
                    }
                    BadgeTarget target = state.getKey();
                    if (!target.getComponent().equals(component)) {
                        continue;
                    }
                    Badge item = items.get(target);
                    if (item != null) {
                        item.expire();
                        items.put(target, item);
                    }
                    states.put(target, emptyBadgeState());
                    // This write is committed by editor.apply() after the shared maps have been
                    // replaced.
                    editor.putString(ICON_BADGE_KEY, Badge.toJsonString(items.values()));
                    Map<BadgeTarget, IconBadgeHelper.BadgeInfo>
                            mapToNotify = new HashMap<>(states);
                    synchronized (badgeListeners) {
                        for (WeakReference<BadgeListener> item2 : badgeListeners) {
                            BadgeListener listener = item2 == null ? null : item2.get();
                            if (listener != null) {
                                listener.onBadgesChanged(mapToNotify);
                            }
                        }
                    }
                    break;
                }
                synchronized (badgeStates) {
                    badgeStates.clear();
                    badgeStates.putAll(states);
                }
                synchronized (badgeItems) {
                    badgeItems.clear();
                    badgeItems.putAll(items);
                }
                editor.apply();
            }
        });
    }
}
