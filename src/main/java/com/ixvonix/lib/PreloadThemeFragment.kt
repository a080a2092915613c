/*
 * Shows a setup screen with a theme package's icon and background while a seven-second progress
 * animation runs, and asks ThemeManager2 to apply that theme. onCreate reads the package name from
 * the fragment arguments. onViewCreated binds the views, loads the icon and background from the
 * package, starts an animator from 0 to 100 and then requests the theme. When the animator ends,
 * the host's OnSetupActionListener is told to move on with the preload-theme step. onDestroy sets
 * mDestroyed before cancelling the animator, so a cancelled animation does not advance the flow.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.Nullable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.android.launcher3.landing.widget.PreloadThemeProgressView
import com.crashlytics.android.Crashlytics
import com.test.launcher.vn.R
import java.util.concurrent.TimeUnit

class PreloadThemeFragment : BaseFragment() {
    companion object {
        private const val LOG_TAG = "pr"

        /**
         * Background resource looked up first in the theme package; ROOT_BACKGROUND_RESOURCE_NAME
         * is the fallback when it is absent.
         */
        const val ROOT_BACKGROUND_RESOURCE_NAME_WALLPAPER = "pack_extra_res_wallpaper"
        private const val ROOT_BACKGROUND_RESOURCE_NAME = "main_launcher"
        private const val FULL_PRELOAD_PROGRESS = 100
        /**
         * 7 seconds, so 7000 ms for the full 0 to 100 progress run.
         */
        private val PRELOAD_DURATION = TimeUnit.SECONDS.toMillis(7)

        const val EXTRA_THEME_PACKAGE = "extra_theme_package"
    }

    private lateinit var mRootLayout: View
    private lateinit var mPreloadThemeProgressView: PreloadThemeProgressView
    private lateinit var mIvThemeIcon: ImageView
    private lateinit var mTvLoadingProgress: TextView

    private lateinit var mLandingFlowController: OnSetupActionListener
    private var mThemePackageName: String? = null
    private var mProgressAnimator: ValueAnimator? = null
    /**
     * Read in onAnimationEnd; it must be true before the animator is cancelled, because
     * ValueAnimator.cancel() also delivers onAnimationEnd.
     */
    private var mDestroyed: Boolean = false

    override fun getPageName(): String {
        return "setup_preload_theme"
    }

    override fun getCategory(): String {
        return "setup_preload_theme"
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The controller is assigned only when the host activity implements
        // OnSetupActionListener.
        if (context is OnSetupActionListener) {
            mLandingFlowController = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupByArguments()
        mDestroyed = false
    }

    private fun setupByArguments() {
        // Without arguments the name stays null, so showThemePackage uses the activity's own
        // package and preloadTheme does nothing.
        arguments?.run {
            mThemePackageName = getString(EXTRA_THEME_PACKAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_preload_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootLayout = view
        mPreloadThemeProgressView = view.findViewById<PreloadThemeProgressView>(R.id.preload_theme_progress_view)!!
        mIvThemeIcon = view.findViewById<ImageView>(R.id.iv_theme_icon)!!
        mTvLoadingProgress = view.findViewById<TextView>(R.id.tv_loading_progress)!!

        showThemePackage()

        // Scales the progress view to 100, matching the animator's 0..100 range, so each animated
        // value maps one-to-one onto the view.
        mPreloadThemeProgressView.setFullProgress(FULL_PRELOAD_PROGRESS)
        mPreloadThemeProgressView.progress = 0
        this.playPreloadAnimation()
        this.preloadTheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before cancel() so the end callback triggered by the cancel returns early instead of
        // advancing the setup flow.
        mDestroyed = true
        mProgressAnimator?.cancel()
        mProgressAnimator = null
    }

    private fun showThemePackage() {
        activity?.run {
            var themePackage = mThemePackageName
            // A null or empty theme name falls back to the host activity's own package name.
            if (themePackage.isNullOrEmpty()) {
                themePackage = packageName
            }
            if (!themePackage.isNullOrEmpty()) {
                val pm = packageManager
                // A package that is not installed yields null, and the elvis return leaves the run
                // block with no icon or background set.
                val applicationInfo = try {
                    pm.getPackageInfo(themePackage, 0).applicationInfo
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                } ?: return
                val ai = applicationInfo.loadIcon(pm)
                mIvThemeIcon.setImageDrawable(ai)
                showThemeBackground(themePackage)
            }
        }
    }

    private fun showThemeBackground(packageName: String?) {
        val parent = activity ?: return
        if (packageName.isNullOrEmpty()) {
            return
        }
        val pm = parent.packageManager
        val applicationInfo = pm.getPackageInfo(packageName,0).applicationInfo ?: return
        val ai = applicationInfo.loadIcon(pm)
        mIvThemeIcon.setImageDrawable(ai)

        // drawableName tracks which resource was tried last, so the log message below names the
        // one that failed.
        var drawableName = ROOT_BACKGROUND_RESOURCE_NAME_WALLPAPER
        var backgroundDrawable = getDrawableFromThemePkg(ROOT_BACKGROUND_RESOURCE_NAME_WALLPAPER, packageName)
        if (backgroundDrawable == null) {
            drawableName = ROOT_BACKGROUND_RESOURCE_NAME
            backgroundDrawable = getDrawableFromThemePkg(ROOT_BACKGROUND_RESOURCE_NAME, packageName)
        }

        backgroundDrawable?.let {
            try {
                // Only bitmap drawables are blurred, and the blurred copy is also handed to
                // BlurWallpaperManager's cache; other drawable types are used as they are.
                if (it is BitmapDrawable) {
                    var blurredBitmapDrawable: Drawable? = null
                    try {
                        blurredBitmapDrawable = BlurWallpaperManager.createBlurDrawable(LauncherApplication.getInstance(), it)
                    } catch (oom: OutOfMemoryError) {
                        // The out-of-memory error is only logged to Crashlytics, not rethrown, so
                        // the screen keeps running.
                        Crashlytics.logException(OutOfMemoryError("create blur bg bitmap fail by oom $oom"))
                    }

                    mRootLayout.background = blurredBitmapDrawable
                    BlurWallpaperManager.getInstance().cacheDrawable(blurredBitmapDrawable)
                } else {
                    mRootLayout.background = it
                }

            } catch (er: OutOfMemoryError) {
                Crashlytics.logException(er)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Fail to retrieve drawable from theme package: $drawableName", e)
            }
        }
    }

    @Nullable
    private fun getDrawableFromThemePkg(drawableName: String, packageName: String?): Drawable? {
        // When ThemePackageUtils returns no Resources for the package, the method falls through
        // and returns null.
        val themeRes = ThemePackageUtils.getThemeResources(activity, packageName)
        themeRes?.let {
            // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
            // Resources.NotFoundException, which the catch below turns into a null result so the
            // caller can try the next resource name.
            val drawableId = it.getIdentifier(drawableName, "drawable", packageName)
            try {
                return it.getDrawable(drawableId)
            } catch (oom: OutOfMemoryError) {
                Crashlytics.logException(oom)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Fail to retrieve drawable from theme package: $drawableName", e)
            }
        }

        return null
    }

    private fun playPreloadAnimation() {
        // Cancels an animator left from an earlier view creation before a new one replaces it, so
        // only one animator drives the progress.
        mProgressAnimator?.cancel()

        mProgressAnimator = ValueAnimator.ofInt(0, 100)
        mProgressAnimator?.apply {
            addUpdateListener {
                // The value is always an Int because the animator is built with ofInt; it feeds
                // both the bar and the formatted percentage text.
                val progress = it.animatedValue as Int
                mPreloadThemeProgressView.progress = progress
                mTvLoadingProgress.text =
                    String.format(getString(R.string.landing_preload_theme_loading_progress), progress)
            }
            addListener(object : AnimatorListenerAdapter() {

                // Runs after a natural finish at 100 and also after cancel(), which is why the
                // mDestroyed check comes first.
                override fun onAnimationEnd(animation: Animator) {
                    if (mDestroyed) {
                        return
                    }

                    if (mLandingFlowController != null) {
                        // Hands control back to the host with the preload-theme step, so the host
                        // decides the next setup page.
                        mLandingFlowController.onLandingStep(Launcher.LaunchSource.LANDING_PRELOAD_THEME)
                    } else {
                        activity?.finish()
                    }
                }
            })

            duration = PRELOAD_DURATION
            start()
        }
    }

    private fun preloadTheme() {
        mThemePackageName?.let {
            if (it.isNotEmpty()) {
                // The theme is applied while the animation is still running; the animation's
                // timing does not wait for this call to complete.
                ThemeManager2.getInstance().applyTheme(it)
            }
        }
    }

}
