/*
 * Holds shared wallpaper state and helpers: lists of local and online wallpaper info, a weak cache
 * of drawables, and routines that load a wallpaper bitmap with Glide and apply it. A bitmap is
 * applied either through the system WallpaperManager or through a listener registered in
 * LibConfig. The lists and cache are static, so every caller works on the same data, and each is
 * guarded by locking on itself. getWallpaperResultRes turns the outcomes of the launcher and
 * lock-screen attempts into one message resource.
 */
package com.ixvonix.lib;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperHelper {

    @Nullable
    private static WallpaperHelper instance;

    @NonNull
    private static final List<KikaWallpaperInfo> localWallpapers = new ArrayList<>();

    @NonNull
    private static final List<KikaWallpaperInfo> onlineWallpapers = new ArrayList<>();

    @NonNull
    private static final Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();

    @StringRes
    public static int getSetWallpaperSettingRes(){
        return R.string.set_wallpaper_setting;
    }

    @StringRes
    public static int getSetWallpaperSuccessRes(){
        return R.string.set_wallpaper_success;
    }

    @StringRes
    public static int getSetWallpaperFailBothRes(){
        return R.string.ml_set_wallpaper_fail_both;
    }

    @StringRes
    public static int getLauncherFailRes(){
        return R.string.ml_set_wallpaper_launcher_fail;
    }

    @StringRes
    public static int getLockerFailRes(){
        return R.string.ml_set_wallpaper_locker_fail;
    }

    /**
     * Maps the two outcomes to one message. Launcher true with locker false gives the
     * locker-failure string, the reverse gives the launcher-failure string, and both false gives
     * the combined failure.
     */
    @StringRes
    public static int getWallpaperResultRes(boolean launcherResult, boolean lockerResult) {
        if (launcherResult && lockerResult) {
            return getSetWallpaperSuccessRes();
        }

        if (launcherResult) {
            return getLockerFailRes();
        }

        if (lockerResult) {
            return getLauncherFailRes();
        }

        return getSetWallpaperFailBothRes();
    }

    private WallpaperHelper() {

    }

    /**
     * Created lazily under the class lock; the instance holds no fields of its own, since all
     * state is static.
     */
    public synchronized static WallpaperHelper getInstance() {
        if (instance == null) {
            instance = new WallpaperHelper();
        }
        return instance;
    }

    /**
     * Returns the live shared list, not a copy. To iterate without meeting a half-done
     * replacement, callers can lock on the returned list, as replaceContents does.
     */
    public List<KikaWallpaperInfo> getLocalWallpapers() {
        synchronized (localWallpapers) {
            return localWallpapers;
        }
    }

    public void setLocalWallpapers(List<KikaWallpaperInfo> localKikaWallpaperInfoList) {
        replaceContents(localKikaWallpaperInfoList, localWallpapers);
    }

    public List<KikaWallpaperInfo> getOnlineWallpapers() {
        synchronized (onlineWallpapers) {
            return onlineWallpapers;
        }
    }

    public void setOnlineWallpapers(@Nullable List<KikaWallpaperInfo> onlineWallpaperInfoList) {
        replaceContents(onlineWallpaperInfoList, onlineWallpapers);
    }

    /**
     * Clears and then copies under the target's lock. A null source leaves the target empty, and
     * passing the target list itself also leaves it empty, because clear runs first.
     */
    private void replaceContents(@Nullable List<KikaWallpaperInfo> src, @NonNull List<KikaWallpaperInfo> target) {
        synchronized (target) {
            target.clear();
            if (src != null) {
                target.addAll(src);
            }
        }
    }

    /**
     * Loads asynchronously: Glide fetches the image URL, center-crops it to width by height and
     * delivers the Bitmap to the target.
     */
    public static void loadWallpaperBitmap(
            @NonNull Context context, int width, int height, @NonNull KikaWallpaperInfo item, @NonNull SimpleTarget<Bitmap> bitmapSimpleTarget) {
        Glide.with(context)
                .load(item.getImgUrl())
                .asBitmap()
                .centerCrop()
                .override(width, height)
                .into(bitmapSimpleTarget);
    }

    public static boolean setSystemWallpaper(@NonNull Context context, @NonNull Bitmap wallpaper) {
        WallpaperManager manager = WallpaperManager.getInstance(context.getApplicationContext());
        try {
            manager.setBitmap(wallpaper);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean setWallpaperViaRegistry(@NonNull Bitmap wallpaper) {
        WallpaperBitmapListener listener = LibConfig.getNativeListener();
        // Returns false when no listener is registered in LibConfig; otherwise returns the
        // listener's own result.
        return listener != null && listener.onWallpaperBitmap(wallpaper);
    }

    /**
     * Entries are weak, so the drawable can be garbage collected, after which a lookup returns
     * null. Null or empty keys are ignored, and a null drawable is stored as an empty reference.
     */
    public static void cacheDrawable(@Nullable Drawable drawable, @Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        synchronized (drawableCache) {
            drawableCache.put(key, new WeakReference<>(drawable));
        }
    }

    @Nullable
    public static Drawable getCachedDrawable(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        synchronized (drawableCache) {
            WeakReference<Drawable> ref = drawableCache.get(key);
            return ref == null ? null : ref.get();
        }
    }

    @Deprecated  // do nothing
    public static void prepareWallpaper(@NonNull Context context, @NonNull KikaWallpaperInfo wallpaperItem) {
        return;
    }

    /**
     * Receiver that setWallpaperViaRegistry gets from LibConfig.getNativeListener; its return
     * value becomes that method's result.
     */
    public interface WallpaperBitmapListener {

        boolean onWallpaperBitmap(@NonNull Bitmap bitmap);
    }
}
