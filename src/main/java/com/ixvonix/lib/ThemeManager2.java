/*
 * Holds the currently applied launcher theme and serves its drawables and colors to the rest of
 * the launcher. applyTheme and reloadTheme read the theme package's raw theme_config JSON on a
 * background scheduler and parse it with ThemeConfigParser. Back on the main thread, the result
 * saves the package name in ThemeConfigPrefs, replaces the attribute map and notifies the
 * listeners, which are held weakly. The getters look up a resource name or color string in that
 * map and resolve it against the applied package's Resources. A small LRU cache keeps a few small
 * drawables; it is cleared on every theme change and under memory pressure.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThemeManager2 {

    /**
     * onThemeApplied follows a new theme or a reset; onThemeRefreshed follows reloadTheme
     * re-reading the theme already saved.
     */
    public interface ThemeChangeListener {

        /**
         *
         * @param ownerPackage the package which triggered the theme change
         */
        void onThemeApplied(@Nullable String ownerPackage);

        void onThemeRefreshed();
    }

    private static final String TAG = "xt";

    /**
     * Counted in entries, because the LruCache below does not override sizeOf.
     */
    private static final int CACHE_SIZE = 8;

    private static final String THEME_CONFIG_NAME = "theme_config";

    /**
     * Used for both coordinates of a Point to mean "no target size", which makes loadDrawable skip
     * sampled decoding.
     */
    private static final int NO_INDEX = -1;

    /**
     * Written from the background loader and from the main thread. loadTheme sets PENDING when it
     * queues the work, the loader sets LOADING when it starts reading, and either outcome restores
     * READY.
     */
    private ThemeState state = ThemeState.READY;

    // Cache all available theme layout attributes instead of parsing them every time
    private ConcurrentHashMap<Object, String> themeAttributes = new ConcurrentHashMap<>();

    /**
     * Empties the drawable cache on low memory, and on trim events only at level 60 or above;
     * lower levels keep it. It is registered once, in the constructor.
     */
    private TrimMemoryManager.TrimMemoryHandler cacheListener = new TrimMemoryManager.TrimMemoryHandler() {
        @Override
        public void onLowMemory() {
            drawableCache.evictAll();
        }

        @Override
        public void onTrimMemory(int level) {
            if (level >= 60) {
                drawableCache.evictAll();
            }
        }
    };

    /**
     * Weak references let a listener be garbage collected without calling removeListener. Cleared
     * references are pruned during the next notification.
     */
    private Set<WeakReference<ThemeChangeListener>> listeners = new HashSet<>();

    /**
     * Keyed by drawable resource name. Only loads requested with cache set to true are stored
     * here.
     */
    private LruCache<Object, Drawable> drawableCache = new LruCache<Object, Drawable>(CACHE_SIZE) {
        @Override
        protected void entryRemoved(boolean evicted, Object key, Drawable oldValue, Drawable newValue) {
            onDrawableRemoved(evicted, key, oldValue, newValue);
        }

        protected void onDrawableRemoved(boolean evicted, Object key, Drawable oldValue, Drawable newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    enum ThemeState {
        READY, LOADING, PENDING
    }

    private ThemeManager2() {
        TrimMemoryManager.INSTANCE.registerTrimMemoryHandler(cacheListener);
    }

    /**
     * PENDING and LOADING both report false, so this is true only when no load is in flight.
     */
    public boolean isReady() {
        return state == ThemeState.READY;
    }

    static class InstanceHolder {
        private static final ThemeManager2 INSTANCE = new ThemeManager2();

        private InstanceHolder() {}
    }

    public static ThemeManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs inline when already on the main thread, so those callers see the work done on return.
     * From any other thread the runnable is posted and runs later.
     */
    private void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The launcher itself is recorded as the owner, so openPreview later skips the recommended
     * layout step.
     */
    public void applyTheme(final String packageName) {
        applyTheme(packageName, LauncherApplication.getInstance().getPackageName());
    }

    public void applyTheme(final String packageName, @NonNull final String ownerPkn) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = LauncherApplication.getInstance();
                // Choosing the launcher's own package means the default theme. The saved theme is
                // cleared and the locker wallpaper deleted instead of loading a config.
                if (context.getPackageName().equals(packageName)) {
                    reset();
                    LockerPrefs.deleteWallpaper(context);
                    return;
                }
                loadTheme(context, packageName, true, true, ownerPkn);
            }
        });
    }

    /**
     * Only shows the theme toast; with apply false the call does nothing.
     */
    public void refreshAfterApply(final boolean apply) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (apply) {
                    WallpaperHelper2.showThemeToast();
                }
            }
        });
    }

    /**
     * Clears the saved package and the attributes before the wallpaper helper runs and listeners
     * hear onThemeApplied(null). Any getter they call then finds no attributes and returns null or
     * transparent.
     */
    public void reset() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ThemeConfigPrefs.getInstance().setThemePackageName(null);
                drawableCache.evictAll();
                themeAttributes.clear();
                WallpaperHelper2.applyThemeWallpaper();
                notifyApplied(null);
            }
        });
    }

    /**
     * Adding the same listener twice stores two distinct WeakReferences, which do not compare
     * equal, so it is notified twice.
     */
    public void addListener(@NonNull final ThemeChangeListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.add(new WeakReference<>(listener));
            }
        });
    }

    public void removeListener(@NonNull final ThemeChangeListener listener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Compares by identity and removes every reference to this listener, duplicates
                // included.
                Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().get() == listener) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    private void notifyRefreshed() {
        Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ThemeChangeListener> reference = iterator.next();
            ThemeChangeListener listener = reference.get();
            if (listener != null) {
                listener.onThemeRefreshed();
            } else {
                iterator.remove();
            }
        }
    }

    private void notifyApplied(@Nullable String ownerPackage) {
        Iterator<WeakReference<ThemeChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ThemeChangeListener> reference = iterator.next();
            ThemeChangeListener listener = reference.get();
            if (listener != null) {
                listener.onThemeApplied(ownerPackage);
            } else {
                iterator.remove();
            }
        }
    }

    public String getAppliedPackage() {
        return ThemeConfigPrefs.getInstance().getThemePackageName();
    }

    /**
     * Follows the package saved in ThemeConfigPrefs, which may be null when no theme is applied.
     */
    private Resources getThemeResources(Context context) {
        String packageName = getAppliedPackage();
        return ThemePackageUtils.getThemeResources(context, packageName);
    }

    /**
     * When applyPrefs is true the theme is new: the package is saved, the wallpaper applied,
     * listeners get onThemeApplied and a preview may open. When it is false the saved theme is
     * re-read and listeners only get onThemeRefreshed.
     */
    private void loadTheme(final Context context, final String packageName,
                           final boolean applyPrefs, final boolean isReload,
                           @NonNull final String ownerPkn) {
        state = ThemeState.PENDING;
        Single.fromCallable(new Callable<HashMap<Object, String>>() {
            @Override
            public HashMap<Object, String> call() throws Exception {
                return loadThemeConfig();
            }

            public HashMap<Object, String> loadThemeConfig() throws Exception {
                state = ThemeState.LOADING;
                // A missing theme package makes the loader return null, and the subscriber then
                // leaves the current theme untouched.
                final Resources resources = ThemePackageUtils.getThemeResources(context, packageName);
                if (resources == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                InputStream json = null;
                try {
                    // If the package has no raw theme_config, getIdentifier returns 0 and
                    // openRawResource throws NotFoundException. That is logged and rethrown,
                    // ending in onError.
                    json = resources.openRawResource(resources.getIdentifier(THEME_CONFIG_NAME, "raw", packageName));
                    Reader reader = new BufferedReader(new InputStreamReader(json, "UTF-8"));
                    char[] tmp = new char[1024];
                    int count;
                    // Reads in 1024-char chunks and appends only the count actually read, so the
                    // last partial chunk adds no stale characters.
                    while ((count = reader.read(tmp)) != -1) {
                        builder.append(tmp, 0, count);
                    }
                    json.close();
                } catch (Resources.NotFoundException e) {
                    Log.e(TAG, "Fail to find theme config resources", e);
                    throw e;
                } catch (IOException e) {
                    Log.e(TAG, "Fail to load theme config.", e);
                    throw e;
                } finally {
                    if (json != null) {
                        try {
                            json.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Malformed JSON throws here and also ends in onError. A non-launcher theme_type
                // makes the parser return null instead.
                JSONObject jsonObject = new JSONObject(builder.toString());
                Logger3.logVerbose(TAG, "Theme config: " + jsonObject);
                return ThemeConfigParser.parseThemeConfig(jsonObject);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<HashMap<Object, String>>() {
                    @Override
                    public void onSuccess(HashMap<Object, String> value) {
                        applyParsedConfig(value);
                    }

                    public void applyParsedConfig(HashMap<Object, String> value) {
                        // A null config changes nothing except state, which returns to READY on
                        // every path.
                        if (value != null) {
                            if (applyPrefs) {
                                // The package must be saved before setAttributes and before
                                // notification, because loadDrawable resolves resources through
                                // getAppliedPackage. Saving it later would let the wallpaper
                                // helper and listeners load drawables from the previous package.
                                ThemeConfigPrefs.getInstance().setThemePackageName(packageName);
                            }
                            setAttributes(value);
                            if (applyPrefs) {
                                WallpaperHelper2.applyThemeWallpaper();
                                notifyApplied(ownerPkn);
                                Context context = LauncherApplication.getInstance();
                                if (context != null) {
                                    // The preview skips its recommended layout step when the
                                    // launcher itself requested the change.
                                    ThemeManager2.this.openPreview(context, context.getPackageName().equals(ownerPkn));
                                }
                            } else {
                                notifyRefreshed();
                            }
                        }
                        state = ThemeState.READY;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error keeps the previous attributes and saved package; only state is
                        // reset.
                        Log.e(TAG, "Fail to parse theme config", e);
                        state = ThemeState.READY;
                    }
                });
    }

    public void reloadTheme(final boolean isReload) {
        // Nothing happens when no theme is saved. If the saved package is no longer installed, the
        // launcher resets to the default theme instead of loading it.
        final String packageName = getAppliedPackage();
        if (TextUtils.isEmpty(packageName)) {
            Logger3.logVerbose(TAG, "No theme config applied.");
            return;
        }
        Context context = LauncherApplication.getInstance();

        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Theme package has been uninstalled
            reset();
            return;
        }

        loadTheme(context, packageName, false, isReload, context.getPackageName());
    }

    /**
     * Cached drawables are evicted before the maps are swapped, so nothing from the previous theme
     * is served under a reused resource name.
     */
    private void setAttributes(@NonNull Map<Object, String> attributes) {
        drawableCache.evictAll();
        themeAttributes.clear();
        themeAttributes.putAll(attributes);
    }

    /**
     * The wallpaper is decoded sampled toward the screen size and is never cached, unlike the
     * small icons below.
     */
    public Drawable getWallpaper(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.WALLPAPER_RES_JSON_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.WALLPAPER_RES_JSON_KEY),
                    false, DeviceCapabilities.getScreenSize());
        }
        return null;
    }

    /**
     * Component icons bypass themeAttributes. The resource name comes from the component's
     * AppIconCategory, and a component with no category gets null.
     */
    public Drawable getComponentIcon(Context context, ComponentName componentName) {
        AppIconCategory category = AppComponentRegistry.getInstance().getCategory(componentName);
        if (category != null) {
            return loadDrawable(context, category.getThemeIconResName());
        }
        return null;
    }

    /**
     * The mask, background, foreground and both page indicators are the only drawables requested
     * with cache set to true.
     */
    public Drawable getIconSetMask(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.ICON_SET_MASK_MAP_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.ICON_SET_MASK_MAP_KEY), true);
        }
        return null;
    }

    public Drawable getIconSetBackground(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.ICON_SET_BACKGROUND_MAP_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.ICON_SET_BACKGROUND_MAP_KEY), true);
        }
        return null;
    }

    public Drawable getIconSetForeground(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.ICON_SET_FOREGROUND_MAP_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.ICON_SET_FOREGROUND_MAP_KEY), true);
        }
        return null;
    }

    public Drawable getAllAppsIcon(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.ALL_APPS_ICON_RES_JSON_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.ALL_APPS_ICON_RES_JSON_KEY));
        }
        return null;
    }

    public Drawable getActivePageIndicator(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.ACTIVE_PAGE_INDICATOR_MAP_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.ACTIVE_PAGE_INDICATOR_MAP_KEY), true);
        }
        return null;
    }

    public Drawable getInactivePageIndicator(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.INACTIVE_PAGE_INDICATOR_MAP_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.INACTIVE_PAGE_INDICATOR_MAP_KEY), true);
        }
        return null;
    }

    public Drawable getHotseatBackground(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.HOTSEAT_BACKGROUND_RES_JSON_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.HOTSEAT_BACKGROUND_RES_JSON_KEY));
        }
        return null;
    }

    public Drawable getOverviewPanelBackground(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.OVERVIEW_PANEL_BACKGROUND_RES_JSON_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.OVERVIEW_PANEL_BACKGROUND_RES_JSON_KEY));
        }
        return null;
    }

    /**
     * An empty string makes Color.parseColor throw StringIndexOutOfBoundsException, and malformed
     * text throws IllegalArgumentException; both yield transparent. For example, "#80FFFFFF" gives
     * half-transparent white.
     */
    public int getBubbleTextColor(Context context) {
        int color = Color.TRANSPARENT;
        if (themeAttributes.containsKey(ThemeConfigParser.BUBBLE_TEXT_COLOR_MAP_KEY)) {
            try {
                color = Color.parseColor(themeAttributes.get(ThemeConfigParser.BUBBLE_TEXT_COLOR_MAP_KEY));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                color = Color.TRANSPARENT;
            }
        }
        return color;
    }

    public int getDesktopSearchBarStrokeColor() {
        return getColor(ThemeConfigParser.DESKTOP_SEARCH_BAR_STROKE_COLOR_MAP_KEY);
    }

    public int getDesktopSearchBarBgColor() {
        return getColor(ThemeConfigParser.DESKTOP_SEARCH_BAR_BG_COLOR_MAP_KEY);
    }

    public int getWeatherClockTextColor() {
        return getColor(ThemeConfigParser.WEATHER_CLOCK_WIDGET_TEXT_COLOR_MAP_KEY);
    }

    /**
     * The has* checks let callers tell an absent color from one that the getters return as
     * TRANSPARENT (0).
     */
    public boolean hasDesktopSearchBarStrokeColor() {
        return hasAttribute(ThemeConfigParser.DESKTOP_SEARCH_BAR_STROKE_COLOR_MAP_KEY);
    }

    public boolean hasDesktopSearchBarBgColor() {
        return hasAttribute(ThemeConfigParser.DESKTOP_SEARCH_BAR_BG_COLOR_MAP_KEY);
    }

    public boolean hasWeatherClockTextColor() {
        return hasAttribute(ThemeConfigParser.WEATHER_CLOCK_WIDGET_TEXT_COLOR_MAP_KEY);
    }

    public Drawable getFolderIcon(Context context) {
        if (themeAttributes.containsKey(ThemeConfigParser.FOLDER_ICON_RES_JSON_KEY)) {
            return loadDrawable(context, themeAttributes.get(ThemeConfigParser.FOLDER_ICON_RES_JSON_KEY));
        }
        return null;
    }

    /**
     * These three pass the constant itself as the drawable name. They find a drawable whenever the
     * applied package has one with that name, whether or not its config mentions it.
     */
    public Drawable getWeatherClockBackground(Context context) {
        return loadDrawable(context, ThemeConfigParser.WEATHER_CLOCK_WIDGET_BACKGROUND_MAP_KEY);
    }

    public Drawable getWeatherClockLeft(Context context) {
        return loadDrawable(context, ThemeConfigParser.WEATHER_CLOCK_WIDGET_LEFT_MAP_KEY);
    }

    public Drawable getWeatherClockRight(Context context) {
        return loadDrawable(context, ThemeConfigParser.WEATHER_CLOCK_WIDGET_RIGHT_MAP_KEY);
    }

    private Drawable loadDrawable(Context context, String key) {
        return loadDrawable(context, key, false);
    }

    private Drawable loadDrawable(Context context, String key, boolean cache) {
        return loadDrawable(context, key, cache, new Point(NO_INDEX, NO_INDEX));
    }

    /**
     * Returns null for an empty name, missing theme resources, an unknown name or a failed decode.
     * With a size such as 1080x1920 it first tries a sampled bitmap, and falls back to a full
     * getDrawable when that returns null.
     */
    private Drawable loadDrawable(Context context, String key, boolean cache, @Nullable Point size) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // First check if this object has already been put in the cache.
        if (cache) {
            Drawable found = drawableCache.get(key);
            if (found != null) {
                return found;
            }
        }

        String packageName = getAppliedPackage();
        Resources resources = getThemeResources(context);
        if (resources == null) {
            return null;
        }
        // getIdentifier returns 0 for an unknown name. getDrawable(0) then throws, and the catch
        // below turns that into null.
        int id = resources.getIdentifier(key, "drawable", packageName);
        Drawable drawable = null;
        try {
            Bitmap bitmap;
            if (size != null && size.x != NO_INDEX && size.y != NO_INDEX) {
                bitmap = BitmapUtils.decodeResourceSampled(resources, id, size.x, size.y);
                if (bitmap != null) {
                    Resources resource = LauncherApplication.getInstance().getResources();
                    drawable = new BitmapDrawable(resource, bitmap);
                }
            }
            if (drawable == null) {
                drawable = resources.getDrawable(id);
            }
        } catch (OutOfMemoryError e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            drawable = null;
        }
        // Only successful loads are cached, so a missing drawable is looked up again on every
        // call.
        if (drawable != null && cache) {
            drawableCache.put(key, drawable);
        }
        return drawable;
    }

    /**
     * Unparsable values fall back to TRANSPARENT, so a result of 0 can mean absent, invalid or
     * genuinely transparent.
     */
    private int getColor(@NonNull final String key) {
        int color = Color.TRANSPARENT;
        if (hasAttribute(key)) {
            String c = themeAttributes.get(key);
            try {
                color = Color.parseColor(c);
            } catch (IllegalArgumentException e) {
                color = Color.TRANSPARENT;
            }
        }
        return color;
    }

    private boolean hasAttribute(@NonNull final String key) {
        return themeAttributes.containsKey(key);
    }

    /**
     * Does nothing unless the theme declares a live wallpaper style. The theme package's launch
     * intent is retargeted to a fixed preview activity class inside that package, so a package
     * without a launch intent gets no preview.
     */
    private void openPreview(Context context, boolean skipRecommendLayout) {
        if (!hasLiveWallpaperStyle()) {
            return;
        }
        String appliedPkg = this.getAppliedPackage();
        PackageManager pm = context.getPackageManager();
        Intent intent = pm == null ? null : pm.getLaunchIntentForPackage(appliedPkg);
        if (intent != null) {
            intent.setClassName(appliedPkg, "com.bralerix.plugin.activity.PreviewActivity");
            // The extras tell the preview which application started it and whether to skip its
            // recommended layout.
            intent.putExtra("STARTING_APPLICATION", context.getPackageName());
            intent.putExtra("extra_skip_recommend_layout", skipRecommendLayout);
            context.startActivity(intent);
        }
    }

    /**
     * An absent style and an empty one both count as none.
     */
    public boolean hasLiveWallpaperStyle() {
        String value = themeAttributes.get(ThemeConfigParser.LIVE_WALLPAPER_STYLE_MAP_KEY);
        if (!TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }
}
