/*
 * A LauncherProviderInfo subtype whose builder produces this type. Every value the builder
 * gathered goes unchanged to the parent constructor, so only the runtime type differs.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * How to read the Vivo launcher's provider; its builder starts from the common defaults.
 */
public class VivoLauncherInfo extends LauncherProviderInfo {

    protected VivoLauncherInfo(@NonNull String authority, @NonNull String screenTable,
            @NonNull String favoriteTable, @NonNull HashMap<Integer, Integer> hotseatPositionMap,
            int allAppsIndex, int startScreenIndex) {
        super(authority, screenTable, favoriteTable, hotseatPositionMap, allAppsIndex, startScreenIndex);
    }

    public static class Builder extends LauncherProviderInfo.Builder {
        @NonNull
        @Override
        public LauncherProviderInfo build() {
            // Build reads the builder's current values, so all setters must run before it is
            // called.
            return new VivoLauncherInfo(getAuthority(), getScreenTable(), getFavoriteTable(),
                    getHotseatPositionMap(), getAllAppsIndex(), getStartScreenIndex());
        }
    }
}
