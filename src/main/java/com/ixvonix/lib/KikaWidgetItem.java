/*
 * Defines the fixed set of launcher widget entries, each carrying an icon resource, a title
 * resource, an optional count preference key and a widget name string, plus lookups that map a
 * launcher item to its entry. The static methods forward to one Companion instance, whose
 * two-argument transferToKikaWidget does the core work: it first tests the item's type, then falls
 * back to a component name and compares it against known activities. isKikaWidget and
 * getWidgetLaunchIntent are both built on that lookup, so a change to the matching rules changes
 * all three.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.emoji.EmojiSendingActivity;
import com.android.launcher3.kikawidget.AliasAppLockActivity;
import com.android.launcher3.kikawidget.AliasBatteryActivity;
import com.android.launcher3.kikawidget.AliasCPUCoolerActivity;
import com.android.launcher3.kikawidget.AliasCallFlashActivity;
import com.android.launcher3.kikawidget.AliasGameCenterActivity;
import com.android.launcher3.kikawidget.AliasJunkCleanerActivity;
import com.android.launcher3.kikawidget.AliasNotificationCleanerActivity;
import com.android.launcher3.luckybox.LuckyBoxActivity;
import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.test.launcher.vn.R;

/**
 * Of these constants, BOOSTER, WEATHER_CLOCK, EFFECTS and ALL_APPS are matched by item type and
 * twelve others by component; none of the lookups here ever return SEARCH or MORE.
 */
public enum KikaWidgetItem {
    BOOSTER(R.drawable.kika_widget_list_icon_booster, R.string.kika_widget_list_title_booster,
            "prefCountKeyBooster", "kika_widget_boost"),
    WEATHER_CLOCK(R.drawable.kika_widget_list_icon_weather_clock, R.string.kika_widget_list_title_weather_clock,
            "prefCountKeyClock", "kika_widget_weather_clock"),
    /**
     * One of only two entries, with MORE, that pass null as the count key, so callers of
     * getPrefCountKey must handle null for them.
     */
    SEARCH(R.drawable.kika_widget_list_icon_searchsearch, R.string.kika_widget_list_title_search, null, "kika_widget_search"),

    THEMES(R.drawable.icon_themes, R.string.kika_widget_list_title_themes,
            "prefCountKeyThemes", "kika_widget_themes"),
    WALLPAPERS(R.drawable.icon_wallpapers, R.string.kika_widget_list_title_wallpapers,
            "prefCountKeyWallpapers", "kika_widget_wallpapers"),
    EFFECTS(R.drawable.kika_widget_list_icon_effects, R.string.kika_widget_list_title_effects,
            "prefCountKeyEffects", "kika_widget_effects"),

    LUCKY_BOX(R.drawable.icon_lucky_box, R.string.kika_widget_list_title_lucky_box,
            "prefCountKeyLuckyBox", "kika_widget_lucky_box"),
    CPU_COOLER(R.drawable.icon_cpu_cooler, R.string.dashboard_performance_dashboard_trigger_cpu_cooler_btn,
            "prefCountKeyCooler", "kika_widget_cpu_cooler"),
    BATTERY(R.drawable.icon_battery, R.string.kika_widget_list_title_battery,
            "prefCountKeyBattery", "kika_widget_battery"),
    JUNK_CLEANER(R.drawable.icon_junk_cleaner, R.string.kika_widget_list_title_junk_cleaner,
            "prefCountKeyJunkCleaner", "kika_widget_junk_cleaner"),

    SETTINGS(R.drawable.icon_settings, R.string.kika_widget_list_title_settings,
            "prefCountKeySettings", "kika_widget_settings"),
    EMOJI_SENDING(R.drawable.icon_emoji_sending, R.string.kika_widget_list_title_emoji_sending,
            "prefCountKeyEmojiSending", "kika_widget_emoji_sending"),
    NOTIFICATION_CLEANER(R.drawable.icon_notification_center, R.string.kika_widget_list_title_notification_cleaner,
            "prefCountKeyNotificationCleaner", "kika_widget_notification_center"),
    APP_LOCK(R.drawable.icon_app_lock, R.string.kika_widget_list_title_app_lock,
            "prefCountKeyAppLock", "kika_widget_app_lock"),
    CALL_FLASH(R.drawable.icon_call_flash, R.string.kika_widget_list_title_call_flash,
            "prefCountKeyCallFlash", "kika_widget_call_flash"),
    GAME_CENTER(R.drawable.icon_game_center, R.string.kika_widget_list_title_game_center,
            "prefCountKeyGameCenter", "kika_widget_game_center"),

    ALL_APPS(R.drawable.kika_widget_list_icon_all_apps, R.string.kika_widget_list_title_all_apps,
            "prefCountKeyAllApps", "kika_widget_all_apps"),
    MORE(R.drawable.kika_widget_list_icon_more, R.string.kika_widget_list_title_more, null, "kika_widget_more");

    /**
     * Holds all lookup logic; its private constructor keeps this the only instance, and each
     * static method on the enum forwards to it unchanged.
     */
    public static final Companion Companion = new Companion();

    /**
     * Each enum constant exists once per class loader, so this flag is shared by every caller
     * holding the same constant; it starts false and is changed only through setAddedToWorkspace.
     */
    private boolean isAddedToWorkspace;

    private final int iconRes;

    private final int titleRes;

    @Nullable
    private final String prefCountKey;

    @NonNull
    private final String koalaExtraWidgetName;

    KikaWidgetItem(@DrawableRes int iconRes, @StringRes int titleRes, @Nullable String prefCountKey, @NonNull String koalaExtraWidgetName) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.prefCountKey = prefCountKey;
        this.koalaExtraWidgetName = koalaExtraWidgetName;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    @Nullable
    public final String getPrefCountKey() {
        return prefCountKey;
    }

    @NonNull
    public final String getKoalaExtraWidgetName() {
        return koalaExtraWidgetName;
    }

    /**
     * Writes to the constant itself, so the new value is seen wherever this constant is used, not
     * just by the caller.
     */
    public final void setAddedToWorkspace(boolean isAddedToWorkspace) {
        this.isAddedToWorkspace = isAddedToWorkspace;
    }

    public final boolean isAddedToWorkspace() {
        return isAddedToWorkspace;
    }

    @Nullable
    public static KikaWidgetItem transferToKikaWidget(@Nullable ComponentName componentName) {
        return Companion.transferToKikaWidget(componentName);
    }

    @Nullable
    public static KikaWidgetItem transferToKikaWidget(@NonNull ItemInfo itemInfo) {
        return Companion.transferToKikaWidget(itemInfo);
    }

    @Nullable
    public static KikaWidgetItem transferToKikaWidget(@NonNull ItemInfo itemInfo, @Nullable ComponentName componentName) {
        return Companion.transferToKikaWidget(itemInfo, componentName);
    }

    public static boolean isKikaWidget(@NonNull ItemInfo itemInfo) {
        return Companion.isKikaWidget(itemInfo);
    }

    public static boolean isKikaWidget(@NonNull ItemInfo itemInfo, @Nullable ComponentName componentName) {
        return Companion.isKikaWidget(itemInfo, componentName);
    }

    @Nullable
    public static Intent getWidgetLaunchIntent(@NonNull ItemInfo itemInfo) {
        return Companion.getWidgetLaunchIntent(itemInfo);
    }

    public static final class Companion {

        private Companion() {
        }

        @Nullable
        public final KikaWidgetItem transferToKikaWidget(@NonNull ItemInfo itemInfo) {
            // Passing null makes the lookup take the component from the item itself.
            return transferToKikaWidget(itemInfo, null);
        }

        @Nullable
        public final KikaWidgetItem transferToKikaWidget(@NonNull ItemInfo itemInfo, @Nullable ComponentName componentName) {
            // Widget info types are checked before any component, so they take precedence over a
            // component passed in. A BoostWidgetInfo is always BOOSTER, whatever component comes
            // with it.
            if (itemInfo instanceof BoostWidgetInfo) {
                return BOOSTER;
            }
            if (itemInfo instanceof WeatherClockWidgetInfo) {
                return WEATHER_CLOCK;
            }
            if (itemInfo instanceof EffectsShortcutInfo) {
                return EFFECTS;
            }
            if (itemInfo instanceof AllAppsShortcutInfo) {
                return ALL_APPS;
            }
            // Without an explicit component, fall back to the one the item itself points to
            if (componentName == null) {
                // ShortcutInfo is tested before AppInfo; an item that is neither keeps a null
                // component, and the lookup below then returns null.
                if (itemInfo instanceof ShortcutInfo) {
                    componentName = ((ShortcutInfo) itemInfo).getTargetComponent();
                } else if (itemInfo instanceof AppInfo) {
                    componentName = ((AppInfo) itemInfo).componentName;
                }
            }
            // For example, a ShortcutInfo targeting this app's ThemeCenterActivity, with no
            // component given, arrives here with that target and yields THEMES.
            return transferToKikaWidget(componentName);
        }

        @Nullable
        public final KikaWidgetItem transferToKikaWidget(@Nullable ComponentName componentName) {
            // Null, whether passed in or left by the fallback above, maps to no entry.
            if (componentName == null) {
                return null;
            }

            // ComponentName(Context, Class) reads the package name from this context, so a
            // component matches only when its package is this application's and its class is the
            // listed activity; the context must therefore be non-null.
            Context context = LauncherApplication.getInstance();

            // Tests run in this order and stop at the first match; each one builds a fresh
            // ComponentName, so a component that matches nothing costs twelve allocations.
            if (componentName.equals(new ComponentName(context, ThemeCenterActivity.class))) return THEMES;
            if (componentName.equals(new ComponentName(context, WallpaperCenterActivity.class))) return WALLPAPERS;
            if (componentName.equals(new ComponentName(context, KikaSettingsActivity.class))) return SETTINGS;
            if (componentName.equals(new ComponentName(context, AliasJunkCleanerActivity.class))) return JUNK_CLEANER;
            if (componentName.equals(new ComponentName(context, AliasBatteryActivity.class))) return BATTERY;
            if (componentName.equals(new ComponentName(context, AliasCPUCoolerActivity.class))) return CPU_COOLER;
            if (componentName.equals(new ComponentName(context, LuckyBoxActivity.class))) return LUCKY_BOX;
            if (componentName.equals(new ComponentName(context, EmojiSendingActivity.class))) return EMOJI_SENDING;
            if (componentName.equals(new ComponentName(context, AliasAppLockActivity.class))) return APP_LOCK;
            if (componentName.equals(new ComponentName(context, AliasNotificationCleanerActivity.class))) return NOTIFICATION_CLEANER;
            if (componentName.equals(new ComponentName(context, AliasCallFlashActivity.class))) return CALL_FLASH;
            if (componentName.equals(new ComponentName(context, AliasGameCenterActivity.class))) return GAME_CENTER;

            return null;
        }

        public final boolean isKikaWidget(@NonNull ItemInfo itemInfo) {
            return isKikaWidget(itemInfo, null);
        }

        public final boolean isKikaWidget(@NonNull ItemInfo itemInfo, @Nullable ComponentName componentName) {
            // True exactly when the lookup finds an entry, whether by item type or by component.
            return transferToKikaWidget(itemInfo, componentName) != null;
        }

        @Nullable
        public final Intent getWidgetLaunchIntent(@NonNull ItemInfo itemInfo) {
            KikaWidgetItem item = transferToKikaWidget(itemInfo);
            Intent intent = null;
            if (item != null) {
                Context context = LauncherApplication.getInstance();
                // Only NOTIFICATION_CLEANER produces an intent, built with the "from_widget"
                // argument; every other entry falls to default and yields null, the same result as
                // an item that is no widget at all.
                switch (item) {
                    case NOTIFICATION_CLEANER:
                        intent = AliasNotificationCleanerActivity.Companion.newIntent(context, "from_widget");
                        break;
                    default:
                        break;
                }
                return intent;
            }
            return null;
        }
    }
}
