/*
 * A process-wide singleton. Each load method marks the id as loading, then on the main thread
 * builds the ad object, stores it as that id's ad (replacing any earlier one), records the
 * listener for that object, and reports success. Getters return the stored ad only when it is of
 * the requested type. Banner views, and native views once populated, are watched so that their
 * first attachment and their clicks reach the load's listener through listenersByAd. Rewarded
 * videos are kept per activity in weak maps. Shared maps are guarded by the instance lock, and
 * listeners are called outside it.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import kk.octopusx.OXAdServer;
import kk.octopusx.OXRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Loads ads by placement id from the ad networks (Google native and DFP banners, Facebook native
 * banners and banner views) and keeps the last ad loaded for each id. Results reach the listener
 * on the main thread, later than the call; an ad's impression (its view shown in a window) and
 * clicks reach the listener of the load that made it.
 */
public class AdLoader {
    /**
     * Created eagerly. The private constructor makes this the only instance, which watch's static
     * listeners rely on.
     */
    private static final AdLoader INSTANCE = new AdLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One ad per id: a later load of the same id replaces the earlier ad. Nothing removes entries,
     * so once any load for an id completes, isLoaded and isAdReady stay true.
     */
    private final Map<String, Object> loadedAds = new HashMap<>();
    /**
     * Holds an id from the load call until its main-thread completion. Because it is a set, two
     * overlapping loads of one id clear the flag when the first one finishes.
     */
    private final Set<String> loadingIds = new HashSet<>();
    /**
     * Keyed by the ad object. Weak keys let an entry go once the ad is replaced in loadedAds and
     * no view still holds it.
     */
    private final Map<Object, AdLoadListener> listenersByAd = new WeakHashMap<>();

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Every hook is an empty default, so a listener overrides only the events it needs.
     */
    public static class AdLoadListener {
        /**
         * This nested class shares its simple name with com.ixvonix.lib.AdLoadListener, so inside
         * AdLoader the plain name means this class and the interface must be written in full.
         */
        public void onLoadSuccess(Object ad) {
        }

        public void onLoadError(String error) {
        }

        public void onShow() {
        }

        public void onClick() {
        }

        public void onOpen() {
        }

        public void onClose() {
        }

        public void onCanceled() {
        }
    }

    /**
     * A native ad for the placement, as loadNativeAd makes it.
     */
    public void loadAd(@NonNull Context context, @NonNull String placement, @Nullable AdLoadListener listener) {
        // Loads with image drawables and AdChoices placement 0.
        loadNativeAd(context, placement, listener, false, 0);
    }

    public void loadAd(@NonNull Context context, @NonNull String placement, @Nullable AdLoadListener listener,
                       boolean returnUrlsForImageAssets) {
        loadNativeAd(context, placement, listener, returnUrlsForImageAssets, 0);
    }

    public synchronized boolean isAdReady(@NonNull String placement) {
        // True as soon as a load for the placement has completed, whatever kind of ad it produced.
        return loadedAds.containsKey(placement);
    }

    /**
     * Shows the placement's loaded ad through the given screen (its intent is started from the
     * context, in a new task when the context is not an activity).
     */
    public void showAd(@NonNull Context context, @NonNull String placement, @NonNull Intent intent) {
        // Without a loaded ad the intent is not started and nothing is reported.
        if (!isAdReady(placement)) {
            return;
        }
        if (!(context instanceof Activity)) {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Weak keys keep a finished activity from staying reachable through these two maps.
     */
    private final Map<Activity, RewardedVideoAdListener> rewardListeners = new WeakHashMap<>();
    private final Map<Activity, String> rewardedAds = new WeakHashMap<>();

    /**
     * The rewarded video of an activity: its events go to the activity's listener.
     */
    public synchronized void setRewardListener(@NonNull Activity activity, @Nullable RewardedVideoAdListener listener) {
        rewardListeners.put(activity, listener);
    }

    public void loadRewardedAd(@NonNull final Activity activity, @NonNull final String placement) {
        // Posted even when called on the main thread, so the loaded event always arrives after
        // this call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener;
                synchronized (AdLoader.this) {
                    // The activity is marked ready before the listener runs, so isRewardedAdReady
                    // is already true inside onRewardedVideoAdLoaded. Loading again only
                    // overwrites the placement.
                    rewardedAds.put(activity, placement);
                    listener = rewardListeners.get(activity);
                }
                // Called outside the lock, so other threads are not blocked while the listener
                // runs.
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public synchronized boolean isRewardedAdReady(@NonNull Activity activity) {
        return rewardedAds.containsKey(activity);
    }

    /**
     * The placeholder video plays at once to its end: opened, started, completed, rewarded, closed.
     * A shown video is used up; the next one must be loaded.
     */
    public void showRewardedAd(@NonNull Activity activity) {
        RewardedVideoAdListener listener;
        synchronized (this) {
            // remove returns null when nothing is loaded, so a second show without a new load does
            // nothing.
            if (rewardedAds.remove(activity) == null) {
                return;
            }
            listener = rewardListeners.get(activity);
        }
        if (listener != null) {
            // All five events run on the calling thread before this method returns, always in this
            // order.
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    /** The placeholder video has no playback to pause. */
    public void pause(@NonNull Activity activity) {
    }

    public void resume(@NonNull Activity activity) {
    }

    public synchronized void destroy(@NonNull Activity activity) {
        // Meant for the activity's teardown: it forgets both the listener and any unshown video.
        rewardListeners.remove(activity);
        rewardedAds.remove(activity);
    }

    /**
     * returnUrlsForImageAssets and adChoicesPlacement are the request's native ad options; the
     * placeholder ads have image drawables and no AdChoices icon, so neither changes them.
     */
    public void loadNativeAd(@NonNull final Context context, @NonNull final String adId, @Nullable AdLoadListener listener,
                             boolean returnUrlsForImageAssets, int adChoicesPlacement) {
        // The context is not read; every call loads, even one for an id that is already loaded.
        load(adId, listener, new AdFactory() {
            @Override
            public Object create() {
                // Every native load produces an app-install ad, which getLoadedNativeAd returns as
                // a NativeAd.
                return new NativeAppInstallAd(context, adId);
            }
        });
    }

    /**
     * preload has no effect; every call loads.
     */
    public void loadNativeBannerAd(@NonNull Context context, @NonNull final String adId, @Nullable AdLoadListener listener,
                                   boolean preload) {
        load(adId, listener, new AdFactory() {
            @Override
            public Object create() {
                return new NativeBannerAd(adId);
            }
        });
    }

    public void loadFbAdView(@NonNull final Context context, @NonNull final String adId, @Nullable AdLoadListener listener,
                             @NonNull final com.facebook.ads.AdSize adSize, boolean preload) {
        load(adId, listener, new AdFactory() {
            @Override
            public Object create() {
                return new AdView(context, adId, adSize);
            }
        });
    }

    public void loadPublisherAdView(@NonNull final Context context, @NonNull final String adId, @Nullable AdLoadListener listener,
                                    @NonNull final AdSize... adSizes) {
        load(adId, listener, new AdFactory() {
            @Override
            public Object create() {
                // Built inside load's posted runnable, so the view is created on the main thread.
                PublisherAdView adView = new PublisherAdView(context);
                adView.setAdUnitId(adId);
                adView.setAdSizes(adSizes);
                return adView;
            }
        });
    }

    @Nullable
    public NativeAd getLoadedNativeAd(@NonNull String adId) {
        // Null both when nothing is loaded and when the id holds a different kind of ad, such as a
        // banner view loaded under the same id.
        return getLoaded(adId, NativeAd.class);
    }

    @Nullable
    public NativeBannerAd getLoadedNativeBannerAd(@NonNull String adId) {
        return getLoaded(adId, NativeBannerAd.class);
    }

    @Nullable
    public PublisherAdView getLoadedPublisherAdView(@NonNull String adId) {
        return getLoaded(adId, PublisherAdView.class);
    }

    @Nullable
    public AdView getLoadedFbAdView(@NonNull String adId) {
        return getLoaded(adId, AdView.class);
    }

    /**
     * All four checks read the same set, so each reports any pending load under the id, of
     * whatever kind.
     */
    public boolean isNativeAdLoading(@NonNull String adId) {
        return isLoading(adId);
    }

    public boolean isNativeBannerAdLoading(@NonNull String adId) {
        return isLoading(adId);
    }

    public boolean isFbAdViewLoading(@NonNull String adId) {
        return isLoading(adId);
    }

    public boolean isPublisherAdViewLoading(@NonNull String adId) {
        return isLoading(adId);
    }

    public synchronized boolean isLoaded(@NonNull String adId) {
        return loadedAds.containsKey(adId);
    }

    /**
     * An OctopusX request: its banner comes from the ad server (the OXAdServer stand-in) to the
     * listener on the main thread.
     */
    public void load(@NonNull Context context, @NonNull final OXRequest request,
                     @NonNull final com.ixvonix.lib.AdLoadListener listener) {
        // Answered once, always with success. This listener is not recorded in listenersByAd, so
        // no impression or click reaches it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new BannerAd(request.type, OXAdServer.WIDTH, OXAdServer.HEIGHT,
                        OXAdServer.creative(request)));
            }
        });
    }

    /** The page at the address, as text (an expanded ad's remote content). */
    public String download(@NonNull URL url) throws IOException {
        // This is blocking network I/O, which Android forbids on the main thread, so it must be
        // called from a background thread.
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The whole body is
            // held in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server uses.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }

    private interface AdFactory {
        Object create();
    }

    private void load(@NonNull final String adId, @Nullable final AdLoadListener listener, @NonNull final AdFactory factory) {
        synchronized (this) {
            // The id is added before posting, so isLoading is true as soon as the load call
            // returns.
            loadingIds.add(adId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The factory runs on the main thread, which the view-building factories need.
                Object ad = factory.create();
                synchronized (AdLoader.this) {
                    loadingIds.remove(adId);
                    // An earlier ad under the id is replaced. Its listener entry stays keyed to
                    // the old object, so its views still report to the old listener.
                    loadedAds.put(adId, ad);
                    if (listener != null) {
                        listenersByAd.put(ad, listener);
                    }
                }
                // Native ads are not views; they are watched when populateAdView binds them to
                // one.
                if (ad instanceof View) {
                    // banner views are shown as they are: their impression and clicks are theirs
                    watch((View) ad, ad);
                }
                if (listener != null) {
                    // Called outside the lock, after the ad is already stored, so getLoaded inside
                    // the callback finds it.
                    listener.onLoadSuccess(ad);
                }
            }
        });
    }

    private synchronized boolean isLoading(@NonNull String adId) {
        return loadingIds.contains(adId);
    }

    @Nullable
    private synchronized <T> T getLoaded(@NonNull String adId, @NonNull Class<T> type) {
        Object ad = loadedAds.get(adId);
        return type.isInstance(ad) ? type.cast(ad) : null;
    }

    @Nullable
    private synchronized AdLoadListener listenerFor(@NonNull Object ad) {
        return listenersByAd.get(ad);
    }

    /**
     * The user closed the ad's screen.
     */
    void onAdClosed(@NonNull Object ad) {
        AdLoadListener listener = listenerFor(ad);
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * The ad's impression is reported when the view first shows in a window, and a click on the
     * view or its call to action opens the ad.
     */
    private static void watch(@NonNull View view, @NonNull final Object ad, View... clickViews) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // A flag per watch call: onShow fires at most once per call, even if the view is
            // detached and attached again. If no listener is found at attach time, the flag stays
            // false and a later attach can still report.
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Looked up on each event rather than captured, so the current entry for the ad is
                // used.
                AdLoadListener listener = INSTANCE.listenerFor(ad);
                if (!shown && listener != null) {
                    shown = true;
                    listener.onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLoadListener listener = INSTANCE.listenerFor(ad);
                if (listener != null) {
                    listener.onClick();
                    // Each tap reports both a click and an open.
                    listener.onOpen();
                }
            }
        };
        // This replaces any click listener set earlier on these views.
        view.setOnClickListener(click);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(click);
        }
    }

    public static void bindAdView(@NonNull NativeAppInstallAd ad, @NonNull NativeAppInstallAdView adView) {
        // All four bind entry points use the same population with adChoicesLeft false.
        populateAdView(ad, adView, false);
    }

    public static void bindAdView(@NonNull NativeContentAd ad, @NonNull NativeContentAdView adView) {
        populateAdView(ad, adView, false);
    }

    public static void bindInstallAdView(@NonNull NativeAppInstallAd ad, @NonNull NativeAppInstallAdView adView) {
        populateAdView(ad, adView, false);
    }

    public static void bindContentAdView(@NonNull NativeContentAd ad, @NonNull NativeContentAdView adView) {
        populateAdView(ad, adView, false);
    }

    /**
     * The layout provides ad_title, ad_desc, ad_cta_btn (TextViews), ad_icon (ImageView) and
     * ad_image (MediaView). adChoicesLeft places the AdChoices icon, which the placeholder ads do
     * not have.
     */
    public static void populateAdView(@NonNull NativeAppInstallAd ad, @NonNull NativeAppInstallAdView adView, boolean adChoicesLeft) {
        bindAssets(adView, ad.getHeadline(), ad.getBody(), ad.getCallToAction());
        // The ad_icon slot is shared: install ads put their icon there, content ads their logo.
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        adView.setNativeAd(ad);
        // The call-to-action view gets the same click handling as the whole ad view.
        watch(adView, ad, adView.getCallToActionView());
    }

    public static void populateAdView(@NonNull NativeContentAd ad, @NonNull NativeContentAdView adView, boolean adChoicesLeft) {
        bindAssets(adView, ad.getHeadline(), ad.getBody(), ad.getCallToAction());
        adView.setLogoView(adView.findViewById(R.id.ad_icon));
        ((ImageView) adView.getLogoView()).setImageDrawable(ad.getLogo().getDrawable());
        adView.setNativeAd(ad);
        watch(adView, ad, adView.getCallToActionView());
    }

    /**
     * A native banner is drawn by the app: its text goes into the container.
     */
    public static void populateAdView(@Nullable NativeBannerAd ad, @NonNull FrameLayout container, boolean adChoicesLeft) {
        if (ad == null) {
            return;
        }
        // Earlier content is removed, so repeated calls show a single label.
        container.removeAllViews();
        TextView label = new TextView(container.getContext());
        label.setText(ad.getAdvertiserName());
        container.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The container itself is watched, because the banner has no view of its own.
        watch(container, ad);
    }

    private static void bindAssets(@NonNull NativeAdView adView, CharSequence headline, CharSequence body, CharSequence callToAction) {
        // The layout must supply these ids with these view types, since the casts below rely on
        // them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_desc));
        adView.setCallToActionView(adView.findViewById(R.id.ad_cta_btn));
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_image));
        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((TextView) adView.getCallToActionView()).setText(callToAction);
    }
}
