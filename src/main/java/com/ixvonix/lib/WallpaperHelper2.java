/*
 * Reads the current device wallpaper as a drawable and applies a theme's wallpaper through
 * WallpaperManager. applyThemeWallpaper loads the theme drawable on an io thread and wraps it in a
 * WallpaperData tagged with a ContentType. Its subscriber then sets a bitmap directly, sends JPEG
 * bytes through setWallpaperFromBytes, or falls back to setDefaultWallpaper. The byte and default
 * paths finish in refreshWallpaperState, which shows a theme toast on the main thread. RxJava
 * Singles move each step between Schedulers.io and the Android main thread.
 */
package com.ixvonix.lib;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.test.launcher.vn.R;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WallpaperHelper2 {

	final static private String TAG = "qb";

	/**
	 * Returns the active live wallpaper's thumbnail when one is set. For an image wallpaper it
	 * first tries to decode the file directly (Nougat and later), then falls back to
	 * WallpaperManager.getDrawable. The result is null when every route fails.
	 */
	public static Drawable getWallpaperDrawable(Context context) {
		WallpaperManager wpm = WallpaperManager.getInstance(context);
		Drawable wallpaperDrawable = null;
		WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();
		Bitmap tmpWallpaperBitmap = null;
		if (wallpaperInfo != null) {
			wallpaperDrawable = wallpaperInfo.loadThumbnail(context.getPackageManager());
		} else {
			// If we have an image wallpaper, we will try to access its file directly.
			if (Versions.ATLEAST_NOUGAT) {
				// Try-with-resources closes the descriptor. FLAG_SYSTEM picks the home-screen
				// wallpaper, and a region covering the full width and height decodes the whole
				// image.
				try (ParcelFileDescriptor wallpaper = wpm.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
					BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(wallpaper.getFileDescriptor(), false);
					BitmapFactory.Options options = new BitmapFactory.Options();
					Rect outer = new Rect(0, 0, decoder.getWidth(), decoder.getHeight());
					tmpWallpaperBitmap = decoder.decodeRegion(outer, options);
					decoder.recycle();
				} catch (IOException| RuntimeException e) {
					Log.e(TAG, "Fetching partial bitmap failed, trying old method", e);
				}catch (OutOfMemoryError e){
					// An OutOfMemoryError is reported to Crashlytics and leaves the bitmap null,
					// so the getDrawable fallback below still runs.
					Crashlytics.logException(e);
				}
			}
			// If anything goes wrong in the block above, we will use
			// the WallpaperManager to get a drawable.
			if (tmpWallpaperBitmap == null) {
				try {
					// A null from getDrawable throws a NullPointerException here, which the
					// RuntimeException catch absorbs, so the method returns null.
					wallpaperDrawable = wpm.getDrawable().getConstantState().newDrawable();
				} catch (RuntimeException e) {
					Log.e(TAG, "Failed to extract the wallpaper drawable", e);
				}catch (OutOfMemoryError e){
					Crashlytics.logException(e);
				}
			}
		}

		// Runs on every route, after any drawable or bitmap has been obtained, so the manager's
		// loaded wallpaper is released before returning.
		wpm.forgetLoadedWallpaper();
		// A decoded file bitmap takes precedence over any drawable found above.
		if (tmpWallpaperBitmap != null) {
			wallpaperDrawable = new BitmapDrawable(context.getResources(), tmpWallpaperBitmap);
		}

		return wallpaperDrawable;
	}

	/**
	 * Fire-and-forget: the caller gets no result, and failures only reach the log in onError.
	 */
	public static void applyThemeWallpaper() {
		Single.fromCallable(new Callable<WallpaperData>() {
			@Override
			public WallpaperData call() throws Exception {
				Context context = LauncherApplication.getInstance();
				Drawable wallpaperDrawable = ThemeManager2.getInstance().getWallpaper(context);
				if (wallpaperDrawable == null) {
					WallpaperData result = new WallpaperData();
					result.payload = null;
					result.type = ContentType.NONE;
					return result;
				}
				// A theme drawable that is not a BitmapDrawable throws here, and Rx routes that to
				// onError.
				Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
				// A null bitmap is still tagged BITMAP; onSuccess sees the null payload and falls
				// through to the default wallpaper.
				if (bitmap == null || !BitmapUtils.isPortrait(bitmap)) {
					WallpaperData result = new WallpaperData();
					result.payload = bitmap;
					result.type = ContentType.BITMAP;
					return result;
				}
				// Portrait bitmaps go through JPEG bytes so that setWallpaperFromBytes can
				// center-crop them to the screen size with Glide.
				byte[] bytes = BitmapUtils.bitmapToJpeg(bitmap);
				WallpaperData result = new WallpaperData();
				result.payload = bytes;
				result.type = ContentType.BYTE_ARY;
				return result;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SingleSubscriber<WallpaperData>() {
					@Override
					public void onSuccess(@NonNull WallpaperData value) {
						boolean useDefault = false;
						if (value.type == ContentType.BYTE_ARY && value.payload != null) {
							setWallpaperFromBytes((byte[]) value.payload);
						} else if (value.type == ContentType.BITMAP && value.payload != null) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(LauncherApplication.getInstance());
							try {
								// Failures are ignored, and this path does not call
								// refreshWallpaperState, so no toast appears.
								wallpaperManager.setBitmap((Bitmap) value.payload);
							} catch (Exception e) {
							}
						} else {
							useDefault = true;
						}
						if (useDefault) {
							setDefaultWallpaper();
						}
					}

					@Override
					public void onError(Throwable error) {
						Log.e(TAG, "Fail to set wallpaper", error);
					}
				});
	}

	/**
	 * Sets the bundled recommended wallpaper, and falls back to clear() if that throws. Because
	 * both failures are swallowed, onSuccess and the refresh run even when nothing was set.
	 */
	public static void setDefaultWallpaper() {
		Single.fromCallable(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				Context context = LauncherApplication.getInstance();
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
				try {
					wallpaperManager.setResource(R.drawable.recommend_wallpaper);
				} catch (Exception e) {
					if (wallpaperManager != null) {
						try {
							wallpaperManager.clear();
						} catch (Exception e2) {
						}
					}
				}
				return null;
			}
		}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleSubscriber<Void>() {
					@Override
					public void onSuccess(@Nullable Void value) {
						refreshWallpaperState();
					}

					@Override
					public void onError(Throwable error) {
						Log.e(TAG, "Fail to set wallpaper", error);
					}
				});
	}

	/**
	 * Glide's into() is started on the main thread, and the decoded bitmap is applied on an io
	 * thread. An empty array never signals the subscriber, so nothing happens. A load failure
	 * calls onError(null), which is ignored, so no refresh follows.
	 */
	private static void setWallpaperFromBytes(@NonNull final byte[] bytes) {
		Single.create(new Single.OnSubscribe<Bitmap>() {
			@Override
			public void call(final SingleSubscriber<? super Bitmap> s) {
				if (bytes.length > 0) {
					Context context = LauncherApplication.getInstance();
					Point screenSize = DeviceCapabilities.getScreenSize();
					Glide.with(context)
							.load(bytes)
							.asBitmap()
							.centerCrop()
							.into(new SimpleTarget<Bitmap>(screenSize.x, screenSize.y) {

								@Override
								public void onResourceReady(Bitmap resource,
																							GlideAnimation<? super Bitmap> glideAnimation) {
									s.onSuccess(resource);
								}

								@Override
								public void onLoadFailed(Exception e, Drawable errorDrawable) {
									s.onError(null);
								}
							});
				}
			}
		}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(Schedulers.io())
				.subscribe(new SingleSubscriber<Bitmap>() {
					@Override
					public void onSuccess(@Nullable Bitmap value) {
						ThemeManager2 themeManager = ThemeManager2.getInstance();
						boolean needSet = true;
						// needSet stays true unless a theme is applied and has a live-wallpaper
						// style. In that case it becomes false only when the current live
						// wallpaper belongs to the applied theme's package, which leaves that live
						// wallpaper in place.
						if (TextUtils.isEmpty(themeManager.getAppliedPackage())
								|| !themeManager.hasLiveWallpaperStyle()) {
							needSet = true;
						} else {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(LauncherApplication.getInstance());
							WallpaperInfo wpi = wallpaperManager.getWallpaperInfo();
							if (wpi != null
									&& TextUtils.equals(wpi.getPackageName(), themeManager.getAppliedPackage())) {
								needSet = false;
							}
						}
						if (needSet) {
							try {
								WallpaperManager.getInstance(LauncherApplication.getInstance()).setBitmap(value);
							} catch (Exception e) {
							}
						}
						// Runs whether or not the bitmap was set.
						refreshWallpaperState();
					}

					@Override
					public void onError(@Nullable Throwable error) {
					}
				});
	}

	/**
	 * Runs on the main thread because showThemeToast creates a Toast. The toast is skipped when
	 * the theme has a live-wallpaper style.
	 */
	private static void refreshWallpaperState() {
		Single.fromCallable(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				boolean dynamicStyle = ThemeManager2.getInstance().hasLiveWallpaperStyle();
				if (!dynamicStyle) {
					WallpaperHelper2.showThemeToast();
				}
				return null;
			}
		}).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleSubscriber<Void>() {
					@Override
					public void onSuccess(Void value) {

					}

					@Override
					public void onError(Throwable error) {

					}
				});
	}

	/**
	 * Names the applied theme using the installed item's title. It falls back to the default-theme
	 * string when no package is applied or no item is found for it.
	 */
	public static void showThemeToast() {
		ThemeManager2 tm = ThemeManager2.getInstance();
		String appliedPackage = tm.getAppliedPackage();
		CharSequence themeName = null;
		if (!TextUtils.isEmpty(appliedPackage)) {
			LocalThemeItem themeItem = InstalledThemeLoader.getThemeItem(LauncherApplication.getInstance(), appliedPackage);
			if (themeItem != null) {
				themeName = themeItem.getTitle();
			}
		}
		String toastText;
		if (themeName == null) {
			toastText = LauncherApplication.getInstance()
					.getResources()
					.getString(R.string.theme_default_enabled);
		} else {
			toastText = LauncherApplication.getInstance()
					.getResources()
					.getString(R.string.theme_enabled, themeName);
		}
		Toast.makeText(LauncherApplication.getInstance(), toastText, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Tells the applyThemeWallpaper subscriber how to cast WallpaperData.payload: byte[] for
	 * BYTE_ARY, Bitmap for BITMAP, nothing for NONE.
	 */
	public enum ContentType {NONE, BYTE_ARY, BITMAP}

	/**
	 * Result holder passed from the io callable to its subscriber. The private constructor means
	 * only the enclosing class can create one.
	 */
	static class WallpaperData {
		ContentType type = ContentType.NONE;
		@Nullable
		Object payload = null;

		private WallpaperData() {}
	}
}
