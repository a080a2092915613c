/*
 * Receives the stored local wallpaper list, installs it in the manager and notifies listeners. The
 * loading flag is cleared and onRetrieveFinished runs on both success and failure.
 */
package com.ixvonix.lib

internal class RetrieveLocalListCallback : DisplacementWallpaperHelper.Callback2<LocalDisplacementWallpaperList> {

    override fun onResult(result: LocalDisplacementWallpaperList) {
        DisplacementWallpaperManager.setLoading(false)
        DisplacementWallpaperManager.setLocalList(result)
        DisplacementWallpaperManager.notifyLocalChanged()
        DisplacementWallpaperManager.onRetrieveFinished()
    }

    /**
     * On failure the earlier local list is left in place, and only the loading flag and the finish
     * signal are updated.
     */
    override fun onFail(error: Throwable) {
        Logger3.logVerboseError(DisplacementWallpaperManager.getLogTag(), "retrieveLocalWallpaperList.onFail", error)
        DisplacementWallpaperManager.setLoading(false)
        DisplacementWallpaperManager.onRetrieveFinished()
    }
}
