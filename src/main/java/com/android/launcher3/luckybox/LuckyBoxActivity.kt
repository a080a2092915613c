/*
 * Runs a spin-the-wheel screen. When the activity resumes, or when Go is tapped, it checks for a
 * network connection and picks a target rotation. It decides the outcome from that target before
 * any motion starts and begins preparing the outcome's content. It then animates the panel image
 * for six seconds, and at the end opens a recommended-theme screen or a full-screen ad, unless the
 * activity is paused. mResumeToRotateSpinner decides whether onResume starts a new spin or only
 * resumes the panel's own animation. The background is composed into one bitmap on an IO thread
 * through an RxJava Single, and that subscription is cancelled in onDestroy.
 */
package com.android.launcher3.luckybox

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import com.android.launcher3.FullScreenAdActivity
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.ixvonix.lib.AdHelper
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.LoadingStateNotifier
import com.ixvonix.lib.BaseActivity
import com.ixvonix.lib.BitmapUtils
import com.ixvonix.lib.DeviceCapabilities
import com.ixvonix.lib.LauncherTracker
import com.ixvonix.lib.LuckyBoxHelper
import com.ixvonix.lib.NetworkHelper
import com.ixvonix.lib.ScreenMetrics
import com.test.launcher.vn.R
import rx.Single
import rx.SingleSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Random

@Launcher.LogTag(tag = "LuckyBoxActivity")
class LuckyBoxActivity : BaseActivity() {

    companion object {
        val LOG_TAG: String = "LuckyBoxActivity"
        /**
         * The same request code is matched in onActivityResult to recognise the theme screen's
         * reply.
         */
        const val REQUEST_LUCKY_THEME = 1001
        const val EXTRA_AUTO_ROTATE_SPINNER = "extra_auto_rotate_spinner"
        /**
         * 3600 degrees is ten full turns. In the loading branch of rotateGiftPanel a spin covers
         * 3600 plus 0 to 359 degrees.
         */
        const val GIFT_PANEL_ROTATE_DEGREE_BASE = 360 * 10
        const val GIFT_PANEL_ROTATE_DURATION = 6000L
        fun getLaunchIntent(ctx: Context): Intent {
            return Intent(ctx, LuckyBoxActivity::class.java)
        }
    }

    /**
     * Set in onPause and cleared in onResume. It is read when a spin ends, so that a result
     * reached while the screen is hidden is dropped.
     */
    private var mIsPaused = false
    /**
     * Starts true, so the first onResume spins automatically. It is cleared after that spin
     * starts, and onActivityResult can set it back to true.
     */
    private var mResumeToRotateSpinner = true
    /**
     * Each reported impression calls loadLuckyBoxAd again, so another ad load is requested once
     * the current ad has been shown.
     */
    private val adCallback = object : AdHelper.LoadAdCallback() {
        override fun onImpression() {
            super.onImpression()
            loadLuckyBoxAd()
        }
    }
    /**
     * Holds the background-composition job so onDestroy can cancel it if it is still running.
     */
    var mSubscription: Subscription? = null
    lateinit var mLuckyBoxPanelLayout: LuckyBoxPanelLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        prepareBackground()
    }

    /**
     * Android calls onActivityResult before onResume, so a flag set there when the theme screen
     * returns is acted on here.
     */
    override fun onResume() {
        super.onResume()
        mIsPaused = false
        if (mResumeToRotateSpinner) {
            startRotation()
            mResumeToRotateSpinner = false
        } else {
            mLuckyBoxPanelLayout.resumeAnimation()
        }
    }

    override fun onPause() {
        super.onPause()
        mIsPaused = true
        // Only the panel's own animation is paused. A running spin animator continues, which is
        // why its end listener checks mIsPaused.
        mLuckyBoxPanelLayout.pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdHelper.clearLuckyBoxAd()
        // Unsubscribes only while the job is still active, then drops the reference.
        if (mSubscription?.isUnsubscribed == false) {
            mSubscription?.unsubscribe()
        }
        mSubscription = null
    }
    private fun setupViews() {
        setContentView(R.layout.activity_lucky_box)
        // The non-null assertion throws at startup if the layout has no view with this id.
        mLuckyBoxPanelLayout = findViewById<LuckyBoxPanelLayout>(R.id.lucky_box_panel)!!
        mLuckyBoxPanelLayout.setInteractListener(object : LuckyBoxPanelLayout.InteractListener {
            override fun onGoClick() {
                startRotation()
                //track
                LauncherTracker.trackEvent(applicationContext, LOG_TAG,
                        "btn_go",
                        "click", null)
            }
        })
    }

    /**
     * Without a network the spin does not start and only a toast is shown. The blink frame runs
     * for the whole spin, and the panel's idle animation is paused meanwhile.
     */
    private fun startRotation() {
        if (NetworkHelper.isNetworkAvailable(LauncherApplication.getInstance())) {
            rotateGiftPanel()
            startBlinkGiftPanelFrame()
            mLuckyBoxPanelLayout.pauseAnimation()
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show()
        }
    }

    private fun rotateGiftPanel() {
        val currentRotation = mLuckyBoxPanelLayout.mIvLuckyBoxPanel.getRotation()
        val toRotate: Float
        // While LoadingStateNotifier reports loading, the target is random. Otherwise
        // LuckyBoxHelper computes it from the current angle and the base.
        toRotate = if (LoadingStateNotifier.getInstance().isLoading) {
            currentRotation + Random(System.currentTimeMillis()).nextInt(360) + GIFT_PANEL_ROTATE_DEGREE_BASE
        } else {
            LuckyBoxHelper.calculateTargetRotation(currentRotation, GIFT_PANEL_ROTATE_DEGREE_BASE)
        }
        // The outcome comes from the final angle and is fixed before the animation starts.
        // prepareForLuckyBoxResult therefore gets the whole 6000 ms to load content.
        val result = LuckyBoxHelper.getResultForRotation(toRotate)
        prepareForLuckyBoxResult(result)
        val rotateAnim = ValueAnimator.ofFloat(currentRotation, toRotate)
        rotateAnim.interpolator = AccelerateDecelerateInterpolator()
        rotateAnim.duration = GIFT_PANEL_ROTATE_DURATION
        rotateAnim.addUpdateListener { animation ->
            val r = (animation.animatedValue as Float) % 360
            // The pivot is reset to the view's centre on every frame, using its current size.
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.setPivotX((mLuckyBoxPanelLayout.mIvLuckyBoxPanel.width / 2).toFloat())
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.setPivotY((mLuckyBoxPanelLayout.mIvLuckyBoxPanel.height / 2).toFloat())
            mLuckyBoxPanelLayout.mIvLuckyBoxPanel.setRotation(r)
        }
        rotateAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Disabling Go stops a second spin from being started while this one runs.
                mLuckyBoxPanelLayout.setGoButtonIsEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                // The button and blink are restored before the paused check, so the panel is left
                // usable even when the result is dropped.
                mLuckyBoxPanelLayout.setGoButtonIsEnabled(true)
                stopBlinkGiftPanelFrame()
                if (mIsPaused) {
                    // if the Activity isn't displayed, then ignore the result
                    return
                }
                // Only the theme and ad outcomes act; any other result ends the spin with nothing
                // shown.
                when (result) {
                    LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME -> showRecommendTheme()
                    LuckyBoxHelper.LuckyBoxResult.AD -> {
                        showAd()
                    }
                    else -> {
                    }
                }
            }
        })
        rotateAnim.start()
    }

    /**
     * Starts the work each outcome needs while the wheel is still turning: preparing the
     * recommended theme, or requesting an ad.
     */
    private fun prepareForLuckyBoxResult(result: LuckyBoxHelper.LuckyBoxResult) {
        when (result) {
            LuckyBoxHelper.LuckyBoxResult.RECOMMEND_THEME -> {
                LuckyBoxHelper.prepareRecommendTheme()
            }
            LuckyBoxHelper.LuckyBoxResult.AD -> {
                loadLuckyBoxAd()
            }
            else -> {
            }
        }
    }

    private fun loadLuckyBoxAd() {
        AdHelper.loadLuckyBoxAd(adCallback)
    }

    private fun showAd() {
        // The same ad unit id is used for the ready check, for showing the ad and for the fallback
        // activity intent. If no ad is ready, the no-connection toast is shown instead.
        if (AdLoader.getInstance().isAdReady("YOUR_ADMOB_LUCKY_BOX_AD_UNIT_ID")) {
            AdLoader.getInstance().showAd(this, "YOUR_ADMOB_LUCKY_BOX_AD_UNIT_ID", FullScreenAdActivity.createIntent(this, "YOUR_ADMOB_LUCKY_BOX_AD_UNIT_ID"))
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_LONG).show()
        }
    }

    private fun showRecommendTheme() {
        // The reply is delivered to onActivityResult under REQUEST_LUCKY_THEME.
        startActivityForResult(LuckyBoxRecommendThemeActivity.getLaunchIntent(this), REQUEST_LUCKY_THEME)
    }

    private fun startBlinkGiftPanelFrame() {
        mLuckyBoxPanelLayout.startBlinkFrame()
    }

    private fun stopBlinkGiftPanelFrame() {
        mLuckyBoxPanelLayout.stopBlinkFrame()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The flag is set only for an OK result whose extra is true. A missing or false extra
        // leaves it unchanged, so the following onResume just resumes the panel animation.
        if (requestCode == REQUEST_LUCKY_THEME && resultCode == Activity.RESULT_OK) {
            val resumeRotate = data?.getBooleanExtra(EXTRA_AUTO_ROTATE_SPINNER, false)
            if (resumeRotate == true) {
                mResumeToRotateSpinner = resumeRotate
            }
        }
    }

    override fun getPageName(): String {
        return LOG_TAG
    }

    /**
     * This page reports no sub-page name.
     */
    override fun getSubPageName(): String? {
        return null
    }

    private fun prepareBackground() {
        // Runs on the IO scheduler and delivers on the main thread. Layers are drawn in order onto
        // one screen-sized ARGB_8888 bitmap: background, header, band decorator, then four corner
        // icons.
        mSubscription = Single.fromCallable {
            val screenSize = DeviceCapabilities.getScreenSize()
            val statusBarHeight = ScreenMetrics.getStatusBarHeight(this)
            val p = Paint()
            val bgrBmp = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bgrBmp)
            //draw
            val bg = BitmapUtils.decodeResourceSampled(resources, R.drawable.lucky_box_activity_bg, bgrBmp.width, bgrBmp.height)
            val srcRect = Rect(0, 0, bg.width, bg.height)
            val dstRect = Rect(0, 0, bgrBmp.width, bgrBmp.height)
            canvas.drawBitmap(bg, srcRect, dstRect, p)
            // Drawing copies the pixels into bgrBmp, so each source bitmap is recycled straight
            // after use to free its memory.
            bg.recycle()

            val header = BitmapFactory.decodeResource(resources, R.drawable.lucky_box_header)
            val headerMarginTop = resources.getDimensionPixelOffset(R.dimen.lucky_box_header_margin_top)
            // Example: a 1080-pixel-wide screen and an 800-pixel header give x = 140, which
            // centres the header horizontally.
            val x = (bgrBmp.width - header.width) / 2
            val y = statusBarHeight + headerMarginTop
            canvas.drawBitmap(header, x.toFloat(), y.toFloat(), p)
            // decorators are placed relative to the bottom of the header
            val decoratorY = y + header.height
            header.recycle()

            val bgDecor = BitmapFactory.decodeResource(resources, R.drawable.lucky_box_activity_bg_decorator)
            // Centres the decorator in the band between the header's bottom and the screen's
            // bottom. Example: decoratorY 400, height 1920 and decorator 600 give (400 + 1320) / 2
            // = 860, leaving 460 pixels above and 460 below.
            val bgDecorY = (decoratorY + (bgrBmp.height - bgDecor.height)) / 2
            canvas.drawBitmap(bgDecor, 0f, bgDecorY.toFloat(), p)
            bgDecor.recycle()

            val decor1_bmp = BitmapFactory.decodeResource(resources, R.drawable.icon_emoji_kiss)
            val decor1_x = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator1_margin_left)
            // The two upper icons hang from the header's bottom edge, not from the top of the
            // screen.
            val decor1_y = decoratorY + resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator1_margin_top)
            canvas.drawBitmap(decor1_bmp, decor1_x.toFloat(), decor1_y.toFloat(), p)
            decor1_bmp.recycle()

            val decor2_bmp = BitmapFactory.decodeResource(resources, R.drawable.icon_emoji_smile)
            val decor2_x = bgrBmp.width - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator2_margin_right)
            val decor2_y = decoratorY + resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator2_margin_top)
            // Subtracting the icon's width places its right edge the given margin away from the
            // screen's right side.
            canvas.drawBitmap(decor2_bmp, (decor2_x - decor2_bmp.width).toFloat(), decor2_y.toFloat(), p)
            decor2_bmp.recycle()

            val decor3_bmp = BitmapFactory.decodeResource(resources, R.drawable.icon_money_fly)
            val decor3_x = bgrBmp.width - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator3_margin_right)
            // Bottom-anchored: the icon's bottom edge sits the margin above the screen's bottom.
            val decor3_y = bgrBmp.height - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator3_margin_bottom) - decor3_bmp.height
            canvas.drawBitmap(decor3_bmp, (decor3_x - decor3_bmp.width).toFloat(), decor3_y.toFloat(), p)
            decor3_bmp.recycle()

            val decor4_bmp = BitmapFactory.decodeResource(resources, R.drawable.icon_gift_box)
            val decor4_x = resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator4_margin_left)
            val decor4_y = bgrBmp.height - resources.getDimensionPixelOffset(R.dimen.lucky_box_decorator4_margin_bottom) - decor4_bmp.height
            canvas.drawBitmap(decor4_bmp, decor4_x.toFloat(), decor4_y.toFloat(), p)
            decor4_bmp.recycle()

            BitmapDrawable(resources, bgrBmp)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleSubscriber<BitmapDrawable>() {
                    override fun onSuccess(drawable: BitmapDrawable) {
                        // The composed drawable replaces the root layout's background once it is
                        // ready.
                        val root_layout: View = findViewById<View>(R.id.root_layout)!!
                        root_layout.setBackground(drawable)
                    }

                    // A failure leaves the root layout's background as the layout defines it.
                    override fun onError(error: Throwable?) {}
                })
    }
}
