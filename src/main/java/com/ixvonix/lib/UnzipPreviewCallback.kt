/*
 * Finishes unpacking a wallpaper preview. On success it checks the wallpaper's preview state and
 * then notifies listeners under the key. A false result or a failed unzip resets the preview state
 * with an error. The state check reports its own failure through the wallpaper's id.
 */
package com.ixvonix.lib

import com.android.launcher3.LauncherApplication
import com.android.launcher3.dwmanager.DWException

internal class UnzipPreviewCallback(
    private val application: LauncherApplication,
    private val wallpaper: DisplacementWallpaperDetail,
    private val key: String,
) : DisplacementWallpaperHelper.Callback2<Boolean> {

    override fun onResult(result: Boolean) = onUnzipped(result)

    private fun onUnzipped(result: Boolean) {
        // The change is announced only after the state check completes, not right after the unzip.
        if (result) DisplacementWallpaperHelper.INSTANCE.checkDisplacementWallpaperStateAsync(application, wallpaper, ChangeKind.PREVIEW, object : DisplacementWallpaperHelper.Callback2<Unit> {
            override fun onResult(result: Unit) = DisplacementWallpaperManager.notifyChanged(key, ChangeKind.PREVIEW)

            // This path passes the wallpaper id and a new DWException, not the key and the check's
            // own error.
            override fun onFail(error: Throwable) = DisplacementWallpaperManager.resetStateWithError(wallpaper.id, ChangeKind.PREVIEW, DWException())
        }) else DisplacementWallpaperManager.resetStateWithError(key, ChangeKind.PREVIEW, DWException())
    }

    override fun onFail(error: Throwable) = DisplacementWallpaperManager.resetStateWithError(key, ChangeKind.PREVIEW, error)
}
