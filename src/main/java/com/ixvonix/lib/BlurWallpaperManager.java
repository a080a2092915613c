package com.ixvonix.lib;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.obtetix.lib.blur.MBBlurUtil;
import com.test.launcher.vn.R;

/**
 * Use to get blur wallpaper Drawable and save result in memory cache.
 */
public class BlurWallpaperManager {
  /**
   * One shared instance, created lazily under the class lock in getInstance.
   */
  private static BlurWallpaperManager instance;

  private static Paint paint = new Paint();

  private static final String BLUR_BG_KEY = "_launcher_customized_blur_bg";

  /**
   * CACHE_SIZE is counted in entries, and only BLUR_BG_KEY is ever stored, so at most one blurred
   * drawable stays in memory.
   */
  private LruCache<Object, Drawable> cache = new LruCache<>(CACHE_SIZE);

  private static final int CACHE_SIZE = 1;

  /**
   * Get the BlurWallpaperManager.
   *
   * @return the BlurWallpaperManager
   */
  public static synchronized BlurWallpaperManager getInstance() {
    if (instance == null) {
      instance = new BlurWallpaperManager();
    }
    return instance;
  }

  private BlurWallpaperManager() {
  }

  /**
   * Get the blur wallpaper drawable. Returns the cached drawable if present; otherwise creates it,
   * and caches it when running in the main process.
   *
   * @param context the Context to get the wallpaper
   * @return the blurred wallpaper, or the blurred default wallpaper if no wallpaper exists;
   * null if no blur drawable can be created
   */
  @Nullable
  public Drawable getBlurBackground(Context context) {
    // A cache hit skips all decoding and blurring.
    Drawable drawable = cache.get(BLUR_BG_KEY);

    if (drawable == null) {
      Drawable d = null;

      ThemeManager2 themeManager = ThemeManager2.getInstance();
      String theme = themeManager.getAppliedPackage();
      String previewPath =
          DisplacementWallpaperUtils.getCurrentDisplacementWallpaperContentPreviewPath();

      // Source priority: displacement preview first, then the applied theme's wallpaper, then the
      // launcher's own wallpaper.
      if (!TextUtils.isEmpty(previewPath)) {
        if (context != null) {
          Point size = DeviceCapabilities.getScreenSize();
          Bitmap bitmap = BitmapUtils.decodeFileSampled(previewPath, size.x, size.y);
          if (bitmap != null) {
            d = new BitmapDrawable(context.getResources(), bitmap);
          }
        }
      } else if (!TextUtils.isEmpty(theme) && themeManager.hasLiveWallpaperStyle()) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wpInfo = wm.getWallpaperInfo();

        // The theme wallpaper is used only when the running live wallpaper belongs to the applied
        // theme package.
        if (wpInfo != null && theme.equals(wpInfo.getPackageName())) {
          d = themeManager.getWallpaper(context);
        }
      }

      if (d == null) {
        // No wallpaper use launcher native wallpaper drawable
        d = WallpaperHelper2.getWallpaperDrawable(context.getApplicationContext());
      }

      // Only bitmap drawables can be blurred; any other type returns null and leaves the cache as
      // it is.
      if (d instanceof BitmapDrawable) {
        try {
          drawable =
              BlurWallpaperManager.createBlurDrawable(LauncherApplication.getInstance(), (BitmapDrawable) d);
        } catch (OutOfMemoryError error) {
          // After an OOM, drawable stays null, and caching null still removes and recycles the
          // previous entry.
          Crashlytics.logException(new OutOfMemoryError("create blur bg bitmap fail by oom " + error));
        }

        cacheDrawable(drawable);
      }
    }
    return drawable;
  }

  /**
   * Cache the input drawable to memory cache.
   *
   * @param drawable the drawable should been cache.
   */
  public void cacheDrawable(@Nullable Drawable drawable) {
    if (LauncherApplication.getInstance().isMainProcess()) {
      // The old entry is recycled before it is replaced, so holders of the previous drawable must
      // not draw it afterwards. Outside the main process nothing is cached, so every call rebuilds
      // the drawable.
      RecycleUtils.recycle(cache.remove(BLUR_BG_KEY));
      if (drawable != null) {
        cache.put(BLUR_BG_KEY, drawable);
      }
    }
  }

  /**
   * Create blur drawable from input bitmap drawable.
   *
   * @param context Context to get resource
   * @param blurBitmapDrawable The source bitmap drawable
   * @return the blur bitmap drawable, or null if the source bitmap is recycled
   */
  public static Drawable createBlurDrawable(
      @NonNull Context context,
      @NonNull BitmapDrawable blurBitmapDrawable) throws OutOfMemoryError {
    final Point size = DeviceCapabilities.getScreenSize();
    final Resources resource = context.getResources();
    final Bitmap bitmap = ((BitmapDrawable) blurBitmapDrawable.mutate()).getBitmap();

    if (!bitmap.isRecycled()) {
      // cropToScreen always draws into a newly allocated bitmap, so the in-place blur below never
      // touches the wallpaper's own bitmap.
      Bitmap corpBmp = cropToScreen(bitmap, size.x, size.y);

      MBBlurUtil
          .blurBitmap(corpBmp, resource.getInteger(R.integer.theme_all_apps_bg_blur_radius));
      return new BitmapDrawable(resource, corpBmp);
    }
    return null;
  }

  private static Bitmap cropToScreen(Bitmap corpBmp, int screenWidth, int screenHeight) {
    int scaleWidth;
    int scaleHeight;

    // Picks the fitting side by comparing aspect ratios. Example: 1080x3840 on a 1080x1920 screen
    // gives 1.0 < 2.0, so scaleHeight is 1920 and scaleWidth is 1920/3840*1080 = 540.
    if ((float) corpBmp.getWidth() / screenWidth < (float) corpBmp.getHeight() / screenHeight) {
      scaleHeight = Math.min(screenHeight, corpBmp.getHeight());
      scaleWidth = (int) ((float) scaleHeight / corpBmp.getHeight() * corpBmp.getWidth());
    } else {
      scaleWidth = Math.min(screenWidth, corpBmp.getWidth());
      scaleHeight = Math.min(screenHeight, corpBmp.getHeight());
    }

    float scaleX = (float) scaleWidth / corpBmp.getWidth();
    float scaleY = (float) scaleHeight / corpBmp.getHeight();

    Matrix matrix = new Matrix();
    matrix.setScale(scaleX, scaleY, scaleWidth, scaleHeight);
    Bitmap scaledBmp = Bitmap
        .createBitmap(corpBmp, 0, 0, corpBmp.getWidth(), corpBmp.getHeight(), matrix, true);
    scaleWidth = scaledBmp.getWidth();
    scaleHeight = scaledBmp.getHeight();

    // Example: a 1080x1920 screen gives a 540x960 output, a quarter of the pixels, so the blur and
    // its memory cost drop by about four times.
    screenWidth /= 2;
    screenHeight /= 2;
    // shrink to half of screen size
    Bitmap outputBitmap = Bitmap
        .createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas();
    canvas.setBitmap(outputBitmap);
    canvas.drawBitmap(scaledBmp, new Rect(0, 0, scaleWidth, scaleHeight),
        new Rect(0, 0, screenWidth, screenHeight), paint);
    // createBitmap can return the source itself, and this guard keeps the caller's bitmap from
    // being recycled.
    if (scaledBmp != corpBmp && scaledBmp != outputBitmap) {
      RecycleUtils.recycle(scaledBmp);
    }

    return outputBitmap;
  }
}
