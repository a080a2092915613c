/*
 * Holds a theme badge's background and target strings and parses a JSON array of them into a list.
 * parseList quietly skips any element that is not an object or lacks either key, so one bad entry
 * does not drop the others. If the text is not a JSON array at all, it logs the error and returns
 * an empty list.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeBadge {
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_TARGET = "target";
    private static final String BASE_URL = "https://cdn.example/image/badge/themeItem/";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @NonNull
    private String background;
    @NonNull
    private String target;

    @NonNull
    public static List<ThemeBadge> parseList(@NonNull String jsonString) {
        List<ThemeBadge> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    list.add(new ThemeBadge(object.getString(KEY_BACKGROUND), object.getString(KEY_TARGET)));
                } catch (Exception e) {
                    // ignore this item
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return list;
    }

    /**
     * Stores both strings as given without checking them.
     */
    public ThemeBadge(@NonNull String background, @NonNull String target) {
        this.background = background;
        this.target = target;
    }

    public @NonNull String getBackground() {
        return background;
    }

    public @NonNull String getTarget() {
        return target;
    }
}
