/*
 * Routes ad requests for each launcher placement to AdLoader, and routes AdLoader's events back to
 * caller-supplied callbacks. Every public load method first registers its LoadAdCallback under the
 * placement's ad id in the shared callbacks map, then posts a Runnable to the main looper. The
 * Runnable reports an ad already in the cache, reports a load already in flight, or asks AdLoader
 * to load. The listener it passes forwards success, failure, show, open, click and close events
 * through the on* dispatchers, which look the callback up by id when the event arrives. The get*
 * methods read AdLoader's cache, picking the provider from ConfigManager settings and falling back
 * to a default placement. Only one callback is kept per id: a later registration replaces the
 * earlier one, and the clear methods remove it so that later events reach nobody.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.concurrent.ConcurrentHashMap;

public class AdHelper {

	/**
	 * Log tag used for every Logger3 message written by this class, including those from the
	 * posted loaders.
	 */
	static final String TAG = "yf";

	// locker
	private static final String AD_ID_LOCKER_BANNER = "YOUR_ADMOB_LOCKER_BANNER_AD_UNIT_ID";
	private static final String AD_ID_LOCKER_FACEBOOK_BANNER = "YOUR_FACEBOOK_LOCKER_BANNER_PLACEMENT_ID";

	// folder
	private static final String AD_ID_FOLDER_BOTTOM = "YOUR_ADMOB_FOLDER_BOTTOM_AD_UNIT_ID";
	private static final String AD_ID_FOLDER_FACEBOOK_BOTTOM = "YOUR_FACEBOOK_FOLDER_BOTTOM_PLACEMENT_ID";
	private static final String AD_ID_FOLDER_BANNER = "YOUR_DFP_FOLDER_BANNER_AD_UNIT_ID";
	private static final String AD_ID_FOLDER_NATIVE = "YOUR_DFP_FOLDER_NATIVE_AD_UNIT_ID";

	// widget
	private static final String AD_ID_WIDGET_RECTANGLE = "YOUR_DFP_WIDGET_RECTANGLE_AD_UNIT_ID";
	private static final String AD_ID_WIDGET_NATIVE = "YOUR_DFP_WIDGET_NATIVE_AD_UNIT_ID";
	private static final String AD_ID_WIDGET_BOTTOM = "YOUR_ADMOB_WIDGET_BOTTOM_AD_UNIT_ID";

	// search bottom
	private static final String AD_ID_SEARCH_BOTTOM = "YOUR_ADMOB_SEARCH_BOTTOM_AD_UNIT_ID";
	private static final String AD_ID_SEARCH_BOTTOM_FACEBOOK = "YOUR_FACEBOOK_SEARCH_BOTTOM_PLACEMENT_ID";
	// lucky box
	private static final String AD_ID_LUCKY_BOX = "YOUR_ADMOB_LUCKY_BOX_AD_UNIT_ID";
	// emoji
	private static final String AD_ID_EMOJI = "YOUR_ADMOB_EMOJI_AD_UNIT_ID";
	// allapps
	private static final String AD_ID_ALLAPPS_BANNER = "YOUR_ADMOB_ALLAPPS_BANNER_AD_UNIT_ID";
	private static final String AD_ID_ALLAPPS_FACEBOOK_BANNER = "YOUR_FACEBOOK_ALLAPPS_BANNER_PLACEMENT_ID";
	// Back Workspace
	private static final String AD_ID_BACK_WORKSPACE = "YOUR_ADMOB_BACK_WORKSPACE_AD_UNIT_ID";

	// displacement wallpaper
	private static final String AD_ID_DISPLACEMENT_WALLPAPER = "YOUR_ADMOB_DISPLACEMENT_WALLPAPER_AD_UNIT_ID";

	// boost widget
	private static final String AD_ID_BOOST_WIDGET_DONE_POPUP = "YOUR_ADMOB_BOOST_WIDGET_DONE_POPUP_AD_UNIT_ID";

	// theme detail
	private static final String AD_ID_THEME_DETAIL = "YOUR_ADMOB_THEME_DETAIL_AD_UNIT_ID";

	/**
	 * Holds one callback per ad id and is shared by every placement. It is concurrent because
	 * registration and removal can happen on any caller's thread while the posted loads read it on
	 * the main thread.
	 */
	private static ConcurrentHashMap<String, LoadAdCallback> callbacks = new ConcurrentHashMap<>();

	/**
	 * 添加一个id->callback的映射, callback为null时不添加
	 */
	private static void addAdCallback(String adId, LoadAdCallback loadAdCallback) {
		// Passing a null callback leaves any callback already registered under the same id in
		// place, so that callback still receives the events for this new request.
		Logger3.logVerbose(TAG, "addAdCallback, adId: " + adId + ", LoadAdCallback: " + loadAdCallback);
		if (loadAdCallback != null) {
			callbacks.put(adId, loadAdCallback);
		}
	}

	private static void removeAdCallback(String adId) {
		Logger3.logVerbose(TAG, "removeAdCallback: " + adId);
		callbacks.remove(adId);
	}

	/**
	 * The lookup happens when the event arrives, not when the request was made. A callback cleared
	 * before the load finishes is never called, and one registered later for the same id receives
	 * the result instead. The ad may be null when AdLoader had nothing cached for the id.
	 */
	private static void onAdSuccess(String adId, Object nativeAd) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdSuccess: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onSuccess(nativeAd);
		}
	}

	/**
	 * A preload result carries no ad object, so a callback that receives this must fetch the ad
	 * later through one of the get* methods.
	 */
	private static void onAdPreloadSuccess(String adId) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdPreloadSuccess: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onPreloadSuccess();
		}
	}

	private static void onAdFail(String adId, Throwable throwable) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerboseError(TAG, "onAdFail: " + adId + ", adCallback: " + adCallback, throwable);
		if (adCallback != null) {
			adCallback.onFail(throwable);
		}
	}

	private static void onAdOpened(String adId) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdOpened: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onOpened();
		}
	}

	private static void onAdClicked(String adId) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdClicked: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onClicked();
		}
	}

	private static void onAdImpression(String adId) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdImpression: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onImpression();
		}
	}

	/**
	 * Unlike the other dispatchers this one is package-visible, so other classes in this package
	 * can forward close events by ad id.
	 */
	static void onAdClosed(String adId) {
		LoadAdCallback adCallback = callbacks.get(adId);
		Logger3.logVerbose(TAG, "onAdClosed: " + adId + ", adCallback: " + adCallback);
		if (adCallback != null) {
			adCallback.onClosed();
		}
	}

	public static void loadLockerBanner(LoadAdCallback loadAdCallback) {
		addAdCallback(AD_ID_LOCKER_BANNER, loadAdCallback);
		// The second argument is the name used in tracking events and logs. The count 1 is passed
		// straight to AdLoader. With preload false, an ad already in AdLoader's cache is delivered
		// through onSuccess at once.
		postNativeAdLoad(AD_ID_LOCKER_BANNER, "locker_banner_ad", 1, false);
	}

	public static void clearLockerBanner() {
		removeAdCallback(AD_ID_LOCKER_BANNER);
	}

	public static void loadLockerBannerFacebook(LoadAdCallback loadAdCallback) {
		addAdCallback(AD_ID_LOCKER_FACEBOOK_BANNER, loadAdCallback);
		postFbNativeBannerLoad(AD_ID_LOCKER_FACEBOOK_BANNER, "locker_banner_ad", false);
	}

	public static void clearLockerBannerFacebook() {
		removeAdCallback(AD_ID_LOCKER_FACEBOOK_BANNER);
	}

	public static void loadFolderBottomAd(LoadAdCallback loadAdCallback, boolean preload) {
		addAdCallback(AD_ID_FOLDER_BOTTOM, loadAdCallback);
		postNativeAdLoad(AD_ID_FOLDER_BOTTOM, "folder_bottom_ad", 1, preload);
	}

	/**
	 * Loads the DFP native id through the native-ad path, so getFolderBottomAd reads it with
	 * getNativeAd when the folder ad type is 3.
	 */
	public static void loadFolderBottomAdDfp(LoadAdCallback loadAdCallback, boolean preload) {
		addAdCallback(AD_ID_FOLDER_NATIVE, loadAdCallback);
		postNativeAdLoad(AD_ID_FOLDER_NATIVE, "folder_bottom_ad", 1, preload);
	}

	/**
	 * Removes only the default folder bottom callback; the DFP native and banner callbacks are
	 * removed by clearFolderBanners.
	 */
	public static void clearFolderBottomAd() {
		removeAdCallback(AD_ID_FOLDER_BOTTOM);
	}


	public static void loadFolderBottomAdFacebook(LoadAdCallback loadAdCallback, boolean preload) {
		addAdCallback(AD_ID_FOLDER_FACEBOOK_BOTTOM, loadAdCallback);
		postFbNativeBannerLoad(AD_ID_FOLDER_FACEBOOK_BOTTOM, "folder_bottom_ad", preload);
	}

	public static void clearFolderBottomAdFacebook() {
		removeAdCallback(AD_ID_FOLDER_FACEBOOK_BOTTOM);
	}

	public static void loadFolderBannerAd(@NonNull LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_FOLDER_BANNER, adLoadCallback);
		// SMART_BANNER is the only size requested for the folder DFP banner.
		postDfpBannerLoad(AD_ID_FOLDER_BANNER, "folder_bottom_ad", preload, AdSize.SMART_BANNER);
	}

	public static void clearFolderBanners() {
		removeAdCallback(AD_ID_FOLDER_BANNER);
		removeAdCallback(AD_ID_FOLDER_NATIVE);
	}

	public static void loadWidgetRectangleAd(@NonNull LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_WIDGET_RECTANGLE, adLoadCallback);
		// The widget rectangle requests the MEDIUM_RECTANGLE size only, and it shares its tracking
		// name with the two widget native placements below.
		postDfpBannerLoad(AD_ID_WIDGET_RECTANGLE, "recommend_panel_top_ad", preload, AdSize.MEDIUM_RECTANGLE);
	}

	public static void loadWidgetNativeAd(LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_WIDGET_NATIVE, adLoadCallback);
		postNativeAdLoad(AD_ID_WIDGET_NATIVE, "recommend_panel_top_ad", 1, preload);
	}

	public static void loadRecommendPanelTopAd(LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_WIDGET_BOTTOM, adLoadCallback);
		postNativeAdLoad(AD_ID_WIDGET_BOTTOM, "recommend_panel_top_ad", 1, preload);
	}

	/**
	 * Clears all three widget placements at once, because they share one tracking name and one
	 * panel.
	 */
	public static void clearRecommendPanelTopAds() {
		removeAdCallback(AD_ID_WIDGET_BOTTOM);
		removeAdCallback(AD_ID_WIDGET_RECTANGLE);
		removeAdCallback(AD_ID_WIDGET_NATIVE);
	}


	public static void loadSearchPageBottomAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_SEARCH_BOTTOM, adLoadCallback);
		postNativeAdLoad(AD_ID_SEARCH_BOTTOM, "search_page_bottom_ad", 1, false);
	}

	public static void clearSearchPageBottomAd() {
		removeAdCallback(AD_ID_SEARCH_BOTTOM);
	}

	/**
	 * Uses the same id as loadSearchPageBottomAd, so calling both keeps only the last callback.
	 * Either clear method removes whichever callback is registered at that moment.
	 */
	public static void loadSearchPageBottomAdSecond(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_SEARCH_BOTTOM, adLoadCallback);
		postNativeAdLoad(AD_ID_SEARCH_BOTTOM, "search_page_bottom_ad", 1, false);
	}

	public static void clearSearchPageBottomAdSecond() {
		removeAdCallback(AD_ID_SEARCH_BOTTOM);
	}

	public static void loadSearchPageBottomFbAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_SEARCH_BOTTOM_FACEBOOK, adLoadCallback);
		postFbNativeBannerLoad(AD_ID_SEARCH_BOTTOM_FACEBOOK, "search_page_bottom_ad", false);
	}

	public static void clearSearchPageBottomFbAd() {
		removeAdCallback(AD_ID_SEARCH_BOTTOM_FACEBOOK);
	}

	public static void loadLuckyBoxAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_LUCKY_BOX, adLoadCallback);
		// This is a preload with count 3: the callback receives onPreloadSuccess and no ad, and
		// the ad must be read from AdLoader's cache afterwards.
		postNativeAdLoad(AD_ID_LUCKY_BOX, "lucky_box_ad", 3, true);
	}

	public static void clearLuckyBoxAd() {
		removeAdCallback(AD_ID_LUCKY_BOX);
	}

	public static void loadEmojiAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_EMOJI, adLoadCallback);
		postNativeAdLoad(AD_ID_EMOJI, "emoji_ad", 3, true);
	}

	public static void clearEmojiAd() {
		removeAdCallback(AD_ID_EMOJI);
	}

	/**
	 * Generic entry point for an id and tracking name supplied by the caller. It always preloads
	 * with count 3, so the callback never receives onSuccess, and the caller should pair it with
	 * clearAd on the same id.
	 */
	public static void loadAdWithId(LoadAdCallback adLoadCallback, String adId, String adName) {
		addAdCallback(adId, adLoadCallback);
		postNativeAdLoad(adId, adName, 3, true);
	}


    public static void clearAd(String adId) {
        removeAdCallback(adId);
    }

	public static void loadAllAppsBannerAd(LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_ALLAPPS_BANNER, adLoadCallback);
		// Unlike most preload callers, the all-apps banner lets the caller choose between preload
		// and direct delivery, and it passes count 3.
		postNativeAdLoad(AD_ID_ALLAPPS_BANNER, "allapps_banner_ad", 3, preload);
	}

	public static void clearAllAppsBannerAd() {
		removeAdCallback(AD_ID_ALLAPPS_BANNER);
	}

	public static void loadAllAppsBannerFbAd(LoadAdCallback adLoadCallback, boolean preload) {
		addAdCallback(AD_ID_ALLAPPS_FACEBOOK_BANNER, adLoadCallback);
		postFbNativeBannerLoad(AD_ID_ALLAPPS_FACEBOOK_BANNER, "allapps_banner_ad", preload);
	}

	public static void clearAllAppsBannerFbAd() {
		removeAdCallback(AD_ID_ALLAPPS_FACEBOOK_BANNER);
	}


	/**
	 * The back-workspace, displacement-wallpaper, boost-popup and theme-detail placements are
	 * always preloaded; of these, only the boost popup has a getter in this class.
	 */
	public static void loadBackWorkspaceAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_BACK_WORKSPACE, adLoadCallback);
		postNativeAdLoad(AD_ID_BACK_WORKSPACE, "back_workspace_from_all_apps_ad", 3, true);
	}

	public static void loadDisplacementWallpaperAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_DISPLACEMENT_WALLPAPER, adLoadCallback);
		postNativeAdLoad(AD_ID_DISPLACEMENT_WALLPAPER, "displacement_wallpaper_ad", 3, true);
	}

	public static void loadBoostWidgetDonePopupAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_BOOST_WIDGET_DONE_POPUP, adLoadCallback);
		postNativeAdLoad(AD_ID_BOOST_WIDGET_DONE_POPUP, "boost_widget_done_popup_ad", 1, true);
	}

	public static void loadThemeDetailAd(LoadAdCallback adLoadCallback) {
		addAdCallback(AD_ID_THEME_DETAIL, adLoadCallback);
		// Theme detail passes a count of 0 to AdLoader, unlike the 1 or 3 used elsewhere.
		postNativeAdLoad(AD_ID_THEME_DETAIL, "theme_detail_ad", 0, true);
	}


	public static void clearBackWorkspaceAd() {
		removeAdCallback(AD_ID_BACK_WORKSPACE);
	}

	public static void clearDisplacementWallpaperAd() {
		removeAdCallback(AD_ID_DISPLACEMENT_WALLPAPER);
	}

	public static void clearBoostWidgetDonePopupAd() {
		removeAdCallback(AD_ID_BOOST_WIDGET_DONE_POPUP);
	}

	@Nullable
	public static Object getBoostWidgetDonePopupAd() {
		// Returns the cached native ad for the boost popup, or null if AdLoader holds none; this
		// call never starts a load.
		return getNativeAd(AD_ID_BOOST_WIDGET_DONE_POPUP);
	}

	/**
	 * Returns different types depending on the configuration, so callers must check the type with
	 * instanceof. Example: with type 2 and no DFP banner cached, result stays null and the default
	 * native folder ad is returned. Any type other than 1 to 3 goes straight to that default.
	 */
	@Nullable
	public static Object getFolderBottomAd() {
		Object result = null;
		int type = ConfigManager.getInstance().getFolderAdType();
		if (type == 1) {
			result = getNativeBannerAd(AD_ID_FOLDER_FACEBOOK_BOTTOM);
		} else if (type == 2) {
			result = getPublisherAdView(AD_ID_FOLDER_BANNER);
		} else if (type == 3) {
			result = getNativeAd(AD_ID_FOLDER_NATIVE);
		}
		if (result == null) {
			result = getNativeAd(AD_ID_FOLDER_BOTTOM);
		}
		return result;
	}

	@Nullable
	public static Object getLockerBannerAd() {
		Object result = null;
		// The Facebook banner is consulted only when the config enables it. If it is disabled, or
		// enabled but not loaded yet, the default native banner is used instead.
		if (ConfigManager.getInstance().isEnableLockerBannerFbAd()) {
			result = getNativeBannerAd(AD_ID_LOCKER_FACEBOOK_BANNER);
		}
		if (result == null) {
			result = getNativeAd(AD_ID_LOCKER_BANNER);
		}
		return result;
	}

	@Nullable
	public static Object getSearchPageBottomAd() {
		Object result = null;
		// Same choice as for the locker banner: the Facebook ad is used only if it is enabled and
		// already cached, and otherwise the native ad is returned.
		if (ConfigManager.getInstance().isEnableSearchBannerFbAd()) {
			result = getNativeBannerAd(AD_ID_SEARCH_BOTTOM_FACEBOOK);
		}
		if (result == null) {
			result = getNativeAd(AD_ID_SEARCH_BOTTOM);
		}
		return result;
	}

	/**
	 * These three helpers only read AdLoader's cache and return null when nothing is loaded for
	 * the id; they never trigger a request.
	 */
	@Nullable
	private static NativeAd getNativeAd(@NonNull String adId) {
		return AdLoader.getInstance().getLoadedNativeAd(adId);
	}

	@Nullable
	private static NativeBannerAd getNativeBannerAd(@NonNull String adId) {
		return AdLoader.getInstance().getLoadedNativeBannerAd(adId);
	}

	@Nullable
	private static PublisherAdView getPublisherAdView(@NonNull String adId) {
		return AdLoader.getInstance().getLoadedPublisherAdView(adId);
	}


	/**
	 * Destroys whatever AdLoader currently caches for the folder ids. It does not remove the
	 * registered callbacks, so a clear method is still needed to stop events.
	 */
	public static void destroyFolderBottomAds() {
		NativeBannerAd nativeBannerAd = getNativeBannerAd(AD_ID_FOLDER_FACEBOOK_BOTTOM);
		if (nativeBannerAd != null) {
			nativeBannerAd.destroy();
		}
		NativeAd nativeAd = getNativeAd(AD_ID_FOLDER_BOTTOM);
		// A NativeAd is destroyed only if it is an app-install or content ad; any other NativeAd
		// subtype is left alone.
		if (nativeAd instanceof NativeAppInstallAd) {
			((NativeAppInstallAd) nativeAd).destroy();
		} else if (nativeAd instanceof NativeContentAd) {
			((NativeContentAd) nativeAd).destroy();
		}
		PublisherAdView publisherAdView = getPublisherAdView(AD_ID_FOLDER_BANNER);
		if (publisherAdView != null) {
			publisherAdView.destroy();
		}
		publisherAdView = getPublisherAdView(AD_ID_FOLDER_NATIVE);
		if (publisherAdView != null) {
			publisherAdView.destroy();
		}
	}

	/**
	 * All methods are empty defaults, so a caller overrides only the events it cares about. A
	 * non-preload load ends in onSuccess or onFail, and a preload ends in onPreloadSuccess or
	 * onFail. Impression, click, open and close come later as the user interacts with the ad.
	 */
	public static class LoadAdCallback {
		public void onSuccess(Object result) {

		}

		public void onFail(Throwable throwable) {

		}

		public void onImpression() {

		}

		public void onClicked() {

		}

		public void onPreloadSuccess() {

		}

		public void onOpened() {

		}

		public void onClosed() {

		}
	}

	/**
	 * 在主线程加载原生广告, 结果回调给addAdCallback时注册的callback
	 *
	 * @param adId native ad id
	 */
	private static void postNativeAdLoad(String adId, @NonNull final String adName, int time, final boolean preload) {
		// Posting to the main looper means the cache check and the load always run on the main
		// thread. Even a caller already on the main thread gets its callback later, never from
		// inside the load call.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				NativeAd nativeAd = null;
				boolean loading = false; // 如果已经在loading中了
				// A preload checks only whether a load is already in flight and never reads the
				// cache here. A direct load checks only the cache and never checks the in-flight
				// state. So a preload with an ad already cached still asks AdLoader to load.
				if (preload) {
					loading = AdLoader.getInstance().isNativeAdLoading(adId);
				} else {
					nativeAd = AdLoader.getInstance().getLoadedNativeAd(adId);
				}
				if (nativeAd != null) {
					onLoaded(nativeAd);
				} else if (loading) {
					// Reached only when preloading, so a load still in flight is reported as
					// onPreloadSuccess before the ad is actually ready.
					onLoaded(null);
				} else {
					// The trailing false and the count are passed through to AdLoader unchanged;
					// this class does not read them.
					AdLoader.getInstance().loadNativeAd(LauncherApplication.getInstance(), adId, new AdLoader.AdLoadListener() {
						@Override
						public void onLoadSuccess(Object ad) {
							// The ad argument is ignored; a direct load re-reads AdLoader's cache
							// by id, while a preload passes null because preload callbacks carry
							// no ad.
							NativeAd nativeAd = preload ? null : AdLoader.getInstance().getLoadedNativeAd(adId);
							onLoaded(nativeAd);

						}

						@Override
						public void onLoadError(String error) {
							// The error string is wrapped in a RuntimeException so that
							// LoadAdCallback.onFail always receives a Throwable.
							onLoadFailed(new RuntimeException(error));
						}

						@Override
						public void onClose() {
							onAdClosed(adId);
						}

						@Override
						public void onOpen() {
							onAdOpened(adId);
							// The open event is tracked as a "click", while onClick below only
							// notifies the callback and records no tracking event.
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "click", null);
						}

						@Override
						public void onShow() {
							onAdImpression(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "show", null);
						}

						@Override
						public void onClick() {
							onAdClicked(adId);
						}

						// A cancelled load is not reported, so the callback receives neither
						// success nor failure in that case.
						@Override
						public void onCanceled() {
						}
					}, false, time);
				}
			}

			// Chooses which dispatcher to call from the preload flag captured when the load was
			// posted; the ad is used only for the non-preload path and the log.
			private void onLoaded(@Nullable Object nativeAd) {
				if (preload) {
					onAdPreloadSuccess(adId);
					Logger3.logVerbose(TAG, "[Debug] preload Ad(" + adName + ") loaded, " + nativeAd);
				} else {
					onAdSuccess(adId, nativeAd);
					Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") loaded, " + nativeAd);
				}
			}

			private void onLoadFailed(Throwable error) {
				onAdFail(adId, error);
				Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") load fail");
			}
		});
	}

	/**
	 * Follows the same cache, in-flight and load steps as postNativeAdLoad, but for a Facebook
	 * AdView, using AdLoader's AdView cache and loading state.
	 */
	private static void postFbAdViewLoad(String adId, @NonNull final String adName, final boolean preload) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdView adView = null;
				boolean loading = false; // 如果已经在loading中了
				if (preload) {
					loading = AdLoader.getInstance().isFbAdViewLoading(adId);
				} else {
					adView = AdLoader.getInstance().getLoadedFbAdView(adId);
				}
				if (adView != null) {
					onLoaded(adView);
				} else if (loading) {
					onLoaded(null);
				} else {
					AdLoader.getInstance().loadFbAdView(LauncherApplication.getInstance(), adId, new AdLoader.AdLoadListener() {
						@Override
						public void onLoadSuccess(Object ad) {
							AdView adView = preload ? null : AdLoader.getInstance().getLoadedFbAdView(adId);
							onLoaded(adView);
						}

						@Override
						public void onLoadError(String error) {
							onLoadFailed(new RuntimeException(error));
						}

						@Override
						public void onClose() {
							onAdClosed(adId);
						}

						@Override
						public void onOpen() {
							onAdOpened(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "click", null);
						}

						@Override
						public void onShow() {
							onAdImpression(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "show", null);
						}

						@Override
						public void onClick() {
							onAdClicked(adId);
						}

						@Override
						public void onCanceled() {
						}
					}, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, false);
				}
			}

			private void onLoaded(@Nullable Object nativeAd) {
				if (preload) {
					onAdPreloadSuccess(adId);
					Logger3.logVerbose(TAG, "[Debug] preload Ad(" + adName + ") loaded, " + nativeAd);
				} else {
					onAdSuccess(adId, nativeAd);
					Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") loaded, " + nativeAd);
				}
			}

			private void onLoadFailed(Throwable error) {
				onAdFail(adId, error);
				Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") load fail");
			}
		});
	}

	/**
	 * Follows the same flow for Facebook native banner ads. The result read back from the cache is
	 * the same NativeBannerAd that getNativeBannerAd returns.
	 */
	private static void postFbNativeBannerLoad(String adId, @NonNull final String adName, final boolean preload) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				NativeBannerAd nativeBannerAd = null;
				boolean loading = false; // 如果已经在loading中了
				if (preload) {
					loading = AdLoader.getInstance().isNativeBannerAdLoading(adId);
				} else {
					nativeBannerAd = AdLoader.getInstance().getLoadedNativeBannerAd(adId);
				}
				if (nativeBannerAd != null) {
					onLoaded(nativeBannerAd);
				} else if (loading) {
					onLoaded(null);
				} else {
					AdLoader.getInstance().loadNativeBannerAd(LauncherApplication.getInstance(), adId, new AdLoader.AdLoadListener() {
						@Override
						public void onLoadSuccess(Object ad) {
							NativeBannerAd nativeBannerAd = preload ? null : AdLoader.getInstance().getLoadedNativeBannerAd(adId);
							onLoaded(nativeBannerAd);
						}

						@Override
						public void onLoadError(String error) {
							onLoadFailed(new RuntimeException(error));
						}

						@Override
						public void onClose() {
							onAdClosed(adId);
						}

						@Override
						public void onOpen() {
							onAdOpened(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "click", null);
						}

						@Override
						public void onShow() {
							onAdImpression(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "show", null);
						}

						@Override
						public void onClick() {
							onAdClicked(adId);
						}

						@Override
						public void onCanceled() {
						}
					}, false);
				}
			}

			private void onLoaded(@Nullable Object nativeAd) {
				if (preload) {
					onAdPreloadSuccess(adId);
					// These log lines name the Facebook native banner, which separates them from
					// the other loaders that share the same tag.
					Logger3.logVerbose(TAG, "[Debug] preload Fb Native Banner Ad(" + adName + ") loaded, " + nativeAd);
				} else {
					onAdSuccess(adId, nativeAd);
					Logger3.logVerbose(TAG, "[Debug] Fb Native Banner Ad(" + adName + ") loaded, " + nativeAd);
				}
			}

			private void onLoadFailed(Throwable error) {
				onAdFail(adId, error);
				Logger3.logVerbose(TAG, "[Debug] Fb Native Banner Ad(" + adName + ") load fail");
			}
		});
	}

	/**
	 * Follows the same flow for DFP PublisherAdView banners; every size given in adSizes is
	 * forwarded to AdLoader as one request.
	 */
	private static void postDfpBannerLoad(@NonNull String adId, @NonNull String adName, final boolean preload, @NonNull AdSize... adSizes) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				PublisherAdView dfpAdView = null;
				boolean loading = false; // 如果已经在loading中了
				if (preload) {
					// The in-flight check and the cache read use the PublisherAdView state, which
					// is separate from native-ad state, even for the same id.
					loading = AdLoader.getInstance().isPublisherAdViewLoading(adId);
				} else {
					dfpAdView = AdLoader.getInstance().getLoadedPublisherAdView(adId);
				}
				if (dfpAdView != null) {
					onLoaded(dfpAdView);
				} else if (loading) {
					onLoaded(null);
				} else {
					AdLoader.getInstance().loadPublisherAdView(LauncherApplication.getInstance(), adId, new AdLoader.AdLoadListener() {
						@Override
						public void onLoadSuccess(Object ad) {
							PublisherAdView dfpAdView = preload ? null : AdLoader.getInstance().getLoadedPublisherAdView(adId);
							onLoaded(dfpAdView);
						}

						@Override
						public void onLoadError(String error) {
							onLoadFailed(new RuntimeException(error));
						}

						@Override
						public void onClose() {
							onAdClosed(adId);
						}

						@Override
						public void onOpen() {
							onAdOpened(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "click", null);
						}

						@Override
						public void onShow() {
							onAdImpression(adId);
							LauncherTracker.trackEvent(LauncherApplication.getInstance(), "ad", adName, "show", null);
						}

						@Override
						public void onClick() {
							onAdClicked(adId);
						}

						@Override
						public void onCanceled() {
						}
					}, adSizes);
				}
			}

			private void onLoaded(@Nullable Object nativeAd) {
				if (preload) {
					onAdPreloadSuccess(adId);
					Logger3.logVerbose(TAG, "[Debug] preload Ad(" + adName + ") loaded, " + nativeAd);
				} else {
					onAdSuccess(adId, nativeAd);
					Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") loaded, " + nativeAd);
				}
			}

			private void onLoadFailed(Throwable error) {
				onAdFail(adId, error);
				Logger3.logVerbose(TAG, "[Debug] Ad(" + adName + ") load fail");
			}
		});
	}
}
