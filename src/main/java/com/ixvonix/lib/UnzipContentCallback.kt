/*
 * Finishes unpacking a downloaded wallpaper's content. On success it marks both this detail and
 * its online copy as Ready, notifies listeners, and then persists the wallpaper. A false result, a
 * failed unzip or a failed save all reset the content state with an error under the key.
 */
package com.ixvonix.lib

import com.android.launcher3.LauncherApplication
import com.android.launcher3.dwmanager.DWException

internal class UnzipContentCallback(
    private val wallpaper: DisplacementWallpaperDetail,
    private val key: String,
    private val application: LauncherApplication,
) : DisplacementWallpaperHelper.Callback2<Boolean> {

    override fun onResult(result: Boolean) = onUnzipped(result)

    private fun onUnzipped(result: Boolean) {
        if (result) {
            // The detail is set to Ready before the save, so listeners see it as usable even while
            // the save is still pending.
            wallpaper.contentState = DisplacementWallpaperResourceState.Ready
            val onlineDetail = DisplacementWallpaperManager.onlineList?.getWallpaperDetail(key)
            onlineDetail?.contentState = DisplacementWallpaperResourceState.Ready
            DisplacementWallpaperManager.notifyChanged(wallpaper.id, ChangeKind.CONTENT)
            DisplacementWallpaperHelper.INSTANCE.saveLocalWallpaperListAsync(application, wallpaper, object : DisplacementWallpaperHelper.Callback2<Boolean> {
                // A successful save needs no further action because the state was already updated
                // and announced.
                override fun onResult(result: Boolean) = Unit

                override fun onFail(error: Throwable) = DisplacementWallpaperManager.resetStateWithError(key, ChangeKind.CONTENT, error)
            })
        } else DisplacementWallpaperManager.resetStateWithError(key, ChangeKind.CONTENT, DWException())
    }

    override fun onFail(error: Throwable) = DisplacementWallpaperManager.resetStateWithError(key, ChangeKind.CONTENT, error)
}
