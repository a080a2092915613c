/*
 * Keeps the list of selectable fonts and which one is current, restores the choice across restarts
 * through shared preferences, and reacts to font files and theme packages going away. initFonts
 * must run first: on the worker handler it adds the System and Mono entries, starts the folder
 * observer, restores the saved font and registers for package events. addFont loads a typeface and
 * makes it current. Removal from the observer, removeFont or a removed package drops the entry and
 * resets the current font to System. setCurrentFont is the only caller of the listener
 * notification and the preference write. fontList is guarded by its own monitor.
 */
package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.FileObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Use to control life-cycle of font files saved on external storage such as adding, removing, applying font
 */
public class FontManager implements PackageWatcher.PackageListener {

    private static final String SYSTEM_FONT_NAME = "System";
    private static final String SYSTEM_BOLD_FONT_NAME = "System[Bold]";
    private static final String MONO_FONT_NAME = "Mono";
    private static final String MONO_BOLD_FONT_NAME = "Mono[Bold]";
    /**
     * Serves as the fontPath of both built-in entries. Together with the built-in package name it
     * is what isSystemFont recognizes and isUsable rejects.
     */
    private static final String SYSTEM_FONT_KEY = "system";

    @Nullable
    private static FontManager sInstance;
    /**
     * Preference keys of the current font
     */
    private static final String PREF_KEY_FONT_PKG = "SP_KEY_CUR_FONT_PKG_NAME";
    /**
     * These three keys together identify the saved font. findCurrentFont treats all three being
     * empty as nothing saved.
     */
    private static final String PREF_KEY_FONT_LOCATION = "SP_KEY_CUR_FONT_LOCATION";
    private static final String PREF_KEY_FONT_NAME = "SP_KEY_CUR_FONT_NAME";
    private static final String EMPTY_STRING = "";

    /**
     * Kept in a field so the observer stays reachable, because an Android FileObserver that is
     * garbage collected stops delivering events. Non-null also means watching has started.
     */
    private FileObserver fontDirObserver;

    /**
     * Null until a font is set; getCurrentFont() then falls back to the "System" font
     */
    @Nullable
    private FontEntry currentFont = null;

    /**
     * List of fonts that user can select from, including the built-in fonts
     */
    @NonNull
    private final List<FontEntry> fontList = new ArrayList<>();

    /**
     * Held as weak references, so registering does not keep a listener alive. Cleared references
     * are skipped when notifying.
     */
    @NonNull
    private final List<WeakReference<FontChangeListener>> fontChangeListeners = new ArrayList<>();

    /**
     * Read and written only inside the posted worker runnable. Runnables posted to one handler run
     * one after another, so a second initFonts call sees true and returns.
     */
    private boolean initialized = false;

    /**
     * Fallback whenever no usable font is chosen. Its typeface stays null.
     */
    @NonNull
    private final FontEntry systemFont = new FontEntry(SYSTEM_FONT_KEY,
            "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher",
            SYSTEM_FONT_NAME);

    private FontManager() {
    }

    /**
     * Lazily creates the single instance. It is synchronized so two threads calling it first
     * cannot create two.
     */
    public static synchronized FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    /**
     * Start a FileObserver that monitors the font folder for deleted .ttf files
     * and schedules removal of the matching fonts.
     */
    private void startWatchingFontDir() {
        // Guards against starting a second observer if called again.
        if (fontDirObserver != null) {
            return;
        }

        File sdcardPath = Environment.getExternalStorageDirectory();
        if (sdcardPath != null) {
            // Only DELETE events in the font folder are watched, so new files there do not add
            // fonts.
            fontDirObserver = new FileObserver(sdcardPath.toString() + "/font/", FileObserver.DELETE) {

                @Override
                public void onEvent(int event, @Nullable String path) {
                    // The event path is relative to the watched folder, and only names ending in
                    // .ttf are handled.
                    if (TextUtils.isEmpty(path) || !path.endsWith(".ttf")) {
                        return;
                    }
                    path = Environment.getExternalStorageDirectory().getPath() + "/font/" + path;
                    EventParams.ParamsBuilder logParams = new EventParams.ParamsBuilder();
                    logParams.put("type", Integer.toString(event));
                    logParams.put("triggered_by", "font_observer");
                    // Empty package and font names go along with a path that starts with the
                    // storage path, so removeFontDelayed matches by location only.
                    removeFont(path, EMPTY_STRING, EMPTY_STRING, logParams);
                }
            };
            fontDirObserver.startWatching();
        }
    }

    /**
     * Registers the built-in fonts, restores the saved current font and starts watching
     * for font changes. Runs once, on the worker thread.
     */
    public void initFonts() {
        // All work runs on the worker handler, so this returns before fonts are ready, and
        // getCurrentFont answers System until then.
        LauncherApplication.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    return;
                }

                // Note that system default font is presented by null Typeface object
                FontEntry monoFont = new FontEntry(SYSTEM_FONT_KEY,
                        "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher",
                        MONO_FONT_NAME);

                // Using system monospace font
                monoFont.typeface = Typeface.MONOSPACE;

                // Built-ins go in first, so getFontList lists System then Mono ahead of added
                // fonts.
                synchronized (fontList) {
                    fontList.add(systemFont);
                    fontList.add(monoFont);
                }
                startWatchingFontDir();

                // At this point only the built-in fonts are in the list, so a saved external font
                // is loaded and added by findCurrentFont(). If it cannot be loaded, System becomes
                // current and is written back to the preferences.
                setCurrentFont(findCurrentFont());

                // From here on, a removed package drops its font and a changed package reloads it.
                PackageWatcher.getInstance(LauncherApplication.getInstance()).addListener(FontManager.this);

                initialized = true;
            }
        });
    }

    /**
     * Read from shared preference the last saved font and look it up in the font list
     *
     * @return Last saved requested Font, or null if none is saved or it cannot be loaded
     */
    @Nullable
    private FontEntry findCurrentFont() {
        // A missing app, preferences or font yields null, which setCurrentFont turns into the
        // System font.
        LauncherApplication app = LauncherApplication.getInstance();
        if (app == null) {
            return null;
        }
        SharedPreferences prefs = PreferenceHelper.getPreferences(app);
        if (prefs == null) {
            return null;
        }

        String pkgName = prefs.getString(PREF_KEY_FONT_PKG, EMPTY_STRING);
        String location = prefs.getString(PREF_KEY_FONT_LOCATION, EMPTY_STRING);
        String name = prefs.getString(PREF_KEY_FONT_NAME, EMPTY_STRING);
        // Thanks to the empty defaults, a first run reads three empty strings and stops here.
        if (EMPTY_STRING.equals(pkgName) && EMPTY_STRING.equals(location) && EMPTY_STRING.equals(name)) {
            return null;
        }

        synchronized (fontList) {
            // A saved built-in such as Mono is found here by path, package and name; style is not
            // compared, and no typeface load is needed.
            for (FontEntry font : fontList) {
                if (font != null
                        && font.pkgName.equals(pkgName)
                        && font.fontPath.equals(location)
                        && font.fontName.equals(name)) {
                    return font;
                }
            }
        }

        // During init a saved external font is not in the list yet, so it is rebuilt with NORMAL
        // style and loaded. Only a usable result is added.
        FontEntry savedFont = new FontEntry(location, pkgName, name);
        try {
            loadTypeface(savedFont, false);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
        // Loading can leave typeface null without throwing when the package resources are missing,
        // so usability is checked as well.
        if (!savedFont.isUsable()) {
            return null;
        }
        synchronized (fontList) {
            fontList.add(savedFont);
        }
        return savedFont;
    }

    /**
     * Save the last requested Font into SharePreference to restore it
     * after launcher restart
     */
    private void saveCurrentFont() {
        LauncherApplication app = LauncherApplication.getInstance();
        if (app == null) {
            return;
        }
        SharedPreferences prefs = PreferenceHelper.getPreferences(app);
        if (prefs == null) {
            return;
        }
        // Saves the effective font, so a null currentFont writes the System entry's three strings.
        FontEntry font = getCurrentFont();
        prefs
            .edit()
            .putString(PREF_KEY_FONT_PKG, font.pkgName)
            .putString(PREF_KEY_FONT_LOCATION, font.fontPath)
            .putString(PREF_KEY_FONT_NAME, font.fontName)
            .apply();
    }

    public void addFontChangeListener(@NonNull FontChangeListener listener) {
        synchronized (fontChangeListeners) {
            fontChangeListeners.add(new WeakReference<>(listener));
        }
    }

    public void removeFontChangeListener(@NonNull FontChangeListener listener) {
        synchronized (fontChangeListeners) {
            Iterator<WeakReference<FontChangeListener>> iterator = fontChangeListeners.iterator();
            while (iterator.hasNext()) {
                // Compares by identity, so only the exact registered object is removed, including
                // each duplicate registration of it.
                if (iterator.next().get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Set current font to specified font, if the font is invalid set to default font
     *
     * @param font The desired font object to be set
     */
    public void setCurrentFont(@Nullable FontEntry font) {
        FontEntry oldFont = this.currentFont;
        // Built-ins pass through isSystemFont even though isUsable rejects them, which lets Mono
        // become current. Any other entry without a loaded typeface falls back to System.
        if (font != null && (font.isUsable() || font.isSystemFont())) {
            this.currentFont = font;
        } else {
            this.currentFont = systemFont;
        }

        // Listeners and preferences are touched only on a real change. At first init currentFont
        // is null and matches(null) is false, so even choosing System notifies and saves. Setting
        // the same entry again does nothing.
        if (!this.currentFont.matches(oldFont)) {
            notifyFontChanged();
            saveCurrentFont();
        }
    }

    private void notifyFontChanged() {
        boolean isNotify = false;
        synchronized (fontChangeListeners) {
            for (WeakReference<FontChangeListener> listener : fontChangeListeners) {
                FontChangeListener changeListener = listener != null ? listener.get() : null;
                if (changeListener == null) {
                    continue;
                }
                changeListener.onFontChanged();
                isNotify = true;
            }
        }
        // The toast naming the new font appears only if at least one listener was still alive.
        if (isNotify) {
            String toastMsg = LauncherApplication.getInstance().getResources().getString(R.string.font_change_end, getCurrentFont().fontName);
            Toast.makeText(LauncherApplication.getInstance(), toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    public FontEntry getCurrentFont() {
        // Never returns null; before a font is set this is the System entry.
        return currentFont == null ? systemFont : currentFont;
    }

    @NonNull
    public List<FontEntry> getFontList() {
        synchronized (fontList) {
            // Returns a copy taken under the lock, so callers can iterate while the worker thread
            // edits the list.
            return new ArrayList<>(fontList);
        }
    }

    public void addFont(@NonNull String fontPath, @NonNull String pkgName, @NonNull String fontName) {
        addFontInternal(fontPath, pkgName, fontName, Typeface.NORMAL);
    }

    /**
     * Add the font into the font list if it has not been added before
     * and make it the current font
     *
     * @param fontPath Location of the font file
     * @param pkgName  Indicate who is the font provider
     */
    private void addFontInternal(@NonNull String fontPath, @NonNull String pkgName,
                                 @NonNull String fontName, int style) {
        FontEntry font = new FontEntry(fontPath, pkgName, fontName, style);

        boolean isSuccess = false;
        synchronized (fontList) {
            // An entry equal in path, package, name and style means the font is already known. The
            // method then returns without changing the current font.
            for (FontEntry existingData : fontList) {
                if (existingData != null && existingData.matches(font)) {
                    return;
                }
            }

            // A load that throws is logged, and the font is neither added nor made current.
            try {
                loadTypeface(font, false);
                fontList.add(font);
                isSuccess = true;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        // Called outside the lock. If loading left typeface null, setCurrentFont falls back to
        // System.
        if (isSuccess) {
            setCurrentFont(font);
        }

    }

    private void loadTypeface(@NonNull FontEntry entry, boolean forceReload) throws Exception {
        // An already loaded typeface is kept unless forceReload is set, as updateFontsForPackage
        // does after a package changes.
        if (entry.typeface == null || forceReload) {
            // A path under the external storage root is read as a file. Any other path is treated
            // as an asset inside the font's package.
            if (!TextUtils.isEmpty(entry.fontPath) && Environment.getExternalStorageDirectory() != null &&
                    entry.fontPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                // If installed from sdcard, entry.fontPath is an absolute file path
                entry.typeface = Typeface.createFromFile(entry.fontPath);
            } else {
                // If installed from assets, entry.fontPath is relative to the assets folder
                Resources res = ThemePackageUtils.getThemeResources(LauncherApplication.getInstance(), entry.pkgName);
                // If the package's resources cannot be found, the typeface is left as it was,
                // which on a first load means null.
                if (res != null) {
                    entry.typeface = Typeface.createFromAsset(res.getAssets(), entry.fontPath);
                }
            }
        }
    }

    /**
     * Schedule font removal in a worker thread after fontRemoveDelaySec has elapsed.
     */
    private void removeFontDelayed(@NonNull final String fontPath, @NonNull final String pkgName,
                            @NonNull final String fontName, @NonNull final EventParams.ParamsBuilder logParams,
                                   long fontRemoveDelaySec) {
        // The delay is in seconds and converted to milliseconds: a delay of 5 posts the removal
        // 5000 ms later on the worker handler.
        LauncherApplication.getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FontEntry cmpEntry = new FontEntry(fontPath, pkgName, fontName);
                // File paths are matched by location only, since callers such as the folder
                // observer pass empty package and font names. Other paths must match all four
                // fields.
                boolean isFilePath = !TextUtils.isEmpty(cmpEntry.fontPath) && Environment.getExternalStorageDirectory() != null &&
                        cmpEntry.fontPath.startsWith(Environment.getExternalStorageDirectory().getPath());

                boolean isRemoved = false;
                synchronized (fontList) {
                    for (FontEntry entry : fontList) {
                        // Built-in entries are never removed, whatever arguments arrive.
                        if (entry.isSystemFont()) {
                            continue;
                        }

                        if (entry.matches(cmpEntry, isFilePath)) {
                            // The loop breaks right after removing. This keeps the for-each
                            // iterator from throwing ConcurrentModificationException and removes
                            // at most one entry.
                            fontList.remove(entry);
                            isRemoved = true;
                            break;
                        }
                    }
                }

                if (!isRemoved) {
                    return;
                }

                // Whether the file still exists is only logged; the entry is already gone.
                boolean isExist = false;
                try {
                    isExist = new File(fontPath).exists();
                } catch (Exception ex) {
                    // treated as not existing
                }

                logParams.put("path", cmpEntry.fontPath);
                logParams.put("is_exist", isExist ? "yes" : "no");
                LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                        "font_manager", "fonts",
                        "removed", logParams);

                // Resets to System after any removal, including when the removed font was not the
                // current one. setCurrentFont then notifies only if the current font actually
                // changes.
                setCurrentFont(systemFont);
            }
        }, fontRemoveDelaySec * 1000L);
    }

    /**
     * Remove the font after the configured delay
     */
    public void removeFont(@NonNull String fontPath, @NonNull String pkgName,
                           @NonNull String fontName, @Nullable EventParams.ParamsBuilder logParams) {

        if (logParams == null) {
            logParams = new EventParams.ParamsBuilder();
        }
        // The delay is read from configuration on each call, so a new value applies to later
        // removals.
        long fontRemoveDelaySec = ConfigManager.getInstance().getFontRemoveDelaySec();
        removeFontDelayed(fontPath, pkgName, fontName, logParams, fontRemoveDelaySec);
    }

    private void removeFontsForPackage(@NonNull String packageName) {
        boolean isRemoved = false;
        synchronized (fontList) {
            for (FontEntry entry : fontList) {
                if (entry.isSystemFont()) {
                    continue;
                }

                // Only the first non-built-in entry from this package is removed, because the loop
                // breaks after it.
                if (entry.pkgName.equals(packageName)) {
                    fontList.remove(entry);
                    isRemoved = true;
                    break;
                }
            }
        }

        if (!isRemoved) {
            return;
        }

        EventParams.ParamsBuilder logParams = new EventParams.ParamsBuilder();
        logParams.put("pkgName", packageName);
        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                "font_manager", "fonts",
                "removed", logParams);

        // As with file removal, the current font returns to System whenever an entry was removed.
        setCurrentFont(systemFont);
    }

    private void updateFontsForPackage(@NonNull String packageName) {
        boolean isReloadFailed = false;
        synchronized (fontList) {
            for (FontEntry entry : fontList) {
                if (entry.isSystemFont()) {
                    continue;
                }

                // Only the first entry from this package is reloaded. A successful reload replaces
                // its typeface in place without notifying anyone.
                if (entry.pkgName.equals(packageName)) {
                    try {
                        loadTypeface(entry, true);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        isReloadFailed = true;
                    }
                    break;
                }
            }
        }

        // Only a failed reload is logged and resets the current font to System.
        if (!isReloadFailed) {
            return;
        }

        EventParams.ParamsBuilder logParams = new EventParams.ParamsBuilder();
        logParams.put("pkgName", packageName);
        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                "font_manager", "fonts",
                "update", logParams);

        setCurrentFont(systemFont);
    }

    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user) {

    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean removed) {

    }

    /**
     * Removal and change are the only package events acted on; the other callbacks do nothing.
     */
    @Override
    public void onPackageRemoved(String packageName, UserHandleCompat user) {
        removeFontsForPackage(packageName);
    }

    @Override
    public void onPackageAdded(String packageName, UserHandleCompat user) {
    }

    @Override
    public void onPackageChanged(String packageName, UserHandleCompat user) {
        updateFontsForPackage(packageName);
    }

    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user) {

    }

    @Override
    public void onPackagesSuspended(String[] packageNames, UserHandleCompat user) {
    }

    @Override
    public void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user) {
    }

    /**
     * Custom class to hold fonts data
     */
    public final class FontEntry {
        /**
         * Loaded lazily by loadTypeface and replaced on reload. It is the only mutable field.
         */
        @Nullable
        private Typeface typeface = null;
        /**
         * Holds an absolute file path under external storage, an asset path inside pkgName's
         * package, or the built-in key.
         */
        @NonNull
        private final String fontPath;
        @NonNull
        private final String pkgName;
        @NonNull
        private final String fontName;
        private final int style;

        /**
         * The constructors are private to this class, so only FontManager creates entries.
         */
        private FontEntry(
                @NonNull String fontLocation,
                @NonNull String pkgName,
                @NonNull String fontName,
                int style) {
            this.fontPath = fontLocation;
            this.pkgName = pkgName;
            this.fontName = fontName;
            this.style = style;
        }

        private FontEntry(@NonNull String fontLocation, @NonNull String pkgName, @NonNull String fontStyleName) {
            this(fontLocation, pkgName, fontStyleName, Typeface.NORMAL);
        }

        @NonNull
        public final String getFontName() {
            return fontName;
        }

        @Nullable
        public final Typeface getTypeface() {
            return typeface;
        }

        public final int getStyle() {
            return style;
        }

        public final boolean matches(@Nullable FontEntry o) {
            return matches(o, false);
        }

        /**
         * With matchLocationOnly, only fontPath is compared. Otherwise path, package, name and
         * style must all be equal. A null argument never matches.
         */
        public final boolean matches(@Nullable FontEntry o, boolean matchLocationOnly) {
            boolean result = o != null && o.fontPath.equals(this.fontPath);
            if (!matchLocationOnly) {
                result = result && o.pkgName.equals(this.pkgName)
                        && o.fontName.equals(this.fontName)
                        && o.style == this.style
                ;
            }
            return result;
        }

        /**
         * False when the path is the built-in key, when the package is the built-in one, when the
         * name is empty, or when no typeface is loaded.
         */
        public final boolean isUsable() {
            return !SYSTEM_FONT_KEY.equals(fontPath) &&
                    !"com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher".equals(pkgName) &&
                    !TextUtils.isEmpty(fontName) &&
                    typeface != null;
        }

        /**
         * Both the path key and the built-in package must match, so System and Mono both count as
         * system fonts.
         */
        public final boolean isSystemFont() {
            return SYSTEM_FONT_KEY.equals(fontPath)
                    && "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher".equals(pkgName);
        }
    }

    public interface FontChangeListener {
        void onFontChanged();
    }
}
