package com.ixvonix.lib;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\u0018\u0000 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\n"}, d2 = {"Lcom/android/launcher3/dwmanager/OnlineDisplacementWallpaperList;", "Lcom/android/launcher3/dwmanager/DisplacementWallpaperList;", "()V", "mVersion", "", "getMVersion", "()Ljava/lang/String;", "setMVersion", "(Ljava/lang/String;)V", "Companion", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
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

    @Metadata(mv = {1, 1, 10}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000\u001c\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\b\u001a\u0004\u0018\u00010\t2\u0006\u0010\n\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\u0000R\u0016\u0010\u0006\u001a\n \u0007*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u000b"}, d2 = {"Lcom/android/launcher3/dwmanager/OnlineDisplacementWallpaperList$Companion;", "", "()V", "KEY_WALLPAPER_LIST", "", "KEY_WALLPAPER_LIST_VERSION", "LOG_TAG", "kotlin.jvm.PlatformType", "parseDisplacementWallpaperListInfo", "Lcom/android/launcher3/dwmanager/OnlineDisplacementWallpaperList;", "wallpaperListInfo", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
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
