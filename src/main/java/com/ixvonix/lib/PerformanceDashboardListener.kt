/*
 * Turns the dashboard's four button clicks into activity launches, each followed by a
 * performance_center tracking event. Each handler gets the application instance, does nothing if
 * it is null, and starts the activity from it. Boost, cooler and battery first check
 * BoostActivityChooser.needsFallback, and when it holds they go straight to a result screen
 * instead of the working screen. Boost also skips to its result screen when BoostStats reports a
 * recent boost. The junk cleaner always opens the same activity.
 */
package com.ixvonix.lib

import com.android.launcher3.LauncherApplication
import com.android.launcher3.dashboard.view.PerformanceDashboardView
import com.obtetix.lib.mc.activities.MCBatteryActivity
import com.obtetix.lib.mc.activities.MCBatteryResultActivity
import com.obtetix.lib.mc.activities.MCBoostActivity
import com.obtetix.lib.mc.activities.MCBoostResultActivity
import com.obtetix.lib.mc.activities.MCCleanerActivity
import com.obtetix.lib.mc.activities.MCCoolerActivity
import com.obtetix.lib.mc.activities.MCCoolerResultActivity
import android.content.Intent

/**
 * Holds no state, so each instance behaves the same as any other.
 */
class PerformanceDashboardListener : PerformanceDashboardView.PerformanceDashboardListener {

    override fun onPerformanceClick() {
        // Boost clicked
        Logger.logVerbose(LauncherPerformanceDashboardCallbacks.LOG_TAG) { "onBoostClicked" }
        LauncherApplication.getInstance()?.let {
            // Branches are tried in order, so fallback wins when both conditions hold: the result
            // intent is then built with true.
            when {
                BoostActivityChooser.needsFallback(it) -> {
                    // The created intent is copied into a new Intent before it is started.
                    val i = Intent(MCBoostResultActivity.createIntent(it, true))
                    it.startActivity(i)
                }

                BoostStats.isRecentlyBoosted(it) -> {
                    val i = Intent(MCBoostResultActivity.createIntent(it))
                    it.startActivity(i)
                }

                else -> {
                    val i = Intent(MCBoostActivity.createIntent(it))
                    it.startActivity(i)
                }
            }
            // Tracked after whichever branch ran, so each click records exactly one btn_boost
            // event.
            LauncherTracker.trackEvent(it, "performance_center", "btn_boost",
                    "click", null)
        }
    }

    override fun onJunkCleanerClick() {
        // Junk cleaner clicked
        Logger.logVerbose(LauncherPerformanceDashboardCallbacks.LOG_TAG) { "onJunkCleanerClicked" }

        LauncherApplication.getInstance()?.let {
            // Unlike the other three buttons, this one has no fallback check.
            val i = Intent(MCCleanerActivity.createIntent(it))
            it.startActivity(i)
            LauncherTracker.trackEvent(it, "performance_center", "btn_junk",
                    "click", null)
        }
    }

    override fun onCpuCoolerClick() {
        // CPU Cooler clicked
        Logger.logVerbose(LauncherPerformanceDashboardCallbacks.LOG_TAG) { "onCpuCoolerClicked" }

        LauncherApplication.getInstance()?.let {
            val intent = when {
                BoostActivityChooser.needsFallback(it) -> {
                    // The fallback builds the result screen's intent through the builder with
                    // silence mode on and a null second argument, not through a createIntent
                    // helper.
                    BaseActivity.IntentBuilder(MCCoolerResultActivity::class.java)
                            .setSilenceMode(true)
                            .build(it, null)
                }
                else -> Intent(MCCoolerActivity.createIntent(it))
            }
            it.startActivity(intent)
            LauncherTracker.trackEvent(it, "performance_center", "btn_cpu_cooler",
                    "click", null)
        }
    }

    override fun onBatteryClick() {
        // Battery
        Logger.logVerbose(LauncherPerformanceDashboardCallbacks.LOG_TAG) { "onBatteryClicked" }

        LauncherApplication.getInstance()?.let {
            val intent = when {
                BoostActivityChooser.needsFallback(it) -> {
                    // Same fallback shape as the cooler handler, using the battery result
                    // activity.
                    BaseActivity.IntentBuilder(MCBatteryResultActivity::class.java)
                            .setSilenceMode(true)
                            .build(it, null)
                }
                else -> Intent(MCBatteryActivity.createIntent(it))
            }
            it.startActivity(intent)
            LauncherTracker.trackEvent(it, "performance_center", "btn_battery",
                    "click", null)
        }
    }
}
