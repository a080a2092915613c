/*
 * Keeps, per package name, the time of that package's last click in a private SharedPreferences
 * file opened through LibInitializer's context, and says whether that click is more than a day
 * old. recordClick writes the time, getClickTime reads it back with 0 for a missing entry, and
 * isClickExpired builds on getClickTime.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class ClickRecord {

    private static final String PREFS_NAME = "com.android.launcher3.prefs.recommend.click.record";
    /**
     * 点击过期时间。过期的点击 {@link #isClickExpired(String)} 会返回 true。
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private static SharedPreferences getPrefs() {
        return LibInitializer.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 通过 pkgName 记录点击时间。
     *
     */
    public static void recordClick(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // apply() writes to disk in the background, but the in-memory map is updated at once, so a
        // later getClickTime in this process already sees the new time.
        getPrefs().edit().putLong(pkgName, System.currentTimeMillis()).apply();
    }

    /**
     * 通过 pkgName 获得点击时间。
     *
     * @return 点击时间。不存在返回 0。
     */
    public static long getClickTime(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        return getPrefs().getLong(pkgName, 0);
    }

    /**
     * 点击是否过期。
     *
     * @return 点击过期或未点击为 true，未过期或 pkgName 为空为 false。
     */
    public static boolean isClickExpired(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        // A package that was never clicked reads as 0, so it counts as expired. A click 30 hours
        // ago gives about 108,000,000 ms, which exceeds 86,400,000, so it is expired as well.
        return System.currentTimeMillis() - getClickTime(pkgName) > ONE_DAY_MILLIS;
    }
}
