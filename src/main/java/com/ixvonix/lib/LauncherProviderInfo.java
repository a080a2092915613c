/*
 * Describes how to reach a home-screen launcher's content provider and how to translate its stored
 * item positions. Each instance holds an authority, two table names, a hotseat position map and
 * two indexes, and builds the favorites and screen content URIs from them. Callers query those
 * URIs with the selection string and read rows through retrieveScreen and retrieveIntent. They
 * then pass raw values through mapToScreenIndex and mapToHotseatPosition. Instances come from
 * Builder or from the fixed presets on Companion, which the static getters forward to.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class LauncherProviderInfo {

    private static final String GOOGLE_NOW_LAUNCHER_PROVIDER_AUTHORITY = "com.google.android.launcher.settings";
    private static final String SAMSUNG_LAUNCHER_PROVIDER_AUTHORITY = "com.sec.android.app.launcher.settings";
    private static final String OPPO_LAUNCHER_PROVIDER_AUTHORITY = "com.oppo.launcher.settings";
    private static final String VIVO_LAUNCHER_PROVIDER_AUTHORITY = "com.bbk.launcher2.settings";
    private static final String HTC_LAUNCHER_PROVIDER_AUTHORITY = "com.htc.launcher.settings";
    private static final int DEFAULT_ALL_APPS_INDEX = 4;
    private static final int SAMSUNG_ALL_APPS_INDEX = 2;
    public static final Companion Companion = new Companion();
    @NonNull
    private final String authority;
    @NonNull
    private final String screenTable;
    @NonNull
    private final String favoriteTable;
    /**
     * Keys are raw hotseat slots read from the provider and values are the slots they translate
     * to; the map is stored as passed in, not copied, so changes made through the builder's
     * reference still show here.
     */
    private final HashMap<Integer , Integer> hotseatPositionMap;
    private final int allAppsIndex;
    /**
     * Raw screen numbers at or above this value are shifted down by it in mapToScreenIndex.
     */
    private final int startScreenIndex;

    /**
     * Only Builder.build in this class calls this constructor, and each non-null argument is
     * checked before any field is set, so a null fails at construction rather than at first use.
     */
    protected LauncherProviderInfo(@NonNull String authority, @NonNull String screenTable, @NonNull String favoriteTable, @NonNull HashMap<Integer, Integer> hotseatPositionMap, int allAppsIndex, int startScreenIndex) {

        Intrinsics.checkParameterIsNotNull(authority, "authority");
        Intrinsics.checkParameterIsNotNull(screenTable, "screenTable");
        Intrinsics.checkParameterIsNotNull(favoriteTable, "favoriteTable");
        Intrinsics.checkParameterIsNotNull(hotseatPositionMap, "mHotseatPositionMap");
        this.authority = authority;
        this.screenTable = screenTable;
        this.favoriteTable = favoriteTable;
        this.hotseatPositionMap = hotseatPositionMap;
        this.allAppsIndex = allAppsIndex;
        this.startScreenIndex = startScreenIndex;
    }

    @NonNull
    public final String getAuthority() {
        return this.authority;
    }
    @NonNull
    public final String getScreenTable() {
        return this.screenTable;
    }
    @NonNull
    public final String getFavoriteTable() {
        return this.favoriteTable;
    }
    public final int getAllAppsIndex() {
        return this.allAppsIndex;
    }
    public final int getStartScreenIndex() {
        return this.startScreenIndex;
    }
    @NonNull
    public final Uri getUri() {
        Uri uri = Uri.parse("content://" + this.authority + "/" + this.favoriteTable);
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(\"content://$authority/$favoriteTable\")");
        return uri;
    }
    @NonNull
    public final Uri getWorkspaceScreenUri() {
        Uri uri = Uri.parse("content://" + this.authority + "/" + this.screenTable);
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(\"content://$authority/$screenTable\")");
        return uri;
    }

    /**
     * The base class passes item types through unchanged; subclasses can override this to
     * translate their own type codes.
     */
    public int mapItemType(int itemType) {
        return itemType;
    }
    /**
     * The two placeholders are bound in order, so a query must supply exactly two selection
     * arguments: the container value first, then the screen value.
     */
    @NonNull
    public String getPreloadRemoteProviderSelection() {
        return "container=? AND screen=?";
    }

    /**
     * A slot missing from the map gives -1, not null. For example, the preset whose map holds keys
     * 0 to 3 returns -1 for slot 4, and the default map, which lacks key 2, returns -1 for slot 2.
     */
    @Nullable
    public final Integer mapToHotseatPosition(int position) {
        return this.hotseatPositionMap.containsKey(position) ?
                this.hotseatPositionMap.get(position) :
                Integer.valueOf(-1);
    }

    /**
     * With startScreenIndex 1, raw screen 3 becomes 2 and screen 1 becomes 0, while screen 0 lies
     * below the start and is returned as is, so both 0 and 1 map to 0. With the default of 0,
     * every non-negative screen is returned unchanged.
     */
    public final int mapToScreenIndex(int screen) {
        return screen >= this.startScreenIndex ? screen - this.startScreenIndex : screen;
    }

    /**
     * The cursor must already be positioned on a row. getColumnIndexOrThrow throws if the result
     * set has no "screen" column.
     */
    public int retrieveScreen(@NonNull Cursor c) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        return c.getInt(c.getColumnIndexOrThrow("screen"));
    }
    /**
     * Returns whatever the "intent" column holds, which may be null for that row; it also throws
     * if the column is absent.
     */
    @Nullable
    public String retrieveIntent(@NonNull Cursor c) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        String intent = c.getString(c.getColumnIndexOrThrow("intent"));
        return intent;
    }
    @NonNull
    public static final LauncherProviderInfo getGoogleNowLauncherInfoCompact() {
        return Companion.getGoogleNowLauncherInfoCompact();
    }
    @NonNull
    public static final LauncherProviderInfo getSamsungLauncherInfoCompact() {
        return Companion.getSamsungLauncherInfoCompact();
    }

    @NonNull
    public static final LauncherProviderInfo getOppoLauncherInfoCompact() {
        return Companion.getOppoLauncherInfoCompact();
    }

    @NonNull
    public static final LauncherProviderInfo getVivoLauncherInfoCompact()
    {
        return Companion.getVivoLauncherInfoCompact();
    }

    @NonNull
    public static final LauncherProviderInfo getHtcLauncherInfoCompact()
    {
        return Companion.getHtcLauncherInfoCompact();
    }

    /**
     * Starts from defaults (table "favorites", allAppsIndex 2, startScreenIndex 0, and a map with
     * keys 0, 1, 3 and 4 mapped to themselves), and each with-method overwrites one value and
     * returns this so calls can be chained before build.
     */
    public static class Builder {

        @NonNull
        private String authority = "com.google.android.launcher.settings";
        @NonNull
        private HashMap<Integer, Integer> hotseatPositionMap = new HashMap<Integer, Integer>();
        /**
         * Final and without a setter, so every instance this builder produces uses the same screen
         * table name.
         */
        @NonNull
        private final String screenTable = "workspaceScreens";
        @NonNull
        private String favoriteTable = "favorites";
        private int allAppsIndex = 2;
        private int startScreenIndex;

        /**
         * These protected accessors give subclasses direct access to the fields that the public
         * with-methods also set.
         */
        protected final void setAuthority(@NonNull String authority) {
            Intrinsics.checkParameterIsNotNull(authority, "<set-?>");
            this.authority = authority;
        }

        @NonNull
        protected final String getAuthority() {
            return this.authority;
        }

        protected final void setHotseatPositionMap(@NonNull HashMap<Integer, Integer> hotseatPositionMap) {
            Intrinsics.checkParameterIsNotNull(hotseatPositionMap, "<set-?>");
            this.hotseatPositionMap = hotseatPositionMap;
        }

        @NonNull
        protected final HashMap<Integer, Integer> getHotseatPositionMap() {
            return this.hotseatPositionMap;
        }

        protected final void setAllAppsIndex(int allAppsIndex) {
            this.allAppsIndex = allAppsIndex;
        }

        protected final int getAllAppsIndex() {
            return this.allAppsIndex;
        }

        protected final void setStartScreenIndex(int startScreenIndex) {
            this.startScreenIndex = startScreenIndex;
        }

        protected final int getStartScreenIndex() {
            return this.startScreenIndex;
        }

        @NonNull
        protected final String getScreenTable() {
            return this.screenTable;
        }

        protected final void setFavoriteTable(@NonNull String favoriteTable) {
            Intrinsics.checkParameterIsNotNull(favoriteTable, "<set-?>");
            this.favoriteTable = favoriteTable;
        }

        @NonNull
        protected final String getFavoriteTable() {
            return this.favoriteTable;
        }

        @NonNull
        public final Builder withAuthority(@NonNull String authority) {
            Intrinsics.checkParameterIsNotNull(authority, "authority");
            this.authority = authority;
            return this;
        }

        @NonNull
        public final Builder withAllAppsIndex(int allAppsIndex) {
            this.allAppsIndex = allAppsIndex;
            return this;
        }

        @NonNull
        public final Builder withStartScreenIndex(int startScreenIndex) {
            this.startScreenIndex = startScreenIndex;
            return this;
        }

        @NonNull
        public final Builder withFavoriteTable(@NonNull String favoriteTable) {
            Intrinsics.checkParameterIsNotNull(favoriteTable, "favoriteTable");
            this.favoriteTable = favoriteTable;
            return this;
        }

        /**
         * Replaces the default map outright rather than merging into it, so any slot left out of
         * the new map will later map to -1.
         */
        @NonNull
        public final Builder withHotseatPositionMap(@NonNull HashMap<Integer, Integer> hotseatPositionMap) {
            Intrinsics.checkParameterIsNotNull(hotseatPositionMap, "hotseatPositionMap");
            this.hotseatPositionMap = hotseatPositionMap;
            return this;
        }

        /**
         * Passes the current field values straight through, so calling build twice returns two
         * instances that share the same map object.
         */
        @NonNull
        public LauncherProviderInfo build() {
            return new LauncherProviderInfo(this.authority, this.screenTable, this.favoriteTable, this.hotseatPositionMap, this.allAppsIndex, this.startScreenIndex);
        }

        /**
         * Slot 2 is left out of the default map, so mapToHotseatPosition(2) returns -1 unless a
         * different map is supplied.
         */
        public Builder() {
            this.hotseatPositionMap.put(0, 0);
            this.hotseatPositionMap.put(1, 1);
            this.hotseatPositionMap.put(3, 3);
            this.hotseatPositionMap.put(4, 4);
        }
    }

    /**
     * Each factory builds a new map and a new instance on every call, so callers never share state
     * between calls.
     */
    public static final class Companion {

        @NonNull
        public final LauncherProviderInfo getGoogleNowLauncherInfoCompact() {
            HashMap hotseatPositionMap = new HashMap<>();
            hotseatPositionMap.put(0, 0);
            hotseatPositionMap.put(1, 1);
            hotseatPositionMap.put(3, 3);
            hotseatPositionMap.put(4, 4);
            // Only the authority and map differ from the Builder defaults; allAppsIndex stays 2
            // and startScreenIndex stays 0.
            return (new Builder()).withAuthority("com.google.android.launcher.settings").withHotseatPositionMap(hotseatPositionMap).build();
        }

        @NonNull
        public final LauncherProviderInfo getSamsungLauncherInfoCompact() {
            HashMap hotseatPositionMap = new HashMap<>();
            hotseatPositionMap.put(0, 0);
            hotseatPositionMap.put(1, 1);
            hotseatPositionMap.put(2, 2);
            hotseatPositionMap.put(3, 3);
            // This preset keeps slots 0 to 3 as identity, sets allAppsIndex to 4, and shifts
            // screens by one, so raw screen 2 maps to index 1.
            return (new Builder()).withAuthority("com.sec.android.app.launcher.settings").withHotseatPositionMap(hotseatPositionMap).withAllAppsIndex(4).withStartScreenIndex(1).build();
        }

        @JvmStatic
        public static void googleNowLauncherInfoCompactAnnotations() {
        }

        @JvmStatic
        public static void samsungLauncherInfoCompactAnnotations() {
        }

        @NonNull
        public final LauncherProviderInfo getOppoLauncherInfoCompact()
        {
            HashMap hotseatPositionMap = new HashMap<>();
            hotseatPositionMap.put(0, 0);
            hotseatPositionMap.put(1, 1);
            hotseatPositionMap.put(2, 3);
            hotseatPositionMap.put(3, 4);
            // Unlike the other presets, this one also changes the favorites table, so getUri
            // resolves to the singledesktopitems table under its authority.
            return new OppoLauncherInfo.Builder()
                    .withAuthority(OPPO_LAUNCHER_PROVIDER_AUTHORITY)
                    .withHotseatPositionMap(hotseatPositionMap)
                    .withStartScreenIndex(0x3e8)
                    .withFavoriteTable("singledesktopitems")
                    .build();
        }

        @JvmStatic
        public static void oppoLauncherInfoCompactAnnotations() {

        }

        @NonNull
        public final LauncherProviderInfo getVivoLauncherInfoCompact()
        {
            // Raw slots 2 and 3 translate to 3 and 4, skipping slot 2 in the translated numbering.
            HashMap hotseatPositionMap = new HashMap<>();
            hotseatPositionMap.put(0, 0);
            hotseatPositionMap.put(1, 1);
            hotseatPositionMap.put(2, 3);
            hotseatPositionMap.put(3, 4);
            return (new VivoLauncherInfo.Builder()).withAuthority(VIVO_LAUNCHER_PROVIDER_AUTHORITY).withHotseatPositionMap(hotseatPositionMap).build();
        }

        @JvmStatic
        public static void vivoLauncherInfoCompactAnnotations() {

        }

        @NonNull
        public final LauncherProviderInfo getHtcLauncherInfoCompact()
        {
            HashMap hotseatPositionMap = new HashMap<>();
            hotseatPositionMap.put(0, 0);
            hotseatPositionMap.put(1, 1);
            hotseatPositionMap.put(3, 3);
            hotseatPositionMap.put(4, 4);
            // Uses the same hotseat layout as the default map but shifts screens by one, so raw
            // screen 1 becomes index 0.
            return (new LauncherProviderInfoCompat.Builder()).withAuthority(HTC_LAUNCHER_PROVIDER_AUTHORITY).withHotseatPositionMap(hotseatPositionMap).withStartScreenIndex(1).build();
        }

        @JvmStatic
        public static void htcLauncherInfoCompactAnnotations() {

        }

        /**
         * The private constructor leaves the static Companion field as the single instance.
         */
        private Companion() {
        }

    }
}
