/*
 * Shows the detail page for one themed item, with an apply/download button and, when ads are on, a
 * native ad slot. onCreate chooses the ad or plain layout, reads the source and push extras from
 * the launching Intent, and wires the views. Subclasses then call setItem or setupItemView, which
 * set the button's ButtonAction tag from whether the item's package is installed. That tag decides
 * which DetailListener callback onClick fires and what onResume reports. onPostCreate first tries
 * a cached native ad and, if none with a headline is available, posts a single delayed network
 * load through AdLoader.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Designer;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.widget.SwipeBackLayout;

import im.amomo.loading.LoadingIndicatorView;

/**
 * T is the type of data handed to onDataLoaded. The activity is its own click listener for
 * downloadButton and, when shown, designerLayout.
 */
public abstract class BaseDetailActivity<T> extends BaseRetrofitActivity implements View.OnClickListener {

    /**
     * Stored as the tag of downloadButton: APPLY when the item's package is installed, DOWNLOAD
     * otherwise.
     */
    public enum ButtonAction {
        APPLY,
        DOWNLOAD
    }

    /**
     * Reported to every DetailListener callback through getThemeType.
     */
    public enum ThemeType {
        LAUNCHER,
        FONT,
        LOCKER,
        WALLPAPER,
        THEME
    }

    /**
     * Obtained from LibConfig.getInterstitialListener() at each call site, and skipped when that
     * returns null. onDetailShown is fired from onResume, onDetailHidden from onPause, and the
     * other two from onClick.
     */
    public interface DetailListener {

        /**
         * @param themeType   主题类型
         * @param theme       主题id、名字等
         * @param buttonState 按钮状态，用来显示应用还是下载
         */
        void onDetailShown(@NonNull ThemeType themeType, @Nullable String theme, @NonNull ButtonAction buttonState);

        /**
         * 当activity不可见时调用
         *
         * @param themeType 主题类型
         * @param theme     主题内容
         */
        void onDetailHidden(@NonNull ThemeType themeType, @Nullable String theme);

        /**
         * Called when a clicked view is not in the apply state
         */
        void onDetailDismissed(@NonNull ThemeType themeType, @Nullable String themeName);

        /**
         * Called when the detail page is finished because the user clicked apply
         */
        void onDetailFinished(@NonNull ThemeType themeType, @Nullable String themeName);

    }

    /**
     * Never assigned in this class, so it stays 0. It is both the push type written by
     * putSourceExtras and the default onCreate uses when "key_push" is absent.
     */
    private static int defaultPush;

    /**
     * Read from the "key_source" extra; replaced by "unknown" when missing or empty.
     */
    protected String sourceName;
    protected int pushType;
    protected Bundle extras;

    private CoordinatorLayout rootLayout;
    private View container, infoLayout;

    protected String itemName;
    private NativeAdView adView;

    /**
     * Holds the last ad displayed or loaded, including a loaded ad whose headline was empty, so
     * that onDestroy can destroy it.
     */
    private NativeAd nativeAd;
    @Nullable
    private RatioImageView2 previewImage;
    private @Nullable
    View designerLayout;
    private @Nullable
    AppCompatImageView avatarImage;
    private @Nullable
    AppCompatTextView authorText;
    protected AppCompatButton downloadButton;
    private FrameLayout adContainer;
    private LoadingIndicatorView loadingIndicator;
    /**
     * Set the first time scheduleAdRetry runs and never cleared, so at most one delayed load is
     * posted per activity instance.
     */
    private boolean adRequested = false;
    /**
     * Becomes true only when the user is not ad-free, AppConfig.ENABLE_ADS is false and the
     * privacy URL is non-empty. It selects the ad layout and gates loadNativeAd.
     */
    private boolean showAd = false;

    /**
     * Posted by scheduleAdRetry and removed in onDestroy. It passes LibConfig.getPrivacyUrl() to
     * loadAd as the ad id.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = getApplicationContext();
            loadAd(context, LibConfig.getPrivacyUrl());
        }
    };

    /**
     * Uses defaultPush, the same value onCreate falls back to, so a launch built here reads back
     * the same push type as a launch with no push extra.
     */
    protected static void putSourceExtras(@NonNull Intent intent, String sourceName) {
        putPushExtras(intent, sourceName, BaseDetailActivity.defaultPush);
    }

    /**
     * The keys "key_source" and "key_push" must match the ones read in onCreate.
     */
    protected static void putPushExtras(@NonNull Intent intent, String sourceName, int pushType) {
        intent.putExtra("key_source", sourceName);
        intent.putExtra("key_push", pushType);
    }

    /**
     * The Item is stored under "key_item"; this class writes that key but never reads it.
     */
    protected static void putItemExtras(@NonNull Intent intent, @NonNull Item item, String sourceName) {
        intent.putExtra("key_item", item);
        putSourceExtras(intent, sourceName);
    }

    protected static void putItemPushExtras(@NonNull Intent intent, @NonNull Item item, String sourceName, int pushType) {
        intent.putExtra("key_item", item);
        putPushExtras(intent, sourceName, pushType);
    }

    /**
     * The layout must contain layout_main, btn_back, button_download, ad_container and loading,
     * because they are used without null checks. image_preview, layout_designer, image_avatar and
     * text_author may be absent.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_base_category_item_detail;
    }

    /**
     * Used instead of getLayoutId when showAd is true; it has the same id requirements.
     */
    @LayoutRes
    protected int getAdLayoutId() {
        return R.layout.activity_base_category_item_detail_admob;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Orientation is locked to portrait on every API level except 26 (O), and this is done
        // before super.onCreate.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Example: not ad-free, ENABLE_ADS false and a non-empty privacy URL give showAd true and
        // the ad layout. If ENABLE_ADS is true or the user is ad-free, showAd stays false and the
        // plain layout is used.
        boolean adFree = AdManager.getInstance(getApplicationContext()).isAdFree();
        if (!adFree) {
            boolean enabled = AppConfig.ENABLE_ADS;
            if (!enabled) {
                showAd = !TextUtils.isEmpty(LibConfig.getPrivacyUrl());
            }
        }
        if (showAd) {
            setContentView(getAdLayoutId());
        } else {
            setContentView(getLayoutId());
        }
        sourceName = getIntent().getStringExtra("key_source");
        // A missing "key_push" gives defaultPush (0).
        pushType = getIntent().getIntExtra("key_push", defaultPush);
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "unknown";
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_main);
        container = findViewById(R.id.container);
        infoLayout = findViewById(R.id.layout_info);
        View backButton = findViewById(R.id.btn_back);
        previewImage = (RatioImageView2) findViewById(R.id.image_preview);
        if (previewImage != null) {
            // The preview view is hidden when a subclass disables previews; setupItemView then
            // skips loading it too.
            previewImage.setVisibility(isPreviewEnabled() ? View.VISIBLE : View.GONE);
        }
        designerLayout = findViewById(R.id.layout_designer);
        avatarImage = (AppCompatImageView) findViewById(R.id.image_avatar);
        authorText = (AppCompatTextView) findViewById(R.id.text_author);
        downloadButton = (AppCompatButton) findViewById(R.id.button_download);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        loadingIndicator = (LoadingIndicatorView) findViewById(R.id.loading);

        // Swipe-to-dismiss is dragged from the top edge.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        downloadButton.setOnClickListener(this);
        // Clicks on the designer row reach onClick. The row carries no ButtonAction tag, so it is
        // treated as DOWNLOAD and fires onDetailDismissed.
        if (isDesignerVisible()) {
            if (designerLayout != null) {
                designerLayout.setVisibility(View.VISIBLE);
                designerLayout.setOnClickListener(this);
            }
        } else if (designerLayout != null) {
            designerLayout.setVisibility(View.GONE);
        }
        // Routed through onBackPressed so that offline mode gets the animated exit.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DetailListener listener = LibConfig.getInterstitialListener();
        if (listener != null) {
            // Runs on every resume, using the button tag as it is then. Before setItem or
            // setupItemView runs, the tag is null, which reads as DOWNLOAD.
            listener.onDetailShown(getThemeType(), getItemId(), getButtonAction(downloadButton));
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed and the pending retry removed only when ENABLE_ADS is false, the
        // only case in which showAd can be true. An exception from destroy is printed and teardown
        // continues.
        boolean enabled = AppConfig.ENABLE_ADS;
        if (!enabled) {
            try {
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else if (nativeAd instanceof NativeContentAd) {
                    ((NativeContentAd) nativeAd).destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            removeCallbacks(loadAdRunnable);
        }
        loadingIndicator.setVisibility(View.GONE);

        super.onDestroy();
    }

    /**
     * Returns the CoordinatorLayout found in onCreate; it is null if that id is absent.
     */
    @Nullable
    @Override
    public View getContentView() {
        return rootLayout;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so every view field is already bound here.
        super.onPostCreate(savedInstanceState);
        // if in offline mode, play with slide in animation
        if (LibConfig.isOfflineMode()) {
            playSlideInAnimation();
        }

        // Ad-free users get the container hidden. Otherwise loading is skipped entirely when
        // AppConfig.DEBUG is true.
        boolean adFree = AdManager.getInstance(getApplicationContext()).isAdFree();
        if (adFree) {
            adContainer.setVisibility(View.GONE);
        } else {
            boolean testMode = AppConfig.DEBUG;
            if (!testMode) {
                loadNativeAd();
            }
        }
    }

    /**
     * Shows the spinner, then tries the ad cached by AdManager. Only an app-install or content ad
     * with a non-empty headline is displayed. Anything else reports a miss and falls back to one
     * delayed network load.
     */
    private void loadNativeAd() {
        // loading ad infos
        loadingIndicator.setVisibility(View.VISIBLE);
        if (showAd) {
            NativeAd ad = AdManager.getInstance(getApplicationContext()).getNativeAd();
            // Starts true, so a null ad or another NativeAd subtype counts as missing. Example: a
            // NativeContentAd with headline "" leaves it true, which calls onAdMissed and then
            // scheduleAdRetry.
            boolean isEmpty = true;
            if (ad != null) {
                nativeAd = ad;
                if (ad instanceof NativeAppInstallAd) {
                    isEmpty = TextUtils.isEmpty(((NativeAppInstallAd) ad).getHeadline());
                    if (!isEmpty) {
                        //show the ad
                        adView = createAppInstallAdView((NativeAppInstallAd) ad);
                    }
                } else if (ad instanceof NativeContentAd) {
                    isEmpty = TextUtils.isEmpty(((NativeContentAd) ad).getHeadline());
                    if (!isEmpty) {
                        //show the ad
                        adView = createContentAdView((NativeContentAd) ad);
                    }
                }
                if (!isEmpty) {
                    loadingIndicator.setVisibility(View.GONE);
                    // Index 0 places the ad first in the FrameLayout, so any children already
                    // there draw above it.
                    adContainer.addView(adView, 0);
                    AdManager.getInstance(LibInitializer.getContext()).onAdShown();
                }
            }
            if (isEmpty) {
                AdManager.getInstance(LibInitializer.getContext()).onAdMissed();
                scheduleAdRetry();
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * One-shot: the flag is set before posting, and the load runs 100 ms later on the activity's
     * handler via loadAdRunnable.
     */
    private void scheduleAdRetry() {
        if (!adRequested) {
            adRequested = true;
            postDelayed(loadAdRunnable, 100L);
        }
    }

    /**
     * The id is the privacy URL supplied by loadAdRunnable, and nothing is requested when
     * AdManager reports the load is not allowed. On success the ad is used only if AdLoader says
     * it is ready for this id.
     */
    private void loadAd(Context context, final String id) {
        if (!AdManager.getInstance(getApplicationContext()).canLoadAd()) {
            return;
        }
        AdLoader.getInstance().loadAd(context, id, new AdLoader.AdLoadListener() {
            @Override
            public void onLoadSuccess(Object ad) {
                // When the ad is not ready, the callback does nothing, and neither the spinner nor
                // the ad listener is touched.
                if (AdLoader.getInstance().isAdReady(id)) {

                    NativeAd ad2 = AdLoader.getInstance().getLoadedNativeAd(id);
                    if (ad2 instanceof NativeAppInstallAd) {
                        NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad2;
                        // Kept even when the headline is empty so that onDestroy still destroys
                        // it. The view is only added when a headline exists.
                        nativeAd = appInstallAd;
                        if (TextUtils.isEmpty(appInstallAd.getHeadline())) {
                            //onAppInstallAdLoaded called, but no title to show
                            loadingIndicator.setVisibility(View.GONE);
                            Logger.logError(new Exception("onAppInstallAdLoaded! no title!"));
                        } else {
                            //show the ad
                            adView = createAppInstallAdView(appInstallAd);
                            loadingIndicator.setVisibility(View.GONE);
                            adContainer.addView(adView, 0);
                            AdManager.getInstance(LibInitializer.getContext()).onAdShown();
                        }
                    } else if (ad2 instanceof NativeContentAd) {
                        NativeContentAd contentAd = (NativeContentAd) ad2;
                        nativeAd = contentAd;
                        if (TextUtils.isEmpty(contentAd.getHeadline())) {
                            //onContentAdLoaded called, but no title to show
                            loadingIndicator.setVisibility(View.GONE);
                            Logger.logError(new Exception("onContentAdLoaded! no title!"));
                        } else {
                            //show the ad
                            adView = createContentAdView(contentAd);
                            loadingIndicator.setVisibility(View.GONE);
                            adContainer.addView(adView, 0);
                            AdManager.getInstance(LibInitializer.getContext()).onAdShown();
                        }
                    }

                    // Fires whenever the ad was ready, even if nothing was shown because the
                    // headline was empty.
                    if (getAdListener() != null) {
                        getAdListener().onAdLoaded();
                    }
                }
            }

            @Override
            public void onLoadError(String errorCode) {
                loadingIndicator.setVisibility(View.GONE);
                Logger.logError(new Exception("onAdFailedToLoad! errorCode: " + errorCode));

                if (getAdListener() != null) {
                    getAdListener().onAdFailedToLoad("" + errorCode);
                }
            }

            @Override
            public void onClose() {
                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onOpen() {
                if (getAdListener() != null) {
                    getAdListener().onAdOpened();
                }
            }

            public void onAdLeftApplication() {
                if (getAdListener() != null) {
                    getAdListener().onAdLeftApplication();
                }
            }

            @Override
            public void onClick() {
                if (getAdListener() != null) {
                    getAdListener().onAdClicked();
                }
            }

            // Show events are not forwarded.
            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Returns null by default, so every ad event is dropped unless a subclass overrides this. It
     * is called again for each event rather than cached.
     */
    @Nullable
    protected AdActionListener getAdListener() {
        return null;
    }

    /**
     * Inflates with the application context and no parent. The headline, body, call-to-action and
     * icon views are registered with the ad view, and setNativeAd is called last, after the text
     * and icon are filled. The icon is loaded only when the ad has one. The bounce animation is
     * added only under verbose logging. The button takes the theme color.
     */
    public NativeAppInstallAdView createAppInstallAdView(NativeAppInstallAd ad) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) (LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_app_install_ad_view, null, false));
        AppCompatTextView title = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView desc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton button = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView icon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);
        adView.setIconView(icon);

        if (ad.getIcon() != null) {
            Glide.with(icon.getContext()).load(ad.getIcon().getUri()).into(icon);
        }
        title.setText(ad.getHeadline());
        button.setText(ad.getCallToAction());
        desc.setText(ad.getBody());

        if (LibConfig.isVerboseLogging()) {
            AnimationHelper2.createBounceAnimator(button, true);
        }
        button.setBackgroundColor(LibConfig.getThemeColor());
        adView.setNativeAd(ad);
        return adView;
    }

    /**
     * Mirrors createAppInstallAdView, but the ad's logo goes into the ad_icon view and the button
     * shows a fixed string instead of the ad's call to action. No icon view is registered here.
     */
    public NativeContentAdView createContentAdView(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) (LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_content_ad_view, null, false));
        AppCompatTextView title = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView desc = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton button = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView icon = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(desc);

        if (ad.getLogo() != null) {
            Glide.with(icon.getContext()).load(ad.getLogo().getUri()).into(icon);
        }
        title.setText(ad.getHeadline());
        button.setText(R.string.label_go_key);
        desc.setText(ad.getBody());

        if (LibConfig.isVerboseLogging()) {
            AnimationHelper2.createBounceAnimator(button, true);
        }
        button.setBackgroundColor(LibConfig.getThemeColor());
        adView.setNativeAd(ad);
        return adView;
    }

    @Override
    public void supportFinishAfterTransition() {
        // This is the path by which notifyDetailFinished and finishWithAnimation close the
        // activity.
        super.supportFinishAfterTransition();
    }

    /**
     * Attaches the slide_in_bottom animation to infoLayout and starts it; it is called only in
     * offline mode.
     */
    private synchronized void playSlideInAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        infoLayout.setAnimation(anim);
        anim.start();
    }

    /**
     * Slides the container down by infoLayout's current height over the platform medium duration,
     * and finishes only in onAnimationEnd. Example: a 400 px info layout moves the container 400
     * px down before the activity closes.
     */
    synchronized void finishWithAnimation() {
        container.animate()
                .translationY(infoLayout.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * A null item is ignored. Otherwise this records the name and sets APPLY or DOWNLOAD from
     * whether item.pkgName is installed; it loads no preview or designer views.
     */
    protected synchronized void setItem(Context context, Item item) {
        if (item == null) return;

        itemName = item.name;

        boolean installed = PackageUtils.isPackageInstalled(context, item.pkgName);
        updateActionButton(installed ? ButtonAction.APPLY : ButtonAction.DOWNLOAD);
    }

    protected void setupItemView(Context context, String name, String previewUrl, String pkgName) {
        // Passes a null designer, so the designer views stay unchanged.
        setupItemView(context, name, previewUrl, pkgName, null);
    }

    protected void setupItemView(Context context, String name, String previewUrl, String pkgName,
                                 Designer designer) {
        // Passes a null high-res URL, so the preview URL is loaded directly.
        setupItemView(context, name, previewUrl, null, pkgName, designer);
    }

    /**
     * Example: highResUrl null loads previewUrl alone. highResUrl "h" loads "h" with previewUrl as
     * its thumbnail. Designer text and avatar are set only when the views exist and the value is
     * non-empty. The button state is set last from the package install check.
     */
    protected void setupItemView(Context context, String name, String previewUrl, String highResUrl, String pkgName,
                                 Designer designer) {
        itemName = name;

        if (isPreviewEnabled() && previewImage != null) {
            if (TextUtils.isEmpty(highResUrl)) {
                loadPreviewImage(previewUrl);
            } else {
                // the preview url serves as thumbnail while the larger image loads
                loadPreviewWithThumbnail(highResUrl, previewUrl);
            }
        }
        if (isDesignerVisible() && designer != null) {
            if (authorText != null && !TextUtils.isEmpty(designer.name)) {
                authorText.setText(getString(R.string.theme_designer_name, designer.name));
            }

            if (avatarImage != null && !TextUtils.isEmpty(designer.icon)) {
                Glide.with(this).load(designer.icon)
                        .asBitmap()
                        .placeholder(R.drawable.image_place_holder)
                        .centerCrop()
                        .transform(new CropCircleTransformation(this))
                        .into(avatarImage);
            }
        }

        boolean installed = PackageUtils.isPackageInstalled(context, pkgName);
        updateActionButton(installed ? ButtonAction.APPLY : ButtonAction.DOWNLOAD);
    }

    /**
     * The tag set here is what getButtonAction reads for onClick and onResume.
     */
    private void updateActionButton(ButtonAction buttonState) {
        downloadButton.setTag(buttonState);
        if (buttonState == ButtonAction.APPLY) {
            downloadButton.setText(R.string.submit);
        } else {
            downloadButton.setText(R.string.download);
        }
    }

    private void loadPreviewImage(String previewUrl) {
        if (previewImage != null) {
            // The placeholder is also shown when the load fails.
            Glide.with(this).load(previewUrl).centerCrop()
                    .placeholder(R.drawable.image_place_holder)
                    .error(R.drawable.image_place_holder)
                    .into(previewImage);
        }
    }

    /**
     * The first argument is the full image and the second the thumbnail; setupItemView passes
     * (highResUrl, previewUrl). An IllegalArgumentException from building the main request is
     * swallowed, leaving the placeholder or the previous image.
     */
    private void loadPreviewWithThumbnail(String previewUrl, String thumbnailUrl) {
        if (previewImage != null) {
            DrawableTypeRequest<String> thumbnailRequest = Glide.with(this).load(thumbnailUrl);
            try {
                Glide.with(this).load(previewUrl)
                        .placeholder(R.drawable.image_place_holder)
                        .dontAnimate()
                        .thumbnail(thumbnailRequest)
                        .centerCrop()
                        .listener(new ImeGlideModule.BaseRequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return super.onException(e, model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                            }
                        })
                        .into(previewImage);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    /**
     * Override to return false to hide the preview view and skip every preview load.
     */
    protected boolean isPreviewEnabled() {
        return true;
    }

    /**
     * In offline mode the exit is animated and the activity finishes when the animation ends;
     * otherwise it closes at once.
     */
    @Override
    public void onBackPressed() {
        if (LibConfig.isOfflineMode()) {
            // play animation and finish activity right after animation finished
            finishWithAnimation();
        } else {
            finish();
        }
    }

    /**
     * APPLY finishes the activity and fires onDetailFinished. Anything else fires
     * onDetailDismissed and leaves the activity open.
     */
    @Override
    public void onClick(View v) {
        if (getButtonAction(v) == ButtonAction.APPLY) {
            notifyDetailFinished(v.getId());
        } else {
            notifyDetailDismissed(v.getId());
        }
    }

    /**
     * A missing or foreign tag counts as DOWNLOAD, which is why the untagged designer row reports
     * a dismissal.
     */
    @NonNull
    private ButtonAction getButtonAction(View v) {
        Object tag = v.getTag();
        return tag instanceof ButtonAction ? (ButtonAction) tag : ButtonAction.DOWNLOAD;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the pending transition uses fades; onDetailHidden then fires
        // on every pause.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        super.onPause();
        DetailListener listener = LibConfig.getInterstitialListener();
        if (null != listener) {
            listener.onDetailHidden(getThemeType(), getItemId());
        }
    }

    /**
     * Overrides must call super or the listener is not told; the id is not used here.
     */
    @CallSuper
    protected void notifyDetailDismissed(int id) {
        DetailListener listener = LibConfig.getInterstitialListener();
        if (null != listener) {
            listener.onDetailDismissed(getThemeType(), getItemId());
        }
    }

    /**
     * Starts finishing first and then notifies the listener.
     */
    @CallSuper
    protected void notifyDetailFinished(int id) {
        supportFinishAfterTransition();
        DetailListener listener = LibConfig.getInterstitialListener();
        if (null != listener) {
            listener.onDetailFinished(getThemeType(), getItemId());
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        // Uses the runtime subclass's simple name.
        return getClass().getSimpleName();
    }

    protected abstract ThemeType getThemeType();

    /**
     * This value is the theme string passed to every DetailListener callback.
     */
    @Nullable
    protected abstract String getItemId();

    /**
     * Not called in this class.
     */
    protected abstract void onDataLoaded(T data);

    protected abstract void onDataError(String message);

    protected abstract String getItemName();

    /**
     * Read in onCreate and again in setupItemView to decide whether designer views are shown and
     * filled.
     */
    protected abstract boolean isDesignerVisible();

    protected abstract String getItemTitle();

    protected abstract String getItemDescription();

    protected abstract String getItemPreviewUrl();

    protected abstract String getItemAuthor();

}
