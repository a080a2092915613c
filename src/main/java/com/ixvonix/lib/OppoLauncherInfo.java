/*
 * Gives LauncherProviderInfo a distinct subtype without adding fields or behaviour; every value
 * passes unchanged to the parent constructor.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * How to read the Oppo launcher's provider; its builder starts from the common defaults.
 */
public class OppoLauncherInfo extends LauncherProviderInfo {

    protected OppoLauncherInfo(@NonNull String authority, @NonNull String screenTable,
            @NonNull String favoriteTable, @NonNull HashMap<Integer, Integer> hotseatPositionMap,
            int allAppsIndex, int startScreenIndex) {
        super(authority, screenTable, favoriteTable, hotseatPositionMap, allAppsIndex, startScreenIndex);
    }

    public static class Builder extends LauncherProviderInfo.Builder {
        @NonNull
        @Override
        public LauncherProviderInfo build() {
            // Reads each value from the inherited builder's getters, so whatever was set there, or
            // its defaults, ends up in the new object.
            return new OppoLauncherInfo(getAuthority(), getScreenTable(), getFavoriteTable(),
                    getHotseatPositionMap(), getAllAppsIndex(), getStartScreenIndex());
        }
    }
}
