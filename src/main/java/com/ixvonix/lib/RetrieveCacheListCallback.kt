/*
 * Applies the wallpaper catalog read from the cache. When the cache gives a list, it becomes the
 * online list, and every entry that is downloaded or ready but missing from the loaded local list
 * is saved and added to it. A null result or a failure clears the loading flag and asks for a
 * refresh. A refresh is also requested when the manager decides the cached list needs one.
 */
package com.ixvonix.lib

import com.android.launcher3.LauncherApplication

internal class RetrieveCacheListCallback(
    private val application: LauncherApplication,
) : DisplacementWallpaperHelper.Callback2<OnlineDisplacementWallpaperList?> {

    override fun onResult(result: OnlineDisplacementWallpaperList?) {
        // A null cache result clears loading and asks for a fresh list.
        if (result == null) {
            DisplacementWallpaperManager.setLoading(false)
            DisplacementWallpaperManager.requestRefresh()
            return
        }
        DisplacementWallpaperManager.setOnlineList(result)
        DisplacementWallpaperManager.setLoading(false)
        // Reconciliation runs only once the local list is loaded; otherwise the online entries are
        // not copied into it here.
        if (DisplacementWallpaperManager.localList != null) DisplacementWallpaperManager.onlineList?.wallpapers?.forEach { wallpaper ->
            if (wallpaper.contentState == DisplacementWallpaperResourceState.Downloaded || wallpaper.contentState == DisplacementWallpaperResourceState.Ready) if (DisplacementWallpaperManager.localList?.contains(wallpaper) == false) {
                // The save runs with no callback, and the entry is added to the local list right
                // away without waiting for the result.
                DisplacementWallpaperHelper.INSTANCE.saveLocalWallpaperListAsync(application, wallpaper, null)
                DisplacementWallpaperManager.localList?.add(wallpaper)
            }
        }
        DisplacementWallpaperManager.syncLocalState()
        // Even a usable cached list can trigger a network refresh if needsRefresh says it is
        // stale.
        if (DisplacementWallpaperManager.needsRefresh(DisplacementWallpaperManager.onlineList)) {
            DisplacementWallpaperManager.requestRefresh()
        }
    }

    override fun onFail(error: Throwable) {
        DisplacementWallpaperManager.setLoading(false)
        DisplacementWallpaperManager.requestRefresh()
    }
}
