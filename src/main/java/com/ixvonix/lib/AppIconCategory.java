/*
 * Maps each launcher app category to a bundled default drawable and to the resource name that a
 * theme is searched for. Each constant passes both values through the constructor, and the getters
 * return them unchanged, so the pairs are fixed when the enum is defined.
 */
package com.ixvonix.lib;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.test.launcher.vn.R;

public enum AppIconCategory {
    CALCULATOR(R.drawable.icon_calculator, "icon_calculator"),
    CALENDAR(R.drawable.icon_calendar, "icon_calendar"),
    CAMERA(R.drawable.icon_camera, "icon_camera"),
    CHROME(R.drawable.icon_chrome, "icon_chrome"),
    CLOCK(R.drawable.icon_clock, "icon_clock"),
    CONTACTS(R.drawable.icon_contacts, "icon_contacts"),
    DIALER(R.drawable.icon_dialer, "icon_dialer"),
    EMAIL(R.drawable.icon_email, "icon_email"),
    FACEBOOK(R.drawable.icon_facebook, "icon_facebook"),
    FILES(R.drawable.icon_files, "icon_files"),
    GALLERY(R.drawable.icon_gallery, "icon_gallery"),
    GMAIL(R.drawable.icon_gmail, "icon_gmail"),
    GOOGLE_PLUS(R.drawable.icon_google_plus, "icon_google_plus"),
    GOOGLE(R.drawable.icon_google, "icon_google"),
    INSTAGRAM(R.drawable.icon_instagram, "icon_instagram"),
    LINE(R.drawable.icon_line, "icon_line"),
    MAPS(R.drawable.icon_maps, "icon_maps"),
    MESSAGING(R.drawable.icon_messaging, "icon_messaging"),
    MESSENGER(R.drawable.icon_messenger, "icon_messenger"),
    MUSIC(R.drawable.icon_music, "icon_music"),
    RECORDER(R.drawable.icon_recorder, "icon_recorder"),
    /**
     * SETTINGS, THEMES and WALLPAPERS pass 0 instead of a drawable id, so getDefaultIconRes
     * returns 0 for them; Android never assigns 0 to a real resource, so callers must check for it
     * before loading a drawable.
     */
    SETTINGS(0, "icon_settings"),
    THEMES(0, "icon_themes"),
    TWITTER(R.drawable.icon_twitter, "icon_twitter"),
    VIDEOS(R.drawable.icon_videos, "icon_videos"),
    WALLPAPERS(0, "icon_wallpaper"),
    WEATHER(R.drawable.icon_weather, "icon_weather"),
    YOUTUBE(R.drawable.icon_youtube, "icon_youtube");
    
    /**
     * Holds the constructor's defaultIconRes, which is 0 for the three categories without a
     * bundled drawable.
     */
    private final int iconRes;
    @NonNull
    private final String themeIconResName;

    private AppIconCategory(@DrawableRes int defaultIconRes, @NonNull String themeIconResName) {
        this.iconRes = defaultIconRes;
        this.themeIconResName = themeIconResName;
    }

    public final int getDefaultIconRes() {
        return this.iconRes;
    }

    @NonNull
    public final String getThemeIconResName() {
        return this.themeIconResName;
    }
}
