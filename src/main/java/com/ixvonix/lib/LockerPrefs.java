/*
 * Provides static getters and setters for locker settings kept in the preference store that
 * PreferenceHelper returns for the application instance. Boolean settings default to false and the
 * next update time to 0. setLockOn also pushes its value to a settings content provider. A
 * wallpaper PNG in the app's files directory is saved and loaded on the caller's thread and
 * deleted on BackgroundExecutor; all three hold WALLPAPER_LOCK around file access.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LockerPrefs {

    /**
     * Public key, also passed as the argument of the provider call in setLockOn.
     */
    public static final String LOCK_ON_OFF_STATUS_KEY = "lock_on_off_status";

    private static final String IS_REBOOT_KEY = "locker_is_reboot";
    private static final String HAS_LOCKED_BY_REBOOT_KEY = "locker_has_locked_by_reboot";
    private static final String UNLOCK_TIPS_DONE_KEY = "locker_unlock_tips_done";
    private static final String USER_MODIFY_SETTING_KEY = "locker_user_modify_setting";
    private static final String WALLPAPER_FILE_NAME = "locker_wallpaper.png";
    private static final Object WALLPAPER_LOCK = new Object();
    private static final String NEXT_UPDATE_TIME_KEY = "locker_next_update_time";


    /**
     * False until setLockOn has stored a value.
     */
    public static boolean isLockOn() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean(LOCK_ON_OFF_STATUS_KEY, false);
    }

    /**
     * Writes the preference first with apply, which commits to memory at once and to disk later,
     * then calls the provider method "set_boolean_setting" with the key as argument and the flag
     * under "value". Both stores end up with the same value.
     */
    public static void setLockOn(boolean on) {
        Context context = LauncherApplication.getInstance();
        PreferenceHelper.getPreferences(context).edit().putBoolean(LOCK_ON_OFF_STATUS_KEY, on).apply();

        Bundle extras = new Bundle();
        extras.putBoolean("value", on);
        context.getContentResolver().call(LauncherContract.Settings.CONTENT_URI, "set_boolean_setting", LOCK_ON_OFF_STATUS_KEY, extras);
    }

    public static void setReboot(boolean isReboot) {
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit().putBoolean(IS_REBOOT_KEY, isReboot).apply();
    }

    public static boolean isReboot() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean(IS_REBOOT_KEY, false);
    }

    public static void setUserModifySetting(boolean modified) {
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit().putBoolean(USER_MODIFY_SETTING_KEY, modified).apply();
    }

    public static boolean isUserModifySetting() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean(USER_MODIFY_SETTING_KEY, false);
    }

    public static void setHasLockedByReboot(boolean hasLocked) {
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit().putBoolean(HAS_LOCKED_BY_REBOOT_KEY, hasLocked).apply();
    }

    public static boolean hasLockedByReboot() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean(HAS_LOCKED_BY_REBOOT_KEY, false);
    }

    /**
     * One-way: no method here sets the flag back to false.
     */
    public static void setUnlockTipsDone() {
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit().putBoolean(UNLOCK_TIPS_DONE_KEY, true).apply();
    }

    public static boolean isUnlockTipsDone() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getBoolean(UNLOCK_TIPS_DONE_KEY, false);
    }

    public static void setNextUpdateTime(long nextUpdateTime) {
        PreferenceHelper.getPreferences(LauncherApplication.getInstance()).edit().putLong(NEXT_UPDATE_TIME_KEY, nextUpdateTime).apply();
    }

    /**
     * Returns 0L when no time has been stored.
     */
    public static long getNextUpdateTime() {
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance()).getLong(NEXT_UPDATE_TIME_KEY, 0L);
    }

    /**
     * A fixed name under getFilesDir, so every wallpaper method resolves the same path.
     */
    private static File getWallpaperFile(@NonNull Context context) {
        return new File(context.getFilesDir(), WALLPAPER_FILE_NAME);
    }

    /**
     * Overwrites any existing file with a PNG; PNG is lossless, so the quality of 100 has no
     * effect. Any exception, including one from opening the file, yields false. True means the
     * open, write and close threw nothing.
     */
    public static boolean saveWallpaper(@NonNull Context context, @NonNull Bitmap bitmap) {
        try {
            // The lock is held across open, write and close, so a load or delete holding the same
            // lock cannot run in the middle of a write.
            synchronized (WALLPAPER_LOCK) {
                File wallpaperFile = getWallpaperFile(context);
                FileOutputStream out = new FileOutputStream(wallpaperFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    // Closed in finally so the stream is released even when compress throws.
                    out.close();
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The path is resolved on the caller's thread, but deletion runs later on BackgroundExecutor,
     * so the file may still exist when this method returns.
     */
    public static void deleteWallpaper(@NonNull Context context) {
        final File file = getWallpaperFile(context);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WALLPAPER_LOCK) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    @Nullable
    public static Bitmap loadWallpaper(@NonNull Context context) {
        try {
            synchronized (WALLPAPER_LOCK) {
                File wallpaperFile = getWallpaperFile(context);
                if (wallpaperFile.exists()) {
                    FileInputStream in = new FileInputStream(wallpaperFile);
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            // A failure to close is ignored, so a bitmap already decoded is still
                            // returned.
                            in.close();
                        } catch (Exception ignored) {
                            // ignore
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            Crashlytics.logException(e);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
