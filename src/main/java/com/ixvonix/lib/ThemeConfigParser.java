/*
 * Turns a theme package's JSON configuration into a flat map from attribute keys to resource names
 * or color strings, which ThemeManager2 stores and reads through its getters. Only configs whose
 * theme_type is "launcher" are accepted. Most values come from theme_attr.launcher_resource_list,
 * the icon set values come from an object nested inside it, and the live wallpaper style comes
 * from a top-level live_wallpaper_attr object. The first constant group names the keys of the
 * resulting map and the second names the JSON fields; many pairs share the same text.
 */
package com.ixvonix.lib;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeConfigParser {

    private static final String TAG = "xv";

    // Map keys
    public static final String APPLY_MAP_KEY = "apply";
    /**
     * Most map keys have the same text as their JSON fields. The icon set entries are the
     * exception: they are flattened under icon_set_mask, icon_set_foreground and
     * icon_set_background.
     */
    public static final String WALLPAPER_RES_JSON_KEY = "wallpaper";
    public static final String HOTSEAT_BACKGROUND_RES_JSON_KEY = "hotseat_background";
    public static final String OVERVIEW_PANEL_BACKGROUND_RES_JSON_KEY = "overview_panel_background";
    public static final String ALL_APPS_ICON_RES_JSON_KEY = "all_apps_icon";
    public static final String FOLDER_ICON_RES_JSON_KEY = "folder_icon";
    public static final String ACTIVE_PAGE_INDICATOR_MAP_KEY = "active_page_indicator";
    public static final String INACTIVE_PAGE_INDICATOR_MAP_KEY = "inactive_page_indicator";
    public static final String BUBBLE_TEXT_COLOR_MAP_KEY = "bubble_text_color";
    public static final String ICON_SET_MASK_MAP_KEY = "icon_set_mask";
    public static final String ICON_SET_FOREGROUND_MAP_KEY = "icon_set_foreground";
    public static final String ICON_SET_BACKGROUND_MAP_KEY = "icon_set_background";
    public static final String LIVE_WALLPAPER_STYLE_MAP_KEY = "live_wallpaper_style";
    public static final String DESKTOP_SEARCH_BAR_STROKE_COLOR_MAP_KEY = "desktop_search_bar_stroke_color";
    public static final String DESKTOP_SEARCH_BAR_BG_COLOR_MAP_KEY = "desktop_search_bar_bg_color";
    public static final String WEATHER_CLOCK_WIDGET_TEXT_COLOR_MAP_KEY = "weather_clock_widget_text_color";
    /**
     * parseThemeConfig never fills the three weather clock keys. ThemeManager2 uses these strings
     * directly as drawable resource names.
     */
    public static final String WEATHER_CLOCK_WIDGET_BACKGROUND_MAP_KEY = "pack_extra_res_weather_clock_widget_background";
    public static final String WEATHER_CLOCK_WIDGET_LEFT_MAP_KEY = "pack_extra_res_weather_clock_widget_left";
    public static final String WEATHER_CLOCK_WIDGET_RIGHT_MAP_KEY = "pack_extra_res_weather_clock_widget_right";

    // JSON keys
    public static final String THEME_TYPE_JSON_KEY = "theme_type";
    public static final String THEME_ATTR_JSON_KEY = "theme_attr";
    public static final String LAUNCHER_RESOURCE_LIST_JSON_KEY = "launcher_resource_list";
    public static final String LAUNCHER_TYPE = "launcher";
    public static final String WALLPAPER_JSON_KEY = "wallpaper";
    public static final String HOTSEAT_BACKGROUND_JSON_KEY = "hotseat_background";
    public static final String OVERVIEW_PANEL_BACKGROUND_JSON_KEY = "overview_panel_background";
    public static final String ALL_APPS_ICON_JSON_KEY = "all_apps_icon";
    public static final String FOLDER_ICON_JSON_KEY = "folder_icon";
    public static final String ACTIVE_PAGE_INDICATOR_JSON_KEY = "active_page_indicator";
    public static final String INACTIVE_PAGE_INDICATOR_JSON_KEY = "inactive_page_indicator";
    public static final String BUBBLE_TEXT_COLOR_JSON_KEY = "bubble_text_color";
    public static final String ICON_SET_JSON_KEY = "icon_set";
    public static final String MASK_JSON_KEY = "mask";
    public static final String FOREGROUND_JSON_KEY = "foreground";
    public static final String BACKGROUND_JSON_KEY = "background";
    public static final String LIVE_WALLPAPER_ATTR_JSON_KEY = "live_wallpaper_attr";
    public static final String LV_STYLE_JSON_KEY = "lv_style";
    public static final String DESKTOP_SEARCH_BAR_STROKE_COLOR_JSON_KEY = "desktop_search_bar_stroke_color";
    public static final String DESKTOP_SEARCH_BAR_BG_COLOR_JSON_KEY = "desktop_search_bar_bg_color";
    public static final String WEATHER_CLOCK_WIDGET_TEXT_COLOR_JSON_KEY = "weather_clock_widget_text_color";

    /**
     * Returns null when theme_type is present but empty or not "launcher", and a map otherwise.
     * Any JSONException is logged and the map built so far is returned, for example a missing
     * theme_type, theme_attr or launcher_resource_list, or a field of the wrong type. So a partly
     * read config yields a partial map, and a config with no theme_type yields an empty, non-null
     * map.
     */
    public static HashMap<Object, String> parseThemeConfig(JSONObject jsonObject) {
        HashMap<Object, String> map = new HashMap<>();
        try {
            // getString throws when the key is absent, which goes to the catch below rather than
            // to the empty check.
            String type = jsonObject.getString(ThemeConfigParser.THEME_TYPE_JSON_KEY);
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            if (!type.equals(LAUNCHER_TYPE)) {
                // Only handle launcher config
                return null;
            }
            JSONObject themeAttributes = jsonObject.getJSONObject(THEME_ATTR_JSON_KEY);
            JSONObject resourceList = themeAttributes.getJSONObject(LAUNCHER_RESOURCE_LIST_JSON_KEY);
            if (resourceList == null) {
                return map;
            }
            // Each optional resource field is copied only when present. An empty string is still
            // stored here; ThemeManager2.loadDrawable later treats an empty name as absent.
            if (resourceList.has(WALLPAPER_JSON_KEY)) {
                map.put(WALLPAPER_RES_JSON_KEY, resourceList.getString(WALLPAPER_JSON_KEY));
            }
            if (resourceList.has(HOTSEAT_BACKGROUND_JSON_KEY)) {
                map.put(HOTSEAT_BACKGROUND_RES_JSON_KEY, resourceList.getString(HOTSEAT_BACKGROUND_JSON_KEY));
            }
            if (resourceList.has(OVERVIEW_PANEL_BACKGROUND_JSON_KEY)) {
                map.put(OVERVIEW_PANEL_BACKGROUND_RES_JSON_KEY, resourceList.getString(OVERVIEW_PANEL_BACKGROUND_JSON_KEY));
            }
            if (resourceList.has(ALL_APPS_ICON_JSON_KEY)) {
                map.put(ALL_APPS_ICON_RES_JSON_KEY, resourceList.getString(ALL_APPS_ICON_JSON_KEY));
            }
            if (resourceList.has(FOLDER_ICON_JSON_KEY)) {
                map.put(FOLDER_ICON_RES_JSON_KEY, resourceList.getString(FOLDER_ICON_JSON_KEY));
            }
            if (resourceList.has(ACTIVE_PAGE_INDICATOR_JSON_KEY)) {
                map.put(ACTIVE_PAGE_INDICATOR_MAP_KEY, resourceList.getString(ACTIVE_PAGE_INDICATOR_JSON_KEY));
            }
            if (resourceList.has(INACTIVE_PAGE_INDICATOR_JSON_KEY)) {
                map.put(INACTIVE_PAGE_INDICATOR_MAP_KEY, resourceList.getString(INACTIVE_PAGE_INDICATOR_JSON_KEY));
            }
            if (resourceList.has(BUBBLE_TEXT_COLOR_JSON_KEY)) {
                map.put(BUBBLE_TEXT_COLOR_MAP_KEY, resourceList.getString(BUBBLE_TEXT_COLOR_JSON_KEY));
            }
            // The three icon set fields are flattened into separate map keys. If icon_set is not
            // an object, getJSONObject throws and parsing stops here, keeping the entries already
            // added.
            if (resourceList.has(ICON_SET_JSON_KEY)) {
                JSONObject iconSetJson = resourceList.getJSONObject(ICON_SET_JSON_KEY);
                if (iconSetJson != null) {
                    if (iconSetJson.has(MASK_JSON_KEY)) {
                        map.put(ICON_SET_MASK_MAP_KEY, iconSetJson.getString(MASK_JSON_KEY));
                    }
                    if (iconSetJson.has(FOREGROUND_JSON_KEY)) {
                        map.put(ICON_SET_FOREGROUND_MAP_KEY, iconSetJson.getString(FOREGROUND_JSON_KEY));
                    }
                    if (iconSetJson.has(BACKGROUND_JSON_KEY)) {
                        map.put(ICON_SET_BACKGROUND_MAP_KEY, iconSetJson.getString(BACKGROUND_JSON_KEY));
                    }
                }
            }
            // This block reads the top-level object, not launcher_resource_list. An empty style is
            // not stored, so ThemeManager2.hasLiveWallpaperStyle stays false and no preview is
            // opened.
            if (jsonObject.has(LIVE_WALLPAPER_ATTR_JSON_KEY)) {
                JSONObject lvAttr = jsonObject.getJSONObject(LIVE_WALLPAPER_ATTR_JSON_KEY);
                if (lvAttr != null && lvAttr.has(LV_STYLE_JSON_KEY)) {
                    String lvStyle = lvAttr.getString(LV_STYLE_JSON_KEY);
                    if (!TextUtils.isEmpty(lvStyle)) {
                        map.put(LIVE_WALLPAPER_STYLE_MAP_KEY, lvStyle);
                    }
                }
            }
            // The three color fields are stored only when non-empty, so an empty string leaves the
            // attribute unset and the matching has* method in ThemeManager2 returns false. A value
            // such as "#FF0000" is stored as written and parsed later by Color.parseColor.
            if (resourceList.has(DESKTOP_SEARCH_BAR_STROKE_COLOR_JSON_KEY)) {
                String color = resourceList.getString(DESKTOP_SEARCH_BAR_STROKE_COLOR_JSON_KEY);
                if (!TextUtils.isEmpty(color)) {
                    map.put(DESKTOP_SEARCH_BAR_STROKE_COLOR_MAP_KEY, color);
                }
            }
            if (resourceList.has(DESKTOP_SEARCH_BAR_BG_COLOR_JSON_KEY)) {
                String color = resourceList.getString(DESKTOP_SEARCH_BAR_BG_COLOR_JSON_KEY);
                if (!TextUtils.isEmpty(color)) {
                    map.put(DESKTOP_SEARCH_BAR_BG_COLOR_MAP_KEY, color);
                }
            }
            if (resourceList.has(WEATHER_CLOCK_WIDGET_TEXT_COLOR_JSON_KEY)) {
                String color = resourceList.getString(WEATHER_CLOCK_WIDGET_TEXT_COLOR_JSON_KEY);
                if (!TextUtils.isEmpty(color)) {
                    map.put(WEATHER_CLOCK_WIDGET_TEXT_COLOR_MAP_KEY, color);
                }
            }
        } catch (JSONException e) {
            // The warning is the only trace of the failure; the caller still receives whatever map
            // was built before it.
            Log.w(TAG, "Fail to parse theme config", e);
        }
        return map;
    }
}
