/*
 * Hosts a panel of eight shortcut buttons and one ad slot, and consumes all touches that reach the
 * panel itself. onFinishInflate looks up the children, sizes the ad slot, and wires every button
 * to two shared listeners that forward to the callbacks set by the owner. Ads arrive through
 * setNativeAd, which either puts a placeholder image in the slot through clearExistingAd or puts
 * the ad's view there through setAdView. The ad object held in mNativeAd is destroyed when it is
 * replaced, when the slot is cleared, and when the view leaves the window. setInsets keeps the
 * bottom padding and any fixed height in step with the bottom window inset.
 */
package com.android.launcher3.widget

import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.launcher3.LauncherApplication
import com.facebook.ads.AdView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.LoadingStateNotifier
import com.ixvonix.lib.ConfigManager
import com.ixvonix.lib.InsetsAware
import com.ixvonix.lib.LauncherTracker
import com.test.launcher.vn.R

class RecommendPanelView : ConstraintLayout, InsetsAware {
    lateinit var mBtnEffects: View
    lateinit var mBtnThemes: View
    lateinit var mBtnScreenManager: View
    lateinit var mBtnWallpapers: View
    lateinit var mBtnWidgets: View

    lateinit var mBtnFeedback: View
    lateinit var mBtnSystemSettings: View
    lateinit var mBtnKikaSettings: View

    lateinit var mFlAdContainer: FrameLayout
    /**
     * Last insets applied, kept so that setInsets can apply only the change in the bottom edge.
     */
    private val mInsets = Rect()

    private var mOnLongClickButtonListener: View.OnLongClickListener? = null
    private var mOnTouchButtonListener: View.OnTouchListener? = null
    private var mOnNoAdImgClickListener: View.OnClickListener? = null

    /**
     * Held as Any because it may be a native install ad, a native content ad, or a banner view;
     * destroyAd checks its type before releasing it.
     */
    private var mNativeAd: Any? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defaultStyleAttr: Int) : super(context, attr, defaultStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The ad-type check below needs this container, so it must be looked up first.
        mFlAdContainer = findViewById<FrameLayout>(R.id.fl_ad_container)!!
        val remoteConfigManager = ConfigManager.getInstance()
        // Ad type 3, the same value as TYPE_EXCHANGE_MID_RECT, uses the larger _fb dimensions;
        // setAdView repeats this choice when an ad view is attached.
        if (remoteConfigManager.getRecommendAdType() == 3) {
            val layoutParams = mFlAdContainer.layoutParams
            layoutParams?.apply {
                width = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_width_fb)
                height = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_height_fb)
            }
        }

        // A single listener instance is shared by all buttons. Returning false reports the long
        // press as unhandled, so the view's default handling still runs after the owner's
        // callback.
        val onLongClickListener = View.OnLongClickListener { view ->
            mOnLongClickButtonListener?.onLongClick(view)
            false
        }
        // The owner's listener gets every touch event. Tracking runs only on ACTION_DOWN, so each
        // press is logged once, and only while an owner listener is set. Returning false leaves
        // the touch for the button's own handling.
        val onTouchListener = View.OnTouchListener { v, event ->
            mOnTouchButtonListener?.let {
                it.onTouch(v, event)
                if (event.action == MotionEvent.ACTION_DOWN) {
                    when (v.id) {
                        R.id.btn_screen_manager -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_screen_manager", "click", null)
                        }
                        R.id.btn_kika_settings -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_kika_settings", "click", null)
                        }
                        R.id.btn_system_settings -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_system_settings", "click", null)
                        }
                        R.id.btn_feedback -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_feedback", "click", null)
                        }
                        R.id.btn_effects -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_effects", "click", null)
                        }
                        R.id.btn_add_widgets -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_add_widgets", "click", null)
                        }
                        R.id.btn_wallpapers -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_wallpapers", "click", null)
                        }
                        R.id.btn_themes -> {
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "recommend_center", "btn_themes", "click", null)
                        }
                    }
                }
            }
            false
        }

        // The !! turns a missing id in the inflated layout into a crash at inflation time, not
        // later.
        mBtnEffects = findViewById<View>(R.id.btn_effects)!!
        mBtnEffects.setOnLongClickListener(onLongClickListener)
        mBtnEffects.setOnTouchListener(onTouchListener)
        mBtnThemes = findViewById<View>(R.id.btn_themes)!!
        mBtnThemes.setOnLongClickListener(onLongClickListener)
        mBtnThemes.setOnTouchListener(onTouchListener)
        mBtnScreenManager = findViewById<View>(R.id.btn_screen_manager)!!
        mBtnScreenManager.setOnLongClickListener(onLongClickListener)
        mBtnScreenManager.setOnTouchListener(onTouchListener)
        mBtnWallpapers = findViewById<View>(R.id.btn_wallpapers)!!
        mBtnWallpapers.setOnLongClickListener(onLongClickListener)
        mBtnWallpapers.setOnTouchListener(onTouchListener)
        mBtnWidgets = findViewById<View>(R.id.btn_add_widgets)!!
        mBtnWidgets.setOnLongClickListener(onLongClickListener)
        mBtnWidgets.setOnTouchListener(onTouchListener)
        mBtnFeedback = findViewById<View>(R.id.btn_feedback)!!
        mBtnFeedback.setOnLongClickListener(onLongClickListener)
        mBtnFeedback.setOnTouchListener(onTouchListener)
        mBtnSystemSettings = findViewById<View>(R.id.btn_system_settings)!!
        mBtnSystemSettings.setOnLongClickListener(onLongClickListener)
        mBtnSystemSettings.setOnTouchListener(onTouchListener)
        mBtnKikaSettings = findViewById<View>(R.id.btn_kika_settings)!!
        mBtnKikaSettings.setOnLongClickListener(onLongClickListener)
        mBtnKikaSettings.setOnTouchListener(onTouchListener)
    }

    /**
     * Releases the held ad when the panel leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyAd()
    }

    /**
     * Does nothing when mNativeAd is null or is some other type. mNativeAd keeps its reference
     * afterwards.
     */
    fun destroyAd() {
        when (mNativeAd) {
            is NativeAppInstallAd -> (mNativeAd as NativeAppInstallAd).destroy()
            is NativeContentAd -> (mNativeAd as NativeContentAd).destroy()
            is AdView -> (mNativeAd as AdView).destroy()
            is PublisherAdView -> (mNativeAd as PublisherAdView).destroy()
        }
    }

    fun setOnLongClickButtonListener(listener: View.OnLongClickListener) {
        mOnLongClickButtonListener = listener
    }

    fun setOnTouchButtonListener(listener: View.OnTouchListener) {
        mOnTouchButtonListener = listener
    }

    fun setNoAdImgClickListener(listener: View.OnClickListener?) {
        this.mOnNoAdImgClickListener = listener
    }

    /**
     * Swaps the ad for a placeholder image whose click goes to the listener set through
     * setNativeAd's sibling setter. Set that listener before calling this, because the image reads
     * it at this moment. The held ad is destroyed last, after it is already out of the container.
     */
    fun clearExistingAd() {
        mFlAdContainer.removeAllViews()
        val imageView = ImageView(context)
        imageView.background = resources.getDrawable(R.drawable.replace_ad)
        mFlAdContainer.addView(imageView)
        imageView.setOnClickListener(mOnNoAdImgClickListener)
        destroyAd()
    }

    /**
     * Any ad delivered while LoadingStateNotifier reports no load in progress is dropped, and the
     * placeholder is shown instead.
     */
    fun setNativeAd(nativeAd: Any) {
        val isLoading = LoadingStateNotifier.getInstance().isLoading
        if (!isLoading) {
            clearExistingAd()
            return
        }

        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Identity comparison: passing the same ad object again does not destroy it before it is
        // shown again.
        if (this.mNativeAd !== nativeAd) {
            destroyAd()
        }
        this.mNativeAd = nativeAd
        // A PublisherAdView is already a view and is shown as is. The two native ad types are each
        // bound into a view inflated from their own layout. Any other object is stored but nothing
        // is shown.
        if (nativeAd is PublisherAdView) {
            setAdView(nativeAd)
        } else if (nativeAd is NativeAppInstallAd) {
            // Inflated with no parent; setAdView then adds it to the container.
            val adView = layoutInflater.inflate(R.layout.layout_recommend_panel_native_install_ad_view, null) as NativeAppInstallAdView
            AdLoader.bindInstallAdView(nativeAd, adView)
            setAdView(adView)
        } else if (nativeAd is NativeContentAd) {
            val contentAdView = layoutInflater.inflate(R.layout.layout_recommend_panel_native_content_ad_view, null) as NativeContentAdView
            AdLoader.bindContentAdView(nativeAd, contentAdView)
            setAdView(contentAdView)
        }
    }

    /**
     * Recomputes the container size for the current ad type on each call, so a config change is
     * applied to later ads. For example, type 3 gives the _fb width and height, and any other type
     * gives the plain ones.
     */
    fun setAdView(adView: View) {
        var width = 0
        var height = 0
        val layoutParams = mFlAdContainer.layoutParams
        layoutParams?.apply {
            val remoteConfigManager = ConfigManager.getInstance()
            if (remoteConfigManager.getRecommendAdType() == 3) {
                width = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_width_fb)
                height = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_height_fb)
            } else {
                width = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_width)
                height = resources.getDimensionPixelSize(R.dimen.recommend_panel_ad_container_height)
            }
            // The fields are written only when the size differs.
            if (this.width != width) {
                this.width = width
            }
            if (this.height != height) {
                this.height = height
            }
        }

        // The container holds exactly one child: the ad view, or the placeholder from
        // clearExistingAd.
        mFlAdContainer.removeAllViews()
        mFlAdContainer.addView(adView)
    }

    override fun setInsets(insets: Rect) {
        // Only the change since the last call is applied, so repeated calls with the same insets
        // leave the layout unchanged. For example, a bottom inset going from 0 to 48 gives shiftY
        // 48, and a bottom padding of 20 becomes 68.
        val shiftY = insets.bottom - mInsets.bottom
        mInsets.set(insets)

        // Requires the parent to supply FrameLayout.LayoutParams; any other type throws a
        // ClassCastException here.
        val lp = layoutParams as FrameLayout.LayoutParams
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + shiftY)

        // Only a fixed pixel height grows with the inset, for example 600 becomes 648.
        // MATCH_PARENT and WRAP_CONTENT are sentinel values and are left alone.
        if (lp.height != LayoutParams.MATCH_PARENT && lp.height != LayoutParams.WRAP_CONTENT) {
            lp.height += shiftY
        }
    }

    /**
     * Always returning true consumes every touch the children do not handle, so it does not fall
     * through to views behind the panel.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        return true
    }

    companion object {
        /**
         * setAdType checks compare the raw value 3 from ConfigManager, which equals
         * TYPE_EXCHANGE_MID_RECT. The other two constants are not read here.
         */
        const val TYPE_ADMOB = 1
        const val TYPE_EXCHANGE = 2
        const val TYPE_EXCHANGE_MID_RECT = 3
    }
}
