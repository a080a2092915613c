/*
 * Reacts to the final status of a wallpaper download. A successful content download is saved to
 * the local wallpaper list, and any other successful kind is re-checked for its resource state.
 * Failures roll the wallpaper back to its earlier state and ask for a refresh. Every content
 * download, whether it succeeds or fails, is also sent to the event tracker.
 */
package com.ixvonix.lib

import android.app.DownloadManager
import com.android.launcher3.LauncherApplication

internal class DownloadStatusCallback(
    private val info: DisplacementWallpaperManager.DownloadInfo,
    private val application: LauncherApplication,
    private val wallpaper: DisplacementWallpaperDetail,
) : LauncherDownloadManager.DownloadCallback<Int> {

    override fun onResult(result: Int) = onDownloadStatus(result)

    private fun onDownloadStatus(result: Int) {
        Logger3.logVerbose(DisplacementWallpaperManager.getLogTag(), "downloadStatus.onResult: $result")
        // Only STATUS_SUCCESSFUL counts as success; any other status value takes the
        // reset-and-refresh branch below.
        if (result == DownloadManager.STATUS_SUCCESSFUL) {
            // Content downloads must be saved before they count as local, while other kinds, such
            // as previews, only need their on-disk state checked again.
            if (info.kind == ChangeKind.CONTENT) DisplacementWallpaperHelper.INSTANCE.saveLocalWallpaperListAsync(application, wallpaper, object : DisplacementWallpaperHelper.Callback2<Boolean> {
                override fun onResult(result: Boolean) {
                    // The state and the local list change only after the save reports true; a
                    // false result leaves everything as it was and sends no notification.
                    if (result) {
                        wallpaper.contentState = DisplacementWallpaperResourceState.Downloaded
                        DisplacementWallpaperManager.localList?.add(wallpaper)
                        DisplacementWallpaperManager.notifyLocalChanged()
                        DisplacementWallpaperManager.notifyChanged(wallpaper.id, info.kind)
                    }
                }

                override fun onFail(error: Throwable) {
                    // A failed save undoes the state change for this kind and asks for the
                    // wallpaper to be refreshed, the same as a failed download.
                    DisplacementWallpaperManager.resetState(wallpaper.id, info.kind)
                    DisplacementWallpaperManager.refreshWallpaper(wallpaper, info.kind)
                }
            }) else DisplacementWallpaperHelper.INSTANCE.checkDisplacementWallpaperStateAsync(application, wallpaper, info.kind, object : DisplacementWallpaperHelper.Callback2<Unit> {
                override fun onResult(result: Unit) {
                    DisplacementWallpaperManager.notifyChanged(wallpaper.id, info.kind)
                }

                override fun onFail(error: Throwable) {
                    DisplacementWallpaperManager.resetState(wallpaper.id, info.kind)
                    DisplacementWallpaperManager.refreshWallpaper(wallpaper, info.kind)
                }
            })
        } else {
            DisplacementWallpaperManager.resetState(wallpaper.id, info.kind)
            DisplacementWallpaperManager.refreshWallpaper(wallpaper, info.kind)
        }
        // The tracking event is built as soon as the status arrives, without waiting for the async
        // save, so "success" means the download worked even if the later save fails.
        if (info.kind == ChangeKind.CONTENT) {
            val eventParams = EventParams.ParamsBuilder()
            eventParams.put("name", wallpaper.id)
            if (result == DownloadManager.STATUS_SUCCESSFUL) eventParams.put("result", "success")
            else eventParams.put("result", "fail")
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "wallpaper_detail", "", "download", eventParams)
        }
    }

    /**
     * A failed status query is handled the same way as a download that did not succeed.
     */
    override fun onFail(error: Throwable) {
        Logger3.logVerboseError(DisplacementWallpaperManager.getLogTag(), "downloadStatus.onFail", error)
        DisplacementWallpaperManager.resetState(wallpaper.id, info.kind)
        DisplacementWallpaperManager.refreshWallpaper(wallpaper, info.kind)
    }
}
