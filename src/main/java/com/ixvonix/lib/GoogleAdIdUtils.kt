/*
 * Keeps the last advertising id read from Play services in a volatile field, so any thread sees
 * the newest value. The blocking read fills it, while the getter never blocks and only reflects
 * reads already done.
 */
package com.ixvonix.lib

import android.content.Intent
import com.android.launcher3.LauncherApplication
import com.android.launcher3.settings.TermsOfUseActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The device's advertising id (kept once read, read from Play services off the main thread) and
 * the terms-of-use page.
 */
object GoogleAdIdUtils {

    @Volatile
    private var googleAdId: String? = null

    /** The id read so far, or "" before any read. */
    @JvmStatic
    fun getGoogleAdId(): String = googleAdId ?: ""

    /** Reads the id now (blocking); null when Play services give none. */
    @JvmStatic
    fun retrieveGoogleAdIdSync(): String? {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(LauncherApplication.getInstance())
            // A failed or empty read keeps the earlier id, and that id is what gets returned.
            if (info != null && info.id != null) {
                googleAdId = info.id
            }
        } catch (e: Exception) {
        }
        return googleAdId
    }

    /**
     * The terms-of-use page, its visit counted for the page that opens it; null before the
     * application has started.
     */
    fun getTermsOfUseIntent(category: String): Intent? {
        val application = LauncherApplication.getInstance() ?: return null
        return Intent(application, TermsOfUseActivity::class.java)
                .putExtra(BaseActivity3.EXTRA_START_FROM, category)
    }
}
