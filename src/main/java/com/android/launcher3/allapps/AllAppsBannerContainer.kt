/*
 * Shows one banner at a time inside the fl_container frame: an inflated set-as-default prompt, a
 * cached OX ad view, or a native ad loaded through AdHelper (an install or content ad, or an FB
 * native banner). The apply methods choose the source, and native loads finish asynchronously
 * through LoadNativeAdCallback, which empties the frame, calls setNativeAd or setFbNativeAd, and
 * forwards each event to the caller's callback. mBannerType and mNativeAd record what is on
 * screen, so clear can destroy the held ad. Content shown through setAdView or applyToSetAsDefault
 * ends with one onUpdate to the weakly held listener. mFlContainer is assigned in onFinishInflate,
 * so the other methods must run after inflation.
 */
package com.android.launcher3.allapps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.ixvonix.lib.AdHelper
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.Logger3
import com.ixvonix.lib.OXAdManager
import com.test.launcher.vn.R
import java.lang.ref.WeakReference

class AllAppsBannerContainer : LinearLayout {
    companion object {
        private const val LOG_TAG = "AllAppsBannerContainer"
        private const val OX_REQUEST_TYPE = "banner"
    }

    private var mAllAppsBannerClickListener: AllAppsBannerClickListener? = null
    /**
     * Held weakly, so this view does not keep the listener alive; once it is collected, every
     * onUpdate call is skipped.
     */
    private var mAllAppsBannerUpdateListenerRef: WeakReference<AllAppsBannerUpdateListener>? = null
    private var nativeAdCallback: LoadNativeAdCallback? = null
    private var fbAdCallback: LoadNativeAdCallback? = null
    /**
     * Typed Any because it may hold any of three SDK ad types; destroyNativeAd picks the destroy
     * call by runtime type.
     */
    private var mNativeAd: Any? = null
    /**
     * Marks the set-as-default view inside the frame so isSetAsDefaultViewShow can find it by tag.
     */
    private var mTagSetAsDefaultView: String = "tag_set_as_default"

    lateinit var mFlContainer: FrameLayout
    /**
     * Read only by applyToNativeAd and applyToFbNativeAd, which tear down a set-as-default prompt
     * before loading an ad.
     */
    private var mBannerType: BannerType = BannerType.NONE

    enum class BannerType {
        NONE, SET_AS_DEFAULT, OX_BANNER, NATIVE_AD, FB_NATIVE_AD
    }

    interface AllAppsBannerUpdateListener {
        fun onUpdate()
    }

    interface AllAppsBannerClickListener {
        fun onSetAsDefaultViewClicked()
    }

    interface OXBannerRequestCallback {
        fun onShow()
        fun onError()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defaultStyleAttr: Int) : super(context, attr, defaultStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! throws if the inflated layout has no fl_container; every method that touches
        // mFlContainer depends on this having run.
        mFlContainer = findViewById<FrameLayout>(R.id.fl_container)!!
    }


    @Suppress("unused")
    fun setAllAppsBannerUpdateListener(listener: AllAppsBannerUpdateListener) {
        this.mAllAppsBannerUpdateListenerRef = WeakReference(listener)
    }

    @Suppress("unused")
    fun setAllAppsBannerClickListener(listener: AllAppsBannerClickListener) {
        this.mAllAppsBannerClickListener = listener
    }

    /**
     * Answers from the frame's children rather than from mBannerType.
     */
    fun isSetAsDefaultViewShow(): Boolean =
        mFlContainer.findViewWithTag<View>(mTagSetAsDefaultView) != null

    fun applyToSetAsDefault() {
        Logger3.logVerbose(LOG_TAG, "applyToSetAsDefault")
        // Clears without notifying, because a single onUpdate is sent at the end, after the new
        // view is in place.
        this.clear(false, false)
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent so it can be added to mFlContainer below; with no parent,
        // the layout params from the XML root are not applied.
        @SuppressLint("InflateParams") val view: View = inflater.inflate(R.layout.view_all_apps_default_launcher_view, null)
        view.setOnClickListener { mAllAppsBannerClickListener?.onSetAsDefaultViewClicked() }
        view.tag = mTagSetAsDefaultView
        mFlContainer.addView(view)
        mBannerType = BannerType.SET_AS_DEFAULT
        mAllAppsBannerUpdateListenerRef?.get()?.onUpdate()
    }

    /**
     * With the defaults, clear() notifies the listener and keeps mBannerType; clear(true, true)
     * also resets the type to NONE.
     */
    fun clear(notify: Boolean = true, updateType: Boolean = false) {
        this.destroyNativeAd()
        mFlContainer.removeAllViews()
        if (updateType) mBannerType = BannerType.NONE
        if(notify) mAllAppsBannerUpdateListenerRef?.get()?.onUpdate()
    }

    @Suppress("unused")
    fun applyToOXBannerView(callback: OXBannerRequestCallback?) {
        Logger3.logVerbose(LOG_TAG, "applyToOXBannerView")
        val view = OXAdManager.consumeOXAd(OXAdManager.OXAdType.ALLAPPS_BANNER)
        // A null view means no OX ad is available, so onError is reported and the current banner
        // is left untouched.
        if (view != null) {
            Logger3.logWarning(LOG_TAG, "Set bannerLayout")
            this.clear(false, false)
            this.setAdView(view)
            mBannerType = BannerType.OX_BANNER
            callback?.onShow()
        } else {
            Logger3.logWarning(LOG_TAG, "No cached bannerLayout")
            callback?.onError()
        }
    }

    @Suppress("unused")
    fun applyToNativeAd(callback: AdHelper.LoadAdCallback?) {
        Logger3.logVerbose(LOG_TAG, "applyToNativeAd")
        // Only a set-as-default prompt is removed at once; any other banner stays visible until
        // the new ad arrives and onSuccess clears it.
        if(mBannerType == BannerType.SET_AS_DEFAULT) {
            this.clear(true, true)
        }
        nativeAdCallback = LoadNativeAdCallback(false, callback)
        AdHelper.loadAllAppsBannerAd(nativeAdCallback, false)
    }

    @Suppress("unused")
    fun applyToFbNativeAd(callback: AdHelper.LoadAdCallback?) {
        if(mBannerType == BannerType.SET_AS_DEFAULT) {
            this.clear(true, true)
        }
        fbAdCallback = LoadNativeAdCallback(true, callback)
        AdHelper.loadAllAppsBannerFbAd(fbAdCallback, false)
    }

    fun setNativeAd(nativeAd: Any) {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Any other type is ignored, so nothing is shown and mBannerType and mNativeAd stay
        // unchanged.
        if (nativeAd is NativeAppInstallAd) {
            val adView = inflater.inflate(R.layout.layout_allapps_banner_native_install_ad_view, null) as NativeAppInstallAdView
            AdLoader.populateAdView(nativeAd, adView, true);
            this.setAdView(adView)
            mBannerType = BannerType.NATIVE_AD
            mNativeAd = nativeAd
        } else if (nativeAd is NativeContentAd) {
            val adView = inflater.inflate(R.layout.layout_allapps_banner_native_content_ad_view, null) as NativeContentAdView
            AdLoader.populateAdView(nativeAd, adView, true);
            this.setAdView(adView)
            mBannerType = BannerType.NATIVE_AD
            mNativeAd = nativeAd
        }
    }

    fun setFbNativeAd(nativeAd: Any) {
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (nativeAd is NativeBannerAd) {
            val adView = inflater.inflate(R.layout.layout_allapps_banner_fb_native_ad_view, null) as FrameLayout
            AdLoader.populateAdView(nativeAd, adView, true);
            this.setAdView(adView)
            mBannerType = BannerType.FB_NATIVE_AD
            mNativeAd = nativeAd
        }
    }

    private fun setAdView(view: View) {
        // Removes the previous children itself, so the setters replace the frame's content even
        // when clear was not called first.
        mFlContainer.removeAllViews()
        mFlContainer.addView(view)
        mAllAppsBannerUpdateListenerRef?.get()?.onUpdate()
    }

    private fun destroyNativeAd() {
        Logger3.logVerbose(LOG_TAG, "destroyNativeAd")
        val nativeAdInstance = this.mNativeAd
        if (nativeAdInstance != null) {
            // Each SDK type declares its own destroy, so each branch needs its own smart cast; an
            // unrecognized type is left alone.
            if (nativeAdInstance is NativeAppInstallAd) nativeAdInstance.destroy()
            else if (nativeAdInstance is NativeContentAd) nativeAdInstance.destroy()
            else if (nativeAdInstance is NativeBannerAd) nativeAdInstance.destroy()
        }
    }

    @Suppress("unused")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching hands cleanup of both ad sources to AdHelper.
        AdHelper.clearAllAppsBannerAd()
        AdHelper.clearAllAppsBannerFbAd()
    }

    /**
     * fbAd decides which setter receives the loaded ad, and every event is passed on to the
     * wrapped callback when it is non-null.
     */
    private inner class LoadNativeAdCallback(private val fbAd: Boolean, private var callback: AdHelper.LoadAdCallback?) : AdHelper.LoadAdCallback() {

        fun setCallback(callback: AdHelper.LoadAdCallback?) {
            this.callback = callback
        }

        fun isFbAd(): Boolean {
            return fbAd
        }
        fun getCallback(): AdHelper.LoadAdCallback? {
            return callback
        }

        override fun onSuccess(nativeAd: Any) {
            Logger3.logError(LOG_TAG, "Succeed to load allapps banner ad")
            // Destroys the previous ad and empties the frame without notifying; the setter's
            // setAdView then sends the single onUpdate.
            clear(false, false)
            if (fbAd) setFbNativeAd(nativeAd)
            else setNativeAd(nativeAd)
            callback?.onSuccess(nativeAd)
        }

        override fun onPreloadSuccess() {
            callback?.onPreloadSuccess()
        }

        override fun onFail(error: Throwable) {
            Logger3.logDebugError(LOG_TAG, "Fail to load allapps banner ad", error)
            callback?.onFail(error)
        }

        override fun onOpened() {
            callback?.onOpened()
        }

        override fun onClicked() {
            callback?.onClicked()
        }

        override fun onImpression() {
            callback?.onImpression()
            // Preload the next banner ad once this one has been shown
            if(fbAd)
                // Uses a null callback and true for the flag, where applyToNativeAd and
                // applyToFbNativeAd pass false, so this request has no listener attached from
                // here.
                AdHelper.loadAllAppsBannerFbAd(null, true)
            else
                AdHelper.loadAllAppsBannerAd(null, true)
        }
    }
}
