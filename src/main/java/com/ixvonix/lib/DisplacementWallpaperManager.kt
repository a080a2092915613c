/*
 * Keeps two lists of wallpaper details, the downloaded ones and the online ones, and answers
 * lookups, state queries and download requests from them, online first. Loading runs as a chain
 * guarded by one loading flag: while it is set, the getters return what is held and start nothing.
 * Every download or unzip is keyed "id/kind" in pending from its start until notifyChanged with
 * done true or resetState removes the key, so a second request for the same resource can't start.
 * Listener calls are posted to the main handler, so they run after the current call returns.
 */
package com.ixvonix.lib

import android.os.Handler
import android.os.Looper
import com.android.launcher3.LauncherApplication
import com.android.launcher3.dwmanager.DWException
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the 3D (displacement) wallpaper lists and resource states, starts downloads and unzips, and
 * tells listeners of changes. The local list (table local_wallpaper) loads first, then the cached
 * online list, then the server's when the cache is missing or old. Runs on the main thread.
 */
object DisplacementWallpaperManager {

    private const val LOG_TAG = "DisplacementWallpaperManager"
    /** The online list is fetched again when the last fetch is older than this. */
    private const val REFRESH_INTERVAL = 24 * 60 * 60 * 1000L

    /** The wallpaper center's interstitial: shown at most once while the app runs. */
    @JvmField
    val wallpaperListener = AdGate()

    /**
     * Copy-on-write, so a listener may add or remove itself while the list is being walked.
     */
    private val listeners = CopyOnWriteArrayList<WallpaperListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var online: OnlineDisplacementWallpaperList? = null
    private var local: LocalDisplacementWallpaperList? = null
    private var loading = false
    /** "id/kind" of the downloads and unzips under way, so none starts twice. */
    private val pending = HashSet<String>()

    val onlineList get() = online
    val localList get() = local

    @JvmStatic
    fun getLogTag() = LOG_TAG

    private val application get() = LauncherApplication.getInstance()

    fun setOnlineList(list: OnlineDisplacementWallpaperList?) {
        online = list
    }

    fun setLocalList(list: LocalDisplacementWallpaperList?) {
        local = list
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /*=============================================== lists ===============================================*/

    /**
     * The online list, or null until it has loaded (asking for it then). With refresh, an old list
     * is fetched again; listeners hear onListRefreshed when a list arrives.
     */
    fun getWallpapers(refresh: Boolean): List<DisplacementWallpaper>? {
        // The list is read before any load starts, so a call that triggers a load still returns
        // the old list or null; the new list is announced later through onListRefreshed.
        val list = online
        if (!loading) {
            // The chain's order: the local list first, then the cached online list once the local
            // one is held, then a server fetch only when asked to refresh and the last fetch is
            // more than a day old.
            if (local == null) retrieve()
            else if (list == null) onRetrieveFinished()
            else if (refresh && needsRefresh(list)) requestRefresh()
        }
        return list?.wallpaperList
    }

    /** The downloaded wallpapers; empty until the local list has loaded (asking for it then). */
    fun getLocalWallpapers(): List<DisplacementWallpaper> {
        val list = local
        if (list == null && !loading) retrieve()
        return list?.wallpaperList ?: emptyList()
    }

    fun getWallpaper(id: String): DisplacementWallpaper? = findDetail(id)?.let { DisplacementWallpaper.Companion.fromDetail(it) }

    private fun findDetail(id: String): DisplacementWallpaperDetail? = online?.getWallpaperDetail(id) ?: local?.getWallpaperDetail(id)

    private fun retrieve() {
        setLoading(true)
        // The helper's database is set up on first use, before the local list is read from it.
        if (DisplacementWallpaperHelper.getLocalDatabase(DisplacementWallpaperHelper.INSTANCE) == null) DisplacementWallpaperHelper.INSTANCE.init(application)
        DisplacementWallpaperHelper.INSTANCE.retrieveLocalWallpaperListAsync(application, RetrieveLocalListCallback())
    }

    /** After the local list: the cached online list, unless one is held. */
    fun onRetrieveFinished() {
        if (online != null) return
        setLoading(true)
        DisplacementWallpaperHelper.INSTANCE.retrieveWallpaperListFromCacheAsync(application, RetrieveCacheListCallback(application))
    }

    fun needsRefresh(list: OnlineDisplacementWallpaperList?): Boolean =
        list == null || System.currentTimeMillis() - LauncherPrefs.getInstance().displacementWallpaperUpdateTime > REFRESH_INTERVAL

    fun requestRefresh() {
        setLoading(true)
        DisplacementWallpaperHelper.INSTANCE.retrieveWallpaperListFromServerAsync(application, RetrieveServerListCallback(application))
    }

    /** A new online list is held: online entries take the local copies' states, then listeners hear of it. */
    fun syncLocalState() {
        // Only the content state is copied, matched by id; online entries with no local copy keep
        // their own state.
        online?.wallpapers?.forEach { wallpaper ->
            local?.getWallpaperDetail(wallpaper.id)?.let { wallpaper.contentState = it.contentState }
        }
        listeners.forEach { it.onListRefreshed() }
    }

    fun reportListError(error: Throwable) {
        Logger3.logVerboseError(LOG_TAG, "retrieveWallpaperListFromServer.onFail", error)
    }

    fun reportAddError(id: String, error: Throwable) {
        Logger3.logVerboseError(LOG_TAG, "addWallpaper.onFail: $id", error)
    }

    /*=============================================== states ===============================================*/

    /** The state of a wallpaper's content (the live wallpaper's files). */
    fun getState(id: String): DisplacementWallpaperResourceState = findDetail(id)?.contentState ?: DisplacementWallpaperResourceState.None

    /** The state of a wallpaper's preview (the parallax thumbnail). */
    fun peekState(id: String): DisplacementWallpaperResourceState = findDetail(id)?.previewState ?: DisplacementWallpaperResourceState.None

    /** Downloads the content zip; nothing starts without the wallpaper, its zip address or 10 MB free. */
    fun download(id: String) = startDownload(id, ChangeKind.CONTENT)

    fun downloadPreview(id: String) = startDownload(id, ChangeKind.PREVIEW)

    private fun startDownload(id: String, kind: ChangeKind) {
        // Any missing piece ends the call silently: no wallpaper, no zip address, an empty one, or
        // a key already in pending, where add returns false.
        val wallpaper = findDetail(id) ?: return
        val url = (if (kind == ChangeKind.CONTENT) wallpaper.contentZip else wallpaper.previewZip) ?: return
        if (url.isEmpty() || !pending.add("$id/$kind")) return
        // The key is taken back before the error is reported, so a later call may try again once
        // space is freed.
        if (!DisplacementWallpaperUtils.hasEnoughStorage(application)) {
            pending.remove("$id/$kind")
            notifyError(id, kind, DWException())
            return
        }
        val zip = File(if (kind == ChangeKind.CONTENT) wallpaper.getContentZipPath(application) else wallpaper.getPreviewZipPath(application))
        setResourceState(wallpaper, kind, DisplacementWallpaperResourceState.Downloading)
        // done is false here, so the key stays in pending while the download runs.
        notifyChanged(id, kind, false)
        LauncherDownloadManager.getInstance().download(url, zip, DownloadStatusCallback(DownloadInfo(id, kind), application, wallpaper))
    }

    /** Unzips downloaded content; listeners then hear Ready. */
    fun prepareResource(id: String) {
        val wallpaper = findDetail(id) ?: return
        // Only content already on disk as a zip is unzipped; None, Downloading and Ready all
        // return here.
        if (wallpaper.contentState != DisplacementWallpaperResourceState.Downloaded || !pending.add("$id/${ChangeKind.CONTENT}")) return
        DisplacementWallpaperHelper.INSTANCE.unzipDisplacementWallpaperContentAsync(application, wallpaper, UnzipContentCallback(wallpaper, id, application), true)
    }

    /** Unzips a downloaded preview so the card shows its parallax thumbnail. */
    fun preparePreview(id: String) {
        val wallpaper = findDetail(id) ?: return
        if (wallpaper.previewState != DisplacementWallpaperResourceState.Downloaded || !pending.add("$id/${ChangeKind.PREVIEW}")) return
        DisplacementWallpaperHelper.INSTANCE.unzipDisplacementWallpaperPreviewAsync(application, wallpaper, UnzipPreviewCallback(application, wallpaper, id), true)
    }

    private fun setResourceState(wallpaper: DisplacementWallpaperDetail, kind: ChangeKind, state: DisplacementWallpaperResourceState) {
        if (kind == ChangeKind.CONTENT) wallpaper.contentState = state else wallpaper.previewState = state
    }

    /** A failed step: the resource counts as not there. */
    fun resetState(id: String, kind: ChangeKind) {
        pending.remove("$id/$kind")
        // The same id can have a detail object in each list, so both are set back to None.
        online?.getWallpaperDetail(id)?.let { setResourceState(it, kind, DisplacementWallpaperResourceState.None) }
        local?.getWallpaperDetail(id)?.let { setResourceState(it, kind, DisplacementWallpaperResourceState.None) }
    }

    fun resetStateWithError(id: String, kind: ChangeKind, error: Throwable) {
        resetState(id, kind)
        notifyError(id, kind, error)
    }

    /** After a reset: the preview's files are looked at again; listeners hear the state. */
    fun refreshWallpaper(wallpaper: DisplacementWallpaperDetail, kind: ChangeKind) {
        if (kind == ChangeKind.PREVIEW) {
            // Preview files are checked again by the helper and listeners hear only when that
            // check ends; content goes straight to notifyChanged.
            DisplacementWallpaperHelper.INSTANCE.checkDisplacementWallpaperStateAsync(application, wallpaper, kind, object : DisplacementWallpaperHelper.Callback2<Unit> {
                override fun onResult(result: Unit) = notifyChanged(wallpaper.id, kind)

                override fun onFail(error: Throwable) = notifyError(wallpaper.id, kind, error)
            })
        } else notifyChanged(wallpaper.id, kind)
    }

    /** Deletes a downloaded wallpaper's files and row. */
    fun deleteWallpaper(id: String) {
        // Only downloaded wallpapers can be deleted; an id found only in the online list does
        // nothing.
        val wallpaper = local?.getWallpaperDetail(id) ?: return
        DisplacementWallpaperHelper.INSTANCE.deleteDisplacementWallpaperAsync(application, wallpaper, DeleteWallpaperCallback(wallpaper, id))
    }

    fun setPreviewWallpaper(id: String) = DisplacementWallpaperUtils.previewDisplacementWallpaper(id)

    fun setCurrentWallpaper(id: String) {
        DisplacementWallpaperUtils.applyDisplacementWallpaper(id)
        notifyLocalChanged()
    }

    /*=============================================== listeners ===============================================*/

    fun addListener(listener: WallpaperListener) {
        // addIfAbsent keeps one listener from being called twice for one event.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: WallpaperListener) {
        listeners.remove(listener)
    }

    /** A step has ended (or begun, with done false): the resource's state has changed. */
    @JvmOverloads
    fun notifyChanged(id: String, kind: ChangeKind, done: Boolean = true) {
        // The key is removed at once, but the listeners run later from the main handler's queue.
        if (done) pending.remove("$id/$kind")
        mainHandler.post { listeners.forEach { it.onStateChanged(id, kind) } }
    }

    fun notifyLocalChanged() {
        mainHandler.post { listeners.forEach { it.onWallpapersChanged() } }
    }

    fun notifyError(id: String, kind: ChangeKind, error: Throwable) {
        Logger3.logVerboseError(LOG_TAG, "$id $kind failed", error)
        // Logs and then ends the step, so an error also frees the pending key and listeners read
        // the state afresh.
        notifyChanged(id, kind)
    }

    class DownloadInfo(val id: String, val kind: ChangeKind)

    class AdGate {
        /**
         * Volatile, so a mark made on one thread is seen by reads on another.
         */
        @Volatile
        private var used = false

        fun isAvailable() = !used

        fun markUsed() {
            used = true
        }
    }

    /** Every method does nothing unless overridden. */
    abstract class WallpaperListener {
        /** The online list has arrived or changed. */
        open fun onListRefreshed() {}

        /** The downloaded wallpapers have changed. */
        open fun onWallpapersChanged() {}

        open fun onStateChanged(id: String, change: ChangeKind) {}
    }
}
