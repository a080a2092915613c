/*
 * Applies a wallpaper catalog fetched from the server. A new list replaces the online list, and
 * its downloaded or ready entries that are missing locally are saved and added to the local list
 * before local state is synced. Failures are reported through reportListError.
 */
package com.ixvonix.lib

import com.android.launcher3.LauncherApplication

internal class RetrieveServerListCallback(
    private val application: LauncherApplication,
) : DisplacementWallpaperHelper.Callback2<OnlineDisplacementWallpaperList?> {

    override fun onResult(result: OnlineDisplacementWallpaperList?) {
        // Loading is cleared before the null check, so a null response still ends the loading
        // state, but it changes nothing else.
        DisplacementWallpaperManager.setLoading(false)
        result ?: return
        // A list whose mVersion equals the current one is dropped, for example version 7 arriving
        // while 7 is held; when no online list exists yet, any version is applied.
        if (DisplacementWallpaperManager.onlineList != null) if (DisplacementWallpaperManager.onlineList?.mVersion == result.mVersion) return
        DisplacementWallpaperManager.setOnlineList(result)
        if (DisplacementWallpaperManager.localList != null) DisplacementWallpaperManager.onlineList?.wallpapers?.forEach { wallpaper ->
            if (wallpaper.contentState == DisplacementWallpaperResourceState.Downloaded || wallpaper.contentState == DisplacementWallpaperResourceState.Ready) if (DisplacementWallpaperManager.localList?.contains(wallpaper) == false) {
                DisplacementWallpaperHelper.INSTANCE.saveLocalWallpaperListAsync(application, wallpaper, null)
                DisplacementWallpaperManager.localList?.add(wallpaper)
            }
        }
        // Sync runs after the merge loop, so it sees the local entries just added.
        DisplacementWallpaperManager.syncLocalState()
    }

    override fun onFail(error: Throwable) {
        DisplacementWallpaperManager.setLoading(false)
        DisplacementWallpaperManager.reportListError(error)
    }
}
