/*
 * Static settings of the theme-store screens. Hosts fill three listener slots with the register
 * methods, and the screens read them back through the getters; the other values are fixed
 * constants. Each slot holds one listener: registering again replaces it, passing null clears it,
 * and a read before registration returns null.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

/**
 * Settings of the theme-store screens (detail pages, store lists) and the listeners the host
 * registers for them. The host (ThemeCenterActivity) registers the detail listener; the rest keeps
 * its defaults.
 */
public final class LibConfig {
    /** A size that is not set: images then load at their own size. */
    public static final int unsetValue = -1;

    /**
     * Static fields, so a registered listener stays referenced as long as the class is loaded,
     * until it is replaced or cleared.
     */
    private static BaseDetailActivity.DetailListener detailListener;
    private static WallpaperCategoryFragment.OnCategoryClickListener categoryListener;
    private static WallpaperHelper.WallpaperBitmapListener nativeListener;

    private LibConfig() {
    }

    /** The listener told when a detail page shows, hides, is dismissed or applies. */
    public static void registerDetailListener(@Nullable BaseDetailActivity.DetailListener listener) {
        detailListener = listener;
    }

    @Nullable
    public static BaseDetailActivity.DetailListener getInterstitialListener() {
        // Returns the listener given to registerDetailListener.
        return detailListener;
    }

    /** The listener told when a wallpaper category is opened (the theme center counts them). */
    public static void registerCategoryListener(@Nullable WallpaperCategoryFragment.OnCategoryClickListener listener) {
        categoryListener = listener;
    }

    @Nullable
    public static WallpaperCategoryFragment.OnCategoryClickListener getCategoryListener() {
        return categoryListener;
    }

    /** The ad placement of the detail pages. */
    public static String getPrivacyUrl() {
        return AppConfig.AD_NATIVE_ID;
    }

    /** The ad events of the detail pages go to no one unless a host sets a listener. */
    @Nullable
    public static AdActionListener getConfigProvider() {
        // Always null, so callers must handle a missing listener.
        return null;
    }

    /** The host's taker of a wallpaper set for the lock screen (the lock scheduler). */
    public static void registerNativeListener(@Nullable WallpaperHelper.WallpaperBitmapListener listener) {
        nativeListener = listener;
    }

    @Nullable
    public static WallpaperHelper.WallpaperBitmapListener getNativeListener() {
        return nativeListener;
    }

    /** The source named in the store links the detail pages open. */
    public static String getSourceName() {
        // Depends on LibInitializer.init having run; before that, getContext returns null and this
        // call throws.
        return LibInitializer.getContext().getPackageName();
    }

    /** Whether the detail pages show the designer. */
    public static boolean isTestMode() {
        // These are fixed values with no setter: this one and isOfflineMode are always true, and
        // isVerboseLogging is always false.
        return true;
    }

    /** Whether the detail pages slide in and out. */
    public static boolean isOfflineMode() {
        return true;
    }

    /** Whether the ad's button bounces. */
    public static boolean isVerboseLogging() {
        return false;
    }

    public static int getThemeColor() {
        // An ARGB int whose alpha byte is 0xFF, so the color is fully opaque.
        return 0xFF2196F3;
    }

    public static int getBannerWidth() {
        // Both banner sizes are left at unsetValue, -1.
        return unsetValue;
    }

    public static int getBannerHeight() {
        return unsetValue;
    }
}
