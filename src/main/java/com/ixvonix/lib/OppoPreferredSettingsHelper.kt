/*
 * Launches the home-app settings screen, choosing the target activity from the major version
 * parsed out of a system property. If that launch throws, it falls back to the generic
 * ACTION_HOME_SETTINGS intent.
 */
package com.ixvonix.lib

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.crashlytics.android.Crashlytics

/**
 * Opens the home app settings, using the ColorOS default app list on the listed ROM versions
 */
object OppoPreferredSettingsHelper {

    private const val PACKAGE_SETTINGS = "com.android.settings"
    private const val CLASS_PREFERRED_SETTINGS = "com.android.settings.Settings\$HomeSettingsActivity"
    private const val PACKAGE_COLOROS_SAFE_CENTER = "com.coloros.safecenter"
    private const val CLASS_DEFAULT_APP_LIST = "com.coloros.safecenter.defaultapp.activity.DefaultAppListActivity"

    /**
     * Used as a set of upper-cased major versions: only its keys matter, and a null lookup key
     * finds nothing, so the plain settings page is chosen.
     */
    private val LAUNCH_DEAFULT_APP_LIST_BIG_VERSION = HashMap<String?, Any>()

    init {
        LAUNCH_DEAFULT_APP_LIST_BIG_VERSION["V3"] = Any()
    }

    fun startPreferredSettings(context: Context) {
        val intent = Intent()
        // NEW_TASK lets this start an activity from a non-activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val opporomVersion = try {
            DeviceCapabilities.getProperty("ro.build.version.opporom")
        } catch (e: Exception) {
            null
        }

        val bigVersion = opporomVersion?.let {
            // For "V3.0" the dot is at index 2, giving "V3"; with no dot, indexOf is -1 and the
            // result is null.
            val indexOf = it.indexOf(".", startIndex = 0)
            if (indexOf in 0 until it.length) {
                it.substring(0, indexOf).uppercase()
            } else {
                null
            }
        }

        if (LAUNCH_DEAFULT_APP_LIST_BIG_VERSION[bigVersion] != null) {
            intent.setClassName(PACKAGE_COLOROS_SAFE_CENTER, CLASS_DEFAULT_APP_LIST)
        } else {
            intent.setClassName(PACKAGE_SETTINGS, CLASS_PREFERRED_SETTINGS)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Intent(Settings.ACTION_HOME_SETTINGS).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.run {
                try {
                    context.startActivity(this)
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }
            }
            // The first exception is logged even when the fallback launch succeeds.
            Crashlytics.logException(e)
        }
    }
}
