/*
 * Finishes a wallpaper deletion by removing it from the local list, clearing the matching online
 * entry's content state, and notifying listeners, or reporting a content error on failure.
 */
package com.ixvonix.lib

internal class DeleteWallpaperCallback(
    private val wallpaper: DisplacementWallpaperDetail,
    private val key: String,
) : DisplacementWallpaperHelper.Callback2<Boolean> {

    override fun onResult(result: Boolean) = onDeleted(result)

    private fun onDeleted(result: Boolean) {
        Logger3.logVerbose(DisplacementWallpaperManager.getLogTag(), "deleteWallpaper.onResult: $result")
        DisplacementWallpaperManager.localList?.remove(wallpaper)
        // Resets the online copy found by key so it no longer shows as downloaded; if there is no
        // online list or no entry for the key, this step does nothing.
        val onlineDetail = DisplacementWallpaperManager.onlineList?.getWallpaperDetail(key)
        onlineDetail?.contentState = DisplacementWallpaperResourceState.None
        // The content change for this id is announced before the general local-list notification.
        DisplacementWallpaperManager.notifyChanged(wallpaper.id, ChangeKind.CONTENT)
        DisplacementWallpaperManager.notifyLocalChanged()
    }

    override fun onFail(error: Throwable) = DisplacementWallpaperManager.notifyError(wallpaper.id, ChangeKind.CONTENT, error)
}
