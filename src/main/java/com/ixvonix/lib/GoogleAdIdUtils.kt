package com.ixvonix.lib

import com.android.launcher3.LauncherApplication
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The device's advertising id: kept once read, read from Play services off the main thread.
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
            if (info != null && info.id != null) {
                googleAdId = info.id
            }
        } catch (e: Exception) {
        }
        return googleAdId
    }
}
