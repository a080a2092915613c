package com.ixvonix.lib;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\b\u0018\0 \u000f2\u00020\u0001:\u0002\u000e\u000fBA\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0003\u0012\u0012\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007\u0012\u0006\u0010\t\u001a\u00020\b\u0012\u0006\u0010\n\u001a\u00020\b\u00a2\u0006\u0002\u0010\u000bJ\u0010\u0010\f\u001a\u00020\b2\u0006\u0010\r\u001a\u00020\bH\u0016\u00a8\u0006\u0010", d2 = {"Lcom/android/launcher3/HtcRemoteLauncherProviderInfoCompact;", "Lcom/android/launcher3/RemoteLauncherProviderInfoCompact;", "authority", "", "screenTable", "favoriteTable", "mHotseatPositionMap", "Ljava/util/HashMap;", "", "allAppsIndex", "mStartScreenIndex", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/HashMap;II)V", "mapItemType", "itemType", "Builder", "Companion", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"})
public final class LauncherProviderInfoCompat
        extends LauncherProviderInfo {

    public static final LauncherProviderInfoCompat.Companion COMPANION = new LauncherProviderInfoCompat.Companion(null);
    private static final int FOLDER_TYPE = 3;

    public LauncherProviderInfoCompat(@NotNull String authority, @NotNull String screenTable, @NotNull String favoriteTable,
                               @NotNull HashMap<Integer, Integer> mHotseatPositionMap, int allAppsIndex, int startScreenIndex) {
        super(authority, screenTable, favoriteTable, mHotseatPositionMap, allAppsIndex, startScreenIndex);
    }

    @Override
    public int mapItemType(int itemType) {
        return itemType == FOLDER_TYPE ? 2 : itemType;
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016\u00a8\u0006\u0005", d2 = {"Lcom/android/launcher3/HtcRemoteLauncherProviderInfoCompact$Builder;", "Lcom/android/launcher3/RemoteLauncherProviderInfoCompact$Builder;", "()V", "build", "Lcom/android/launcher3/RemoteLauncherProviderInfoCompact;", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"})
    public static final class Builder
            extends LauncherProviderInfo.Builder {
        @Override
        @NotNull
        public LauncherProviderInfo build() {
            return new LauncherProviderInfoCompat(getAuthority(), getScreenTable(), getFavoriteTable(), getHotseatPositionMap(), getAllAppsIndex(), getStartScreenIndex());
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/android/launcher3/HtcRemoteLauncherProviderInfoCompact$Companion;", "", "()V", "FOLDER_TYPE", "", "Acme_Launcher_Android_Alpha_Release_PerCommit_acmeColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
