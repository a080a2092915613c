package com.ixvonix.lib;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnlineDisplacementWallpaperList extends DisplacementWallpaperList {
    private static final String LOG_TAG = "nu";
    private static final String KEY_WALLPAPER_LIST_VERSION = "version";
    private static final String KEY_WALLPAPER_LIST = "displacement_wallpapers";

    public static final Companion Companion = new Companion(null);
    @NotNull
    private String mVersion = "";

    public static final String getLogTag() {
        return LOG_TAG;
    }

    @NotNull
    public final String getMVersion() {
        return this.mVersion;
    }

    public final void setMVersion(@NotNull String mVersion) {
        this.mVersion = mVersion;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /** Returns an empty list for empty input, or null when the JSON can't be parsed. */
        @Nullable
        public final OnlineDisplacementWallpaperList parseDisplacementWallpaperListInfo(@NotNull String wallpaperListInfo) {

            try {
                OnlineDisplacementWallpaperList wallpaperList = new OnlineDisplacementWallpaperList();
                if (TextUtils.isEmpty(wallpaperListInfo)) {
                    return wallpaperList;
                }
                JSONObject wallpaperListInfoObj = new JSONObject(wallpaperListInfo);
                String version = wallpaperListInfoObj.getString(OnlineDisplacementWallpaperList.KEY_WALLPAPER_LIST_VERSION);

                wallpaperList.setMVersion(version);
                JSONArray wallpaperListInfoAry = wallpaperListInfoObj.getJSONArray(OnlineDisplacementWallpaperList.KEY_WALLPAPER_LIST);
                int it = 0;

                int size = wallpaperListInfoAry.length();
                if (0 < size) {
                    do {
                        DisplacementWallpaperDetail.DetailParser detailParser = DisplacementWallpaperDetail.Companion;
                        String detailInfo = wallpaperListInfoAry.getString(it);

                        DisplacementWallpaperDetail detail = detailParser.parseDisplacementWallpaperInfo(detailInfo);
                        if (detail != null) {
                            wallpaperList.getWallpapers().add(detail);
                        }
                    } while (++it < size);
                }
                return wallpaperList;
            } catch (JSONException e) {
                Logger3.logVerboseError(OnlineDisplacementWallpaperList.getLogTag(), "Fail to parse displacement wallpaper list", (Throwable) e);
                return null;
            }
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
