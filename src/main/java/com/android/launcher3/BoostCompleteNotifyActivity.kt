/*
 * Shows a popup screen that reports how much space a boost freed and, below the message, an ad
 * when one is available. onCreate builds the views and the message first, then asks AdHelper for a
 * prepared ad and passes it to setNativeAd. setNativeAd wraps the ad in a view chosen by its type
 * and puts it in a single container frame. onDestroy releases whatever ad was stored. Callers
 * start the screen through newIntent.
 */
package com.android.launcher3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.AdView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.ixvonix.lib.AdHelper
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.LoadingStateNotifier
import com.ixvonix.lib.BoostStats
import com.ixvonix.lib.FormattedSize
import com.test.launcher.vn.R

class BoostCompleteNotifyActivity: AppCompatActivity() {
    private lateinit var mTvBoostResultMsg: TextView
    private lateinit var mIvCancel: ImageView
    private lateinit var mFlAdContainer: FrameLayout
    /**
     * Held as Any because several unrelated ad classes can arrive; destroyAd checks its type
     * before releasing it.
     */
    private var mNativeAd: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // Must run after setupViews, because setNativeAd uses the lateinit container that
        // setupViews assigns.
        setupAd()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_boost_complete_notify)
        mTvBoostResultMsg = findViewById<TextView>(R.id.tv_boost_result_msg)!!
        mIvCancel = findViewById<ImageView>(R.id.iv_cancel)!!
        mIvCancel.setOnClickListener { finish() }

        mFlAdContainer = findViewById<FrameLayout>(R.id.fl_ad_container)!!

        val size = FormattedSize.fromBytes(BoostStats.takeCachedFreeSize())
        // The free size is split into a number and a unit, which fill the format string;
        // Html.fromHtml then renders any markup in that resource.
        mTvBoostResultMsg.text = Html.fromHtml(getString(R.string.boost_widget_result_title, size.value, size.unit))
    }

    private fun setupAd() {
        // With no ready ad, nothing is called and the container keeps its layout-defined
        // visibility.
        AdHelper.getBoostWidgetDonePopupAd()?.let {
            setNativeAd(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyAd()
    }

    private fun destroyAd() {
        mNativeAd?.let {
            // Only these four types are released; any other stored object is left alone.
            when(it) {
                is NativeAppInstallAd -> it.destroy()
                is NativeContentAd -> it.destroy()
                is AdView -> it.destroy()
                is PublisherAdView -> it.destroy()
            }
        }
    }

    private fun clearExistingAd() {
        mFlAdContainer.removeAllViews()
        mFlAdContainer.visibility = View.GONE
        destroyAd()
    }

    fun setNativeAd(nativeAd: Any) {
        val controller = LoadingStateNotifier.getInstance()
        // Ads switched off: hide the container and release any current ad
        if (!controller.isLoading()) {
            clearExistingAd()
            return
        }

        val adInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Stored before the type checks, so an ad of an unlisted type is kept for destroyAd but
        // never shown.
        mNativeAd = nativeAd

        if (nativeAd is PublisherAdView) {
            setAdView(nativeAd)
        } else if (nativeAd is NativeAppInstallAd) {
            val adView: NativeAppInstallAdView =
                adInflater.inflate(R.layout.layout_recommend_panel_native_install_ad_view, null) as NativeAppInstallAdView
            AdLoader.bindAdView(nativeAd, adView)
            setAdView(adView)
        } else if (nativeAd is NativeContentAd) {
            val adView: NativeContentAdView =
                adInflater.inflate(R.layout.layout_recommend_panel_native_content_ad_view, null) as NativeContentAdView
            AdLoader.bindAdView(nativeAd, adView)
            setAdView(adView)
        }
    }

    private fun setAdView(adView: View) {
        mFlAdContainer.visibility = View.VISIBLE
        // Clearing first keeps at most one ad in the frame when setNativeAd is called again.
        mFlAdContainer.removeAllViews()
        mFlAdContainer.addView(adView)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, BoostCompleteNotifyActivity::class.java)
            // Needed so the activity can be started from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
