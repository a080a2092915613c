package com.ixvonix.lib

/**
 * Holds the 3D (displacement) wallpaper lists and resource states, and tells listeners of changes.
 */
object DisplacementWallpaperManager {

    private const val LOG_TAG = "DisplacementWallpaperManager"

    /** The wallpaper center's interstitial: shown at most once while the app runs. */
    @JvmField
    val wallpaperListener = AdGate()

    @JvmStatic
    fun getLogTag() = LOG_TAG

    class AdGate {
        @Volatile
        private var used = false

        fun isAvailable() = !used

        fun markUsed() {
            used = true
        }
    }

    /** Every method does nothing unless overridden. */
    abstract class WallpaperListener {
        open fun onListRefreshed() {}

        open fun onWallpapersChanged() {}

        open fun onStateChanged(id: String, change: ChangeKind) {}
    }
}
