/*
 * Process-wide singleton that keeps the user's theme choices. It holds the current theme in memory
 * and stores the applied theme, applied ring, call-reminder flag and unlocked theme list as
 * preferences. A JSON object stored under one key maps names to theme ids; save, remove and the
 * reverse lookup all read it through loadUserSelectedThemes. Many methods take their context from
 * AppGlobals, so AppGlobals.init must run first.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ThemeManager {
    /**
     * Public and mutable. Arrays.asList gives a fixed-size list, so entries can be replaced but
     * not added or removed.
     */
    public List<String> featuredThemes = Arrays.asList("TransparentCall", "Shining");

    private final List<String> zodiacNames = Arrays.asList("ZodiacSigns", "Astrology");

    private final String appliedThemeKey = "APPLIED_THEME_KEY";
    private final String appliedRingKey = "APPLIED_RING_KEY";
    private final String callRemindKey = "CALL_REMIND_ENABLE_KEY";
    private final String lockedThemeKey = "LOCKED_THEME_KEY";
    private final String unlockedThemeKey = "UNLOCKED_THEME_KEY";
    private final String userSelectedThemeKey = "USER_SELECTED_THEME_FOR_NUM_KEY";
    public static final String DEFAULT_THEME_CATEGORY = "System";
    public static final String DEFAULT_RING_CATEGORY = "bossabossa";

    private static ThemeManager instance;

    private ThemeManager() {

    }

    /**
     * Double-checked locking creates the instance on the first call.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private Theme2 currentTheme;

    public void setCurrentTheme(Theme2 theme2) {
        currentTheme = theme2;
    }

    /**
     * Lazily falls back to a new system theme and keeps it, so later calls return the same object
     * until setCurrentTheme replaces it.
     */
    public Theme2 getCurrentTheme() {
        if (currentTheme == null) {
            currentTheme = Theme2.createSystemTheme();
        }
        return currentTheme;
    }

    public void saveAppliedTheme(String theme) {
        // Empty or null values are ignored, leaving the stored choice unchanged.
        if (!TextUtils.isEmpty(theme)) {
            PrefsHelper.saveString(AppGlobals.getAppContext(), theme, appliedThemeKey);
        }
    }

    public void saveAppliedRing(String ringCategory) {
        if (!TextUtils.isEmpty(ringCategory)) {
            PrefsHelper.saveString(AppGlobals.getAppContext(), ringCategory, appliedRingKey);
        }
    }

    /**
     * Falls back to "System", the same value as DEFAULT_THEME_CATEGORY, when nothing is stored.
     */
    public String getAppliedTheme() {
        return PrefsHelper.loadString(AppGlobals.getAppContext(),
                "System",
                appliedThemeKey);
    }

    public String getAppliedRing() {
        return PrefsHelper.loadString(AppGlobals.getAppContext(),
                DEFAULT_RING_CATEGORY,
                appliedRingKey);
    }

    public void setCallRemindEnabled(Context context, boolean enable) {
        PrefsHelper.saveBoolean(context,
                enable,
                callRemindKey);
    }

    /**
     * Reports enabled until a value has been saved.
     */
    public boolean isCallRemindEnabled(Context context) {
        return PrefsHelper.loadBoolean(context,
                true,
                callRemindKey);
    }

    public boolean isZodiacTheme(@NonNull String themeType) {
        // Exact, case-sensitive match against the two names.
        return zodiacNames.contains(themeType);
    }

    public void addUnlockedTheme(String id) {
        // Appends without checking for an existing entry, so the same id can be stored more than
        // once.
        List<String> unlocked = CallUtils2.loadLockedThemes(AppGlobals.getAppContext(), unlockedThemeKey);
        unlocked.add(id);
        CallUtils2.saveLockedThemes(AppGlobals.getAppContext(), unlockedThemeKey, unlocked);
    }

    public JSONObject loadUserSelectedThemes() {
        String themes = CallUtils2.loadLockedValue(AppGlobals.getAppContext(), userSelectedThemeKey, "");
        try {
            // An empty stored value yields an empty object; text that fails to parse yields null
            // instead.
            return TextUtils.isEmpty(themes) ? new JSONObject() : new JSONObject(themes);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveUserSelectedTheme(String name, String themeId) {
        if (name == null || themeId == null) {
            return;
        }
        try {
            // If the load returned null, put throws and the catch drops the save silently.
            JSONObject o = loadUserSelectedThemes();
            o.put(name, themeId);
            CallUtils2.saveLockedValue(AppGlobals.getAppContext(), userSelectedThemeKey, o.toString());
        } catch (Exception e) {
        }
    }

    public void removeUserSelectedTheme(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            JSONObject info = loadUserSelectedThemes();
            // Writes back only when the name was present, so removing an absent name does no
            // storage work.
            if (info.has(name)) {
                info.remove(name);
                CallUtils2.saveLockedValue(AppGlobals.getAppContext(), userSelectedThemeKey, info.toString());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reverse lookup over the stored map: with {"a":"t1","b":"t2","c":"t1"} and id "t1" the result
     * is ["a","c"], in the object's key order. A failure part way returns the names collected so
     * far.
     */
    public List<String> getNumbersForTheme(String id) {
        List<String> nums = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            return nums;
        }
        try {
            JSONObject info = loadUserSelectedThemes();
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (id.equals(info.getString(key))) {
                    nums.add(key);
                }
            }
        } catch (Exception e) {
        }
        return nums;
    }

    public String getDefaultThemeUri() {
        return "android.resource://" + AppGlobals.getAppContext().getPackageName() + "/" + R.raw.bossabossa;
    }
}
