/*
 * Helpers that work on theme packages by package name. getThemeResources loads another installed
 * package's resources. The is-checks classify a name by prefix alone, without looking at what is
 * installed. hasExtraResources combines both: it loads resources for one known package only and
 * checks for a named drawable.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.LauncherApplication;

public class ThemePackageUtils {

    private static final String TAG = "xw";

    public static final String PREVIEW_ACTIVITY_CLASS = "com.bralerix.plugin.activity.PreviewActivity";
    public static final String PROMO_GP_ID = "gp_1";

    /**
     * Resource type names in the form that Resources.getIdentifier expects.
     */
    public static final String RES_TYPE_RAW = "raw";
    public static final String RES_TYPE_DRAWABLE = "drawable";

    public static final String DEFAULT_THUMBNAIL_NAME = "kika_default_thumbnail";

    /**
     * Package-name prefixes matched with startsWith. Those ending in a dot match only names that
     * continue after the dot. The others also match names where more letters follow directly, such
     * as the prefix plus "x".
     */
    private static final String LOCK_SCREEN_THEME_PREFIX = "com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme";
    private static final String LIVE_BACKGROUND_THEME_PREFIX = "com.live.wallpaper.free.background.phone.launcher.theme";
    private static final String LIVELY_EMOJI_THEME_PREFIX = "com.hd.wallpapers.background.lively.emoji.launcher.theme";
    private static final String HOMESCREEN_THEME_PREFIX = "com.wallpapers.live.background.smart.homescreen.launcher.theme";
    private static final String SMART_LAUNCHER_THEME_PREFIX = "com.phone.wallpapers.live.background.smart.launcher.theme";
    private static final String LAYOUT_EMOJI_THEME_PREFIX = "com.launcher.wallpapers.free.layout.emoji.color.phone.themes.";
    private static final String GRAVITY_THEME_PREFIX = "com.cool.hd.wallpapers.gravity.live.launcher.theme.";

    /**
     * Used only by isLegacyThemePackage. Each of the later six holds the same text as its
     * counterpart above, so the two checks differ only in their first prefix.
     */
    private static final String HD_LOCK_SCREEN_THEME_PREFIX = "com.free.app.hd.backgrounds.launcher.lock.screen.live.wallpapers.theme";
    private static final String ALT_LIVE_BACKGROUND_THEME_PREFIX = "com.live.wallpaper.free.background.phone.launcher.theme";
    private static final String ALT_LIVELY_EMOJI_THEME_PREFIX = "com.hd.wallpapers.background.lively.emoji.launcher.theme";
    private static final String ALT_HOMESCREEN_THEME_PREFIX = "com.wallpapers.live.background.smart.homescreen.launcher.theme";
    private static final String ALT_SMART_LAUNCHER_THEME_PREFIX = "com.phone.wallpapers.live.background.smart.launcher.theme";
    private static final String ALT_LAYOUT_EMOJI_THEME_PREFIX = "com.launcher.wallpapers.free.layout.emoji.color.phone.themes.";
    private static final String ALT_GRAVITY_THEME_PREFIX = "com.cool.hd.wallpapers.gravity.live.launcher.theme.";


    /**
     * Returns null instead of throwing when the name is null or empty or no package has that name,
     * so callers only need a null check.
     */
    public static Resources getThemeResources(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return null;

        try {
            return context.getPackageManager().getResourcesForApplication(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Fail to find theme package", e);
            return null;
        }
    }

    /**
     * A pure string test. A null or empty name gives false, and any name starting with one of the
     * seven prefixes gives true, whether or not it is installed.
     */
    public static boolean isThemePackage(String pkgName) {
        return !TextUtils.isEmpty(pkgName) && (pkgName.startsWith(LOCK_SCREEN_THEME_PREFIX) ||
                pkgName.startsWith(LIVE_BACKGROUND_THEME_PREFIX) ||
                pkgName.startsWith(LIVELY_EMOJI_THEME_PREFIX) ||
                pkgName.startsWith(HOMESCREEN_THEME_PREFIX) ||
                pkgName.startsWith(SMART_LAUNCHER_THEME_PREFIX) ||
                pkgName.startsWith(LAYOUT_EMOJI_THEME_PREFIX) ||
                pkgName.startsWith(GRAVITY_THEME_PREFIX));
    }

    private static final String GALAXY_PANDA_PACKAGE = "com.ikeyboard.theme.GalaxyPanda";
    /**
     * Only that one package can report extra resources. For it, the result is true when its
     * resources load and contain a drawable named pack_extra_res_wallpaper; getIdentifier returns
     * 0 when no such drawable exists.
     */
    public static boolean hasExtraResources(@Nullable String pkgName){
        if (!GALAXY_PANDA_PACKAGE.equals(pkgName)) {
            return false;
        }
        Resources res = getThemeResources(LauncherApplication.getInstance(), pkgName);
        return res != null
                && res.getIdentifier("pack_extra_res_wallpaper", ThemePackageUtils.RES_TYPE_DRAWABLE, pkgName)
                != 0;
    }


    /**
     * Like {@link #isThemePackage(String)}, but matches the HD backgrounds prefix
     * instead of the lock screen one.
     */
    public static boolean isLegacyThemePackage(String pkgName) {
        return !TextUtils.isEmpty(pkgName) && (pkgName.startsWith(HD_LOCK_SCREEN_THEME_PREFIX) ||
                pkgName.startsWith(ALT_LIVE_BACKGROUND_THEME_PREFIX) ||
                pkgName.startsWith(ALT_LIVELY_EMOJI_THEME_PREFIX) ||
                pkgName.startsWith(ALT_HOMESCREEN_THEME_PREFIX) ||
                pkgName.startsWith(ALT_SMART_LAUNCHER_THEME_PREFIX) ||
                pkgName.startsWith(ALT_LAYOUT_EMOJI_THEME_PREFIX) ||
                pkgName.startsWith(ALT_GRAVITY_THEME_PREFIX));
    }


}
