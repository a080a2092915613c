/*
 * Handles the result of adding a local wallpaper: on any answer it appends the wallpaper to the
 * manager's local list and notifies listeners, and on failure it reports the error under the key.
 */
package com.ixvonix.lib

internal class AddWallpaperCallback(
    private val localWallpaper: LocalDisplacementWallpaper,
    private val key: String,
) : DisplacementWallpaperHelper.Callback2<Boolean> {

    override fun onResult(result: Boolean) = onAdded(result)

    private fun onAdded(result: Boolean) {
        DisplacementWallpaperManager.localList?.add(localWallpaper)
        DisplacementWallpaperManager.notifyLocalChanged()
    }

    override fun onFail(error: Throwable) {
        DisplacementWallpaperManager.reportAddError(key, error)
    }
}
