/*
 * Fills the launcher's custom content page on the left of the workspace with a performance
 * dashboard view, and feeds that view performance data, battery level, theme changes and scroll
 * progress. The view is inflated on the first populateCustomContentContainer call and kept in a
 * nullable field that every listener checks, so updates that arrive before then are dropped.
 * Performance and theme listeners are registered in onCreate. The battery listener is registered
 * only between onResume and onPause. Recommendation clicks start activities for result with codes
 * 16 and 17, and onActivityResult maps each code to the theme store or the wallpaper store.
 */
package com.ixvonix.lib

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.View
import com.android.launcher3.AppInfo
import com.android.launcher3.Launcher
import com.android.launcher3.dashboard.view.DashboardView
import com.android.launcher3.themes.ThemeCenterActivity
import com.test.launcher.vn.R
import java.io.FileDescriptor
import java.io.PrintWriter

/**
 * Every intent, activity start, tracking call and page insertion below goes through this one
 * launcher instance.
 */
class LauncherPerformanceDashboardCallbacks(val launcher: Launcher) : LauncherCallbacks {
    
    /**
     * Null until populateCustomContentContainer inflates it, then reused on every later call;
     * every listener reaches it through a safe call and does nothing before that point.
     */
    private var dashboardView: DashboardView? = null

    /** Listener for receiving performance info updates. */
    private val performanceInfoListener = object : PerformanceDashboardHelper.PerformanceListener {
        override fun onPerformanceInfoUpdated(info: PerformanceInfo) {
            // An update that arrives before inflation is dropped, not queued; the log line prints
            // the view itself, not the info.
            dashboardView?.let {
                Logger.logVerbose(LOG_TAG) { "setPerformanceInfo: $it" }
                it.setPerformanceInfo(info)
            }
        }
    }

    /**
     * Both theme events lead to the same single step, which redraws the dashboard's blurred
     * background.
     */
    private val themeUpdateListener = object: ThemeManager2.ThemeChangeListener {
        override fun onThemeRefreshed() = loadDashboardBg()
        override fun onThemeApplied(pkg: String?) = loadDashboardBg()
    }

    /** Listener for receiving battery changing information. */
    private val batteryChangeListener = object : ToolNotificationManager.BatteryListener {
        override fun onBatteryLevelChanged(battery: Int) {
            dashboardView?.setBatteryLevel(battery)
        }

        // Temperature is ignored; only the level is passed to the view.
        override fun onBatteryTemperatureChanged(temp: Int) {}
    }

    /** Callbacks when custom content is leaving or entering. */
    private val customContentCallbacks = object: Launcher.CustomContentCallbacks {
        /** Last scroll progress reported for the custom content page. */
        var scrollProgress = 0f

        override fun isScrollingAllowed(): Boolean = true

        // On each show, this requests a performance data load and sets the battery level straight
        // from the manager, so the view gets a value even when no battery callback has arrived
        // since the last resume.
        override fun onShow(fromResume: Boolean) {
            PerformanceDashboardHelper.getInstance().loadPerformanceData()
            dashboardView?.setBatteryLevel(ToolNotificationManager.getInstance().getBatteryLevel())
            dashboardView?.onShow()
            launcher.onDashboardShown()
        }

        // Every value goes to the view; only an exact 0f also triggers a reset. For example, 0.3f
        // updates the view only, while 0f updates it and then resets it.
        override fun onScrollProgressChanged(progress: Float) {
            scrollProgress = progress
            dashboardView?.onScrollProgressChanged(progress)
            if (scrollProgress == 0f) {
                dashboardView?.onScrollProgressReset()
            }
        }

        override fun onHide() {}
    }

    /**
     * Called right after inflation and from both theme callbacks; before inflation it does
     * nothing.
     */
    fun loadDashboardBg() {
        dashboardView?.updateBlurBg()
    }

    /**
     * Both store openers tag their intent with a start_from extra set to performance_dashboard, so
     * the store can tell that the dashboard was the entry point.
     */
    private fun goToThemeCenter() {
        val intent = ThemeCenterActivity.createStoreIntent(launcher).apply {
            putExtra("start_from", "performance_dashboard")
        }
        launcher.startActivity(intent)
    }

    private fun goToLiveWallpaperCenter() {
        val intent = ThemeCenterActivity.createWallpaperIntent(launcher).apply {
            putExtra("start_from", "performance_dashboard")
        }
        launcher.startActivity(intent)
    }

    override fun preOnCreate() {}

    /**
     * Registered for the whole activity life, unlike the battery listener, which follows resume
     * and pause.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        PerformanceDashboardHelper.getInstance().addListener(performanceInfoListener)
        ThemeManager2.getInstance().addListener(themeUpdateListener)
    }

    override fun preOnResume() {}

    override fun onResume() {
        ToolNotificationManager.getInstance().addBatteryListener(batteryChangeListener)
    }

    /**
     * Removes the same object that onResume added, so battery updates reach the view only while
     * the activity is resumed.
     */
    override fun onPause() {
        ToolNotificationManager.getInstance().removeBatteryListener(batteryChangeListener)
    }

    override fun onStart() {}
    override fun onStop() {}

    override fun onTrimMemory(level: Int) {}

    override fun onSaveInstanceState(b: Bundle?) {}

    override fun onPostCreate(b: Bundle?) {}

    override fun onNewIntent(intent: Intent?) {}

    override fun onActivityResult(r: Int, s: Int, data: Intent?) {
        // 16 and 17 are the request codes used by the recommendation click listeners below
        when (r) {
            // The result code and data are not checked, so any result for request 16 opens the
            // theme store and any result for request 17 opens the wallpaper store.
            16 -> goToThemeCenter()
            17 -> goToLiveWallpaperCenter()
        }
    }

    override fun onRequestPermissionsResult(x: Int, str: Array<out String>?, res: IntArray?) {}

    override fun onWorkspaceLockedChanged() {}

    override fun onInteractionBegin() {}

    override fun onInteractionEnd() {}

    /**
     * Can run more than once. The view is inflated and its listeners are set only the first time,
     * but it is added to the custom content page on every call.
     */
    override fun populateCustomContentContainer() {
        if (dashboardView == null) {
            dashboardView = View.inflate(launcher, R.layout.layout_dashboard_view, null) as DashboardView
            loadDashboardBg()
            dashboardView?.apply {
                // A new stateless listener handles the four performance buttons; see
                // PerformanceDashboardListener.
                setPerformanceDashboardListener(PerformanceDashboardListener())

                setRecommendThemeClickListener(object : DashboardRecommendPanelView.RecommendPanelClickListener {
                    override fun onRecommendClicked(intent: Intent) {
                        // Launching for result with code 16 makes onActivityResult open the theme
                        // store once this activity returns.
                        launcher.startActivityForResult(intent, 16)
                    }

                    // Opens the store at once and records a featured_theme click event.
                    override fun onMoreClicked() {
                        goToThemeCenter()

                        LauncherTracker.trackEvent(launcher, "performance_dashboard", "featured_theme", "click", null)
                    }
                })

                setRecommendLiveWallpaperClickListener(object : DashboardRecommendPanelView.RecommendPanelClickListener {
                    override fun onRecommendClicked(intent: Intent) {
                        // Code 17 leads onActivityResult to the live wallpaper store when this
                        // activity returns.
                        launcher.startActivityForResult(intent, 17)
                    }

                    override fun onMoreClicked() {
                        goToLiveWallpaperCenter()

                        LauncherTracker.trackEvent(launcher, "performance_dashboard", "live_wallpaper", "click", null)
                    }
                })
            }
        }

        // Passes the same callbacks object on each call, so scrollProgress carries over between
        // calls.
        launcher.addToCustomContentPage(dashboardView, customContentCallbacks, "")
    }

    override fun onWindowFocusChanged(f: Boolean) {}

    override fun onHomeIntent() {}

    override fun handleBackPressed(): Boolean = false

    override fun onLauncherProviderChange() {}

    override fun finishBindingItems(upgradePath: Boolean) {}

    override fun onAttachedToWindow() {}

    override fun onDetachedFromWindow() {}

    override fun onDestroy() {
        ThemeManager2.getInstance().removeListener(themeUpdateListener)
    }

    override fun dump(prefix: String?, fd: FileDescriptor?, w: PrintWriter?, args: Array<out String>?) {}


    override fun getUserEventDispatcher(): UserEventDispatcher? = null

    override fun hasSettings(): Boolean = false

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return false
    }

    override fun providesSearch(): Boolean = false

    /**
     * Returns true, matching the left-side page that populateCustomContentContainer fills.
     */
    override fun hasCustomContentToLeft(): Boolean = true

    override fun setLauncherSearchCallback(callbacks: Any?) {}

    override fun getAllAppsSearchBarController(): AllAppsSearchBarController? = null

    override fun bindAllApplications(apps: ArrayList<AppInfo>?) {}

    override fun hasFirstRunActivity(): Boolean = false

    override fun getFirstRunActivity(): Intent? = null

    override fun hasDismissableIntroScreen(): Boolean = false

    override fun getIntroScreen(): View? = null

    override fun shouldMoveToDefaultScreenOnHomeIntent(): Boolean = true

    override fun getSearchBarHeight(): Int = 0

    override fun getQsbBar(): View? = null

    override fun getAdditionalSearchWidgetOptions(): Bundle {
        return Bundle()
    }

    override fun startSearch(initialQuery: String?, selectInitialQuery: Boolean, appSearchData: Bundle?, sourceBounds: Rect?): Boolean {
        return false
    }

    /**
     * Returns a new empty list on each call, never null.
     */
    override fun getPredictedApps(): List<ComponentKey> {
        return ArrayList()
    }

    companion object {
        @JvmStatic
        val LOG_TAG = javaClass.simpleName
    }
}
