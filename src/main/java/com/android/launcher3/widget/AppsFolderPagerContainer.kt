/*
 * Hosts a horizontal pager holding folder pages and one all-apps page, with a title strip kept in
 * step with it and a recommendation panel that can carry a native ad. Folder lists go into the
 * pager adapter, and a data-set observer rebuilds the title list with one blank entry in front, so
 * title position equals pager position plus leadingEmptyDataCount. onPageSelected records the new
 * page, and once the pager has been idle for 50 ms a runnable compares it with mPreviousItem to
 * fire hide/show callbacks, toggle the title strip and rebind the drop target bars. A drag
 * listener shares the dragging flag with that logic, and onFinishInflate must run before the other
 * methods because it fills the lateinit views.
 */
package com.android.launcher3.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.android.launcher3.AppInfo
import com.android.launcher3.FolderFooterDropTargetBar
import com.android.launcher3.FolderHeaderDropTargetBar
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherApplication
import com.android.launcher3.allapps.AllAppsContainerView
import com.android.launcher3.dragndrop.DragLayer
import com.android.launcher3.folder.Folder
import com.android.launcher3.folder.FolderRecommendPanel
import com.android.launcher3.util.SpeedLinearLayoutManager
import com.crashlytics.android.Crashlytics
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeAppInstallAd
import com.google.android.gms.ads.formats.NativeAppInstallAdView
import com.google.android.gms.ads.formats.NativeContentAd
import com.google.android.gms.ads.formats.NativeContentAdView
import com.ixvonix.lib.AdHelper
import com.ixvonix.lib.AdLoader
import com.ixvonix.lib.LoadingStateNotifier
import com.ixvonix.lib.AllAppsSearchBarController
import com.ixvonix.lib.AppsFolderPagerAdapter
import com.ixvonix.lib.BaseContainerView
import com.ixvonix.lib.BuildConfig
import com.ixvonix.lib.ComponentKey
import com.ixvonix.lib.DragController
import com.ixvonix.lib.DragOptions
import com.ixvonix.lib.DragSource
import com.ixvonix.lib.ConfigManager
import com.ixvonix.lib.FolderTitleAdapter
import com.ixvonix.lib.FolderTitleItem
import com.ixvonix.lib.AppItemModel
import com.ixvonix.lib.InsetsAware
import com.ixvonix.lib.ItemInfo
import com.ixvonix.lib.LauncherTracker
import com.ixvonix.lib.Logger3
import com.ixvonix.lib.OXAdManager
import com.ixvonix.lib.RecentAppsInfo
import com.ixvonix.lib.TitleItemDecoration
import com.ixvonix.lib.TransitionEffectKt
import com.test.launcher.vn.R
import java.lang.ref.WeakReference

/**
 * A container for [Folder]s, with a title bar shown along with the folders.
 */
class AppsFolderPagerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseContainerView(context, attrs, defStyleAttr), InsetsAware {

    /**
     * The all-apps page, inflated in onFinishInflate and handed to the pager adapter; the app-list
     * methods near the end of the class forward straight to it.
     */
    lateinit var mAppsView: AllAppsContainerView
    lateinit var mBlurBg: View
    lateinit var mFolderHeaderDropTargetBar: FolderHeaderDropTargetBar
    lateinit var mFolderFooterDropTargetBar: FolderFooterDropTargetBar

    /**
     * These are all assigned in onFinishInflate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleRecycler: FolderTitleRV
    private lateinit var appsFolderPager: ViewPager
    private lateinit var pagerAdapter: AppsFolderPagerAdapter
    private lateinit var recommendPanel: FolderRecommendPanel
    private lateinit var titleLayoutManager: SpeedLinearLayoutManager
    /**
     * Native ad currently placed in the recommendation panel, or null; while it is non-null
     * setFolderNativeAd ignores any new ad.
     */
    private var folderAd: Any? = null
    private var dragController: DragController? = null
    /**
     * True between onDragStart and onDragEnd; the panel and title strip read it to pick INVISIBLE,
     * which keeps their space, instead of VISIBLE.
     */
    private var dragging = false
    /**
     * Lets setup register the drag listener at once when already attached; otherwise
     * onAttachedToWindow registers it once the controller is known.
     */
    private var attachedToWindow = false
    private val titleAdapter = FolderTitleAdapter()
    /**
     * Number of blank title entries placed before the real ones; it is 1, so pager page p is shown
     * as title p + 1.
     */
    private val leadingEmptyDataCount: Int
    private val titleItemClickListener = object : FolderTitleAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Title scrolling is turned off on a click; onPageScrolled and the data-set observer
            // turn it back on. This listener only marks the selection and does not move the pager.
            titleLayoutManager.setScrollEnabled(false)
            titleAdapter.setSelectedPosition(position)
        }

        // Long clicks on a title are ignored.
        override fun onItemLongClick(view: View, position: Int) {

        }
    }

    private var folderAdDelegate: FolderAdSourceDelegate? = null
    var mFolderPagerListener: FolderPagerListener? = null

    /**
     * Page picked in onPageSelected, held weakly; if the view is no longer reachable, get()
     * returns null and the settle runnable treats it as a non-folder page.
     */
    var mCurrentItem: WeakReference<View?>? = null

    /**
     * Whether all apps is opened or not
     */
    var mOpen = false
        /**
         * Outside code changes this only through openAtCurrentPage, closeFolderView or
         * setVisibility.
         */
        private set

    private val dragListener = object : DragController.DragEventListener {
        // dragging is cleared before the panel is recomputed, so a folder page gets its panel back
        // as VISIBLE rather than INVISIBLE. The header bar is shown again whatever the page is.
        override fun onDragEnd() {
            dragging = false
            updateRecommendPanelVisibility(mPreviousItem)

            val previousItem = this@AppsFolderPagerContainer.mPreviousItem
            if (previousItem is Folder) {
                previousItem.setFolderNameVisible(false)
                this@AppsFolderPagerContainer.showFolderTitleTab()
            }

            this@AppsFolderPagerContainer.mFolderHeaderDropTargetBar.showBar()
        }

        // dragging is set first so the panel of a folder page turns INVISIBLE. The bars are hidden
        // only on a folder page, while the title strip is hidden, keeping its layout, on every
        // page.
        override fun onDragStart(dragSource: DragSource?, itemInfo: ItemInfo?, options: DragOptions?) {
            dragging = true
            updateRecommendPanelVisibility(mPreviousItem)

            val folder = mPreviousItem as? Folder
            folder?.let {
                it.setFolderNameVisible(false)
                this@AppsFolderPagerContainer.mFolderHeaderDropTargetBar.hideBar()
                this@AppsFolderPagerContainer.mFolderFooterDropTargetBar.hideBar()
            }
            this@AppsFolderPagerContainer.hideFolderTitleTabKeepLayout(true)
        }
    }

    private val insets = Rect()
    /**
     * Page the pager last settled on and whose folder the drop target bars are bound to; null
     * after closeFolderView.
     */
    var mPreviousItem: View? = null

    init{
        leadingEmptyDataCount = 1
    }

    /**
     * Uses the reveal drawable as the background of the blur view and reports it as handled.
     */
    override fun onRealDrawableSet(): Boolean {
        mBlurBg.background = revealDrawable
        return true
    }

    override fun onFinishInflate() {
        titleRecycler = findViewById<FolderTitleRV>(R.id.apps_folder_pager_tab)!!
        appsFolderPager = findViewById<ViewPager>(R.id.apps_folder_pager)!!
        mBlurBg = findViewById<View>(R.id.folder_pager_blur_img)!!

        super.onFinishInflate()

        // The title strip scrolls horizontally and is not reversed, so title index grows left to
        // right like the pager pages.
        titleLayoutManager = SpeedLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        pagerAdapter = AppsFolderPagerAdapter()
        appsFolderPager.adapter = pagerAdapter
        titleRecycler.layoutManager = titleLayoutManager
        titleRecycler.adapter = titleAdapter
        titleRecycler.setHasFixedSize(true)
        titleRecycler.addItemDecoration(TitleItemDecoration(3))
        titleAdapter.setOnItemClickListener(titleItemClickListener)

        // Rebuilds the whole title list each time the adapter reports a change. For example, with
        // 3 pages and all-apps at 0, the list becomes blank, all-apps (no title), folder at 1,
        // folder at 2, which is 4 entries, and pager page 2 maps to title 3.
        pagerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                val titles = ArrayList<FolderTitleItem>()
                val count = pagerAdapter.count
                val allAppsPosition = pagerAdapter.getAppsPosition()
                titleLayoutManager.setScrollEnabled(true)
                for (i in 0 until count) {
                    val titleItem = FolderTitleItem()
                    if (i == allAppsPosition) {
                        titleItem.pageHint = null
                        titleItem.pageTitle = null
                    } else {
                        titleItem.pageHint = pagerAdapter.getPageHint(i)
                        titleItem.pageTitle = pagerAdapter.getPageTitle(i)
                        // Every page other than the all-apps position is cast to Folder, so any
                        // other page type here throws ClassCastException.
                        titleItem.folder = pagerAdapter.getItemAt(i) as Folder
                    }
                    titles.add(titleItem)
                }

                // The blank entries go in at index 0 after the real ones are built, so they end up
                // in front.
                for (i in 0 until leadingEmptyDataCount) {
                    val titleItem = FolderTitleItem()
                    titleItem.pageHint = null
                    titleItem.pageTitle = null
                    titles.add(0, titleItem)
                }
                titleAdapter.setData(titles)
            }

            // Invalidation leaves the title list unchanged.
            override fun onInvalidated() {

            }
        })

        appsFolderPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Time the pager must stay idle before settleRunnable does the page-change work.
            val delayMs = 50L

            val settleRunnable = Runnable {
                // Runs once the pager has stayed idle for delayMs
                mCurrentItem?.let {

                    // A null result (the page is gone) skips the folder branch, clears the panel
                    // and, if it differs from the previous page, sets mPreviousItem to null.
                    val view: View? = it.get()
                    updateRecommendPanelVisibility(view)

                    val isFolder = view is Folder
                    if (isFolder) {
                        (view as Folder).setFolderNameVisible(false)
                        // While a drag is running the title strip stays hidden with its layout
                        // kept, matching onDragStart.
                        if (!dragging) {
                            this@AppsFolderPagerContainer.showFolderTitleTab()
                        } else {
                            this@AppsFolderPagerContainer.hideFolderTitleTabKeepLayout(true)
                        }
                    }

                    // The switch work runs only when the settled page differs from mPreviousItem,
                    // so settling again on the same page fires no callbacks, tracking or banner
                    // refresh.
                    if (view != mPreviousItem) {
                        val previousItem = mPreviousItem
                        if (previousItem is Folder) {
                            // The old folder is told it is hidden before the new page is shown, so
                            // the listener gets onSnapOutPage before onSnapToPage.
                            previousItem.onPageHidden()
                            mFolderPagerListener?.onSnapOutPage(previousItem)
                        }

                        if (isFolder) {
                            (view as Folder).onPageShown()
                            this@AppsFolderPagerContainer.showFolderTitleTab()
                            mFolderPagerListener?.onSnapToPage(view)
                        }

                        // On the all-apps page the title strip is removed from layout (GONE). An
                        // "enter" event is tracked each time the pager settles here from another
                        // page, plus a second event when it is the default view.
                        if (view is AllAppsContainerView) {
                            view.setToRefreshBannerAd(true)
                            this@AppsFolderPagerContainer.hideFolderTitleTab()
                            view.onShow()

                            // Tracking
                            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "all_apps", "all_apps_view", "enter", null)
                            if (view.isDefaultView) {
                                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "all_apps", "view_all_apps_set_default_view", "show", null)
                            }
                        }
                        // Records the new page and rebinds the drop target bars; for the all-apps
                        // page the bars keep their last binding.
                        setPreviousItem(view)
                    }
                }
            }

            // Any pager movement turns title scrolling back on, undoing the click handler.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                titleLayoutManager.setScrollEnabled(true)
            }

            // Records the page but defers the heavy work to settleRunnable. Leaving for a
            // non-folder page resets the panel at once. The title strip scrolls to the shifted
            // index, e.g. page 2 to title 3.
            override fun onPageSelected(position: Int) {
                Logger3.logVerbose(LOG_TAG, "onPageSelected: $position")
                val newPage = pagerAdapter.getItemAt(position)

                mCurrentItem = WeakReference(newPage)

                if (newPage !is Folder) {
                    recommendPanel.reset()
                }

                titleRecycler.scheduleScrollTo(position + leadingEmptyDataCount)
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        // A new drag cancels any pending settle, so a fling across several pages
                        // settles only on the last page.
                        handler?.removeCallbacks(settleRunnable)
                        titleAdapter.onScrollDragging()
                    }
                    // handler is null while detached, so then nothing is posted and no settle work
                    // runs.
                    ViewPager.SCROLL_STATE_IDLE -> handler?.postDelayed(settleRunnable, delayMs)
                    ViewPager.SCROLL_STATE_SETTLING -> titleAdapter.onScrollSettling()
                }
            }
        })

        mFolderHeaderDropTargetBar = findViewById<FolderHeaderDropTargetBar>(R.id.folder_header_drop_target_bar)!!

        mFolderFooterDropTargetBar = findViewById<FolderFooterDropTargetBar>(R.id.folder_footer_drop_target_bar)!!

        // Inflated with no parent and handed to the pager adapter, which places it among the
        // pages.
        mAppsView = inflate(context, R.layout.all_apps, null) as AllAppsContainerView
        pagerAdapter.setAllAppsView(mAppsView)

        recommendPanel = findViewById<FolderRecommendPanel>(R.id.folder_recommend_panel)!!

        // The cached effect is applied at inflate time; setPageTransformer below can replace it
        // later.
        val transitionEffect = TransitionEffectKt.getCachedTransitionEffect()
        appsFolderPager.setPageTransformer(false, transitionEffect as ViewPager.PageTransformer)

        // Starts banner loading as soon as the view is inflated, ahead of the all-apps page being
        // shown.
        preloadAllAppsBannerAd()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registers the listener only if setup already supplied a controller; otherwise setup does
        // it.
        dragController?.addDragEventListener(dragListener)
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // On detach the drag listener is removed, any folder ad is destroyed and the all-apps view
        // is told it was detached.
        dragController?.removeDragEventListener(dragListener)
        clearExistingAd()
        mAppsView.onDetached()
        attachedToWindow = false
    }

    fun pauseAllApps() {
        mAppsView.pause()
    }

    fun resumeAllApps() {
        mAppsView.resume()
    }

    /**
     * Jumps to the folder's page without animation. The title strip is scrolled here explicitly,
     * using the same shifted index as onPageSelected.
     */
    fun snapToFolder(folder: Folder) {
        val index = pagerAdapter.getItemPosition(folder)
        appsFolderPager.setCurrentItem(index, false)
        // Scroll to the given Folder.
        // Note that index used for page adapter and item position are different.
        titleRecycler.scheduleScrollTo(index + leadingEmptyDataCount)
    }

    private fun showFolderTitleTab() {
        setTitleTabVisibility(true, true)
    }

    private fun hideFolderTitleTabKeepLayout(keepLayout: Boolean) {
        setTitleTabVisibility(false, keepLayout)
    }

    private fun hideFolderTitleTab() {
        setTitleTabVisibility(false, false)
    }

    /**
     * Three states: VISIBLE; INVISIBLE, which hides the strip but keeps its space; GONE, which
     * also removes its space.
     */
    private fun setTitleTabVisibility(visible: Boolean, keepLayout: Boolean) {
        if (visible) {
            titleRecycler.visibility = View.VISIBLE
        } else if (keepLayout) {
            titleRecycler.visibility = View.INVISIBLE
        } else {
            titleRecycler.visibility = View.GONE
        }
    }

    /**
     * The title list follows through the data-set observer each time the adapter reports a change.
     */
    fun setFolderList(folderList: ArrayList<Folder>) {
        pagerAdapter.setFolderList(folderList)
    }

    fun setFolderPagerListener(listener: FolderPagerListener) {
        this.mFolderPagerListener = listener
    }

    fun setFolderAdDelegate(delegate: FolderAdSourceDelegate) {
        this.folderAdDelegate = delegate
    }

    /**
     * @return the view of the current page if the container is open, or null
     */
    fun getOpenFolder(): View? {
        // Returns the current page, either a Folder or the all-apps view, but only while open.
        return if (!mOpen) {
            null
        } else pagerAdapter.getItemAt(appsFolderPager.currentItem)

    }

    fun openAtCurrentPage() {
        // mOpen is set before restorePageState so callers see the container as open during the
        // restore.
        mOpen = true
        restorePageState()
        recommendPanel.setRecommendPanelExpansion(false, false)
    }

    /**
     * Repeats the settle work for the adapter's current page when reopening, but calls onRestored
     * instead of onPageShown and fires no FolderPagerListener callbacks or tracking. The banner
     * refresh is asked for only when the page differs from the previous one.
     */
    private fun restorePageState() {
        val currentItem = pagerAdapter.getCurrentItem()

        if (currentItem != null) {
            updateRecommendPanelVisibility(currentItem)

            if (currentItem is Folder) {
                currentItem.setFolderNameVisible(false)
                if (!dragging) {
                    showFolderTitleTab()
                } else {
                    hideFolderTitleTabKeepLayout(true)
                }
                currentItem.onRestored()
            } else if (currentItem is AllAppsContainerView) {
                if (currentItem !== mPreviousItem) {
                    currentItem.setToRefreshBannerAd(true)
                }
                currentItem.onShow()
            }

            if (currentItem !== mPreviousItem) {
                setPreviousItem(currentItem)
            }
        }
    }

    /**
     * Update `mPreviousItem`, and bind the drop target bars when the `item` is a Folder or null.
     *
     * @param item the item being viewed in the pager
     */
    private fun setPreviousItem(item: View?) {
        // Only a Folder or null rebinds the bars; for any other page, such as all-apps, their
        // folder and visibility stay as they were.
        mPreviousItem = item
        if (item is Folder) {
            mFolderHeaderDropTargetBar.setFolder(item)
            mFolderFooterDropTargetBar.setFolder(item)
            mFolderHeaderDropTargetBar.visibility = View.VISIBLE
            mFolderFooterDropTargetBar.visibility = View.VISIBLE
        } else if (item == null) {
            mFolderHeaderDropTargetBar.setFolder(null)
            mFolderFooterDropTargetBar.setFolder(null)
            mFolderHeaderDropTargetBar.visibility = View.GONE
            mFolderFooterDropTargetBar.visibility = View.GONE
        }
    }

    /**
     * Maps the page to a panel state: non-folder gives GONE, folder while dragging gives
     * INVISIBLE, otherwise VISIBLE. Ad work runs only on transitions. Becoming VISIBLE starts the
     * preview animation and fetches an ad if none is held. Going from VISIBLE to GONE clears the
     * ad. INVISIBLE keeps the ad, so a drag does not drop it.
     */
    fun updateRecommendPanelVisibility(currentItem: View?) {
        val preVisibility = recommendPanel.visibility
        recommendPanel.visibility = if (currentItem !is Folder)
            View.GONE
        else if (dragging)
            View.INVISIBLE
        else
            View.VISIBLE

        Logger3.logVerbose(LOG_TAG, "mFolderRecommendPanel visibility changes from  $preVisibility to ${recommendPanel.visibility}")

        if (recommendPanel.visibility == View.VISIBLE && preVisibility != View.VISIBLE) {
            // folder recommendation animation
            recommendPanel.schemePreviewGifList()
            if (hasFolderNativeAd()) {
                // ad is prepared, do nothing
            } else if (folderAdDelegate != null) {
                // Takes the delegate's current ad, then asks it to preload the next one.
                setFolderNativeAd(folderAdDelegate!!.getFolderAd())
                folderAdDelegate!!.preloadFolderAd()
            }

        } else if (recommendPanel.visibility == View.GONE && preVisibility == View.VISIBLE) {
            clearExistingAd()
        }
    }

    fun resetRecommendPanel() {
        recommendPanel.reset()
    }

    /**
     * Collapses the shown folder and unbinds the bars. The panel is hidden directly rather than
     * through updateRecommendPanelVisibility, so the ad is cleared explicitly.
     */
    fun closeFolderView() {
        mOpen = false

        val previousItem = mPreviousItem
        if (previousItem is Folder) {
            previousItem.setExpanded(false)
        }

        setPreviousItem(null)

        recommendPanel.visibility = View.GONE

        clearExistingAd()
    }

    fun isOpen(): Boolean {
        return mOpen
    }

    fun isRecommendPanelVisible(): Boolean {
        return recommendPanel.visibility == View.VISIBLE
    }

    fun setFolderRecommendItemClickListener(listener: FolderRecommendPanel.RecommendItemClickListener) {
        recommendPanel.setRecommendItemClickListener(listener)
    }

    /**
     * x and y are in drag-layer coordinates, as for isOnFolderTitleHitArea.
     */
    fun isOnFolderAdHitArea(dragLayer: DragLayer, x: Int, y: Int): Boolean {
        return isOnViewHitArea(recommendPanel, dragLayer, x, y)
    }

    /**
     * Detect whether the touch area is on top of Folder title bar, if it is a dragged view
     *
     * @param dragLayer the root drag layer
     * @param x         x coordinate relative to drag layer
     * @param y         y coordinate relative to drag layer
     * @return true if so
     */
    fun isOnFolderTitleHitArea(dragLayer: DragLayer, x: Int, y: Int): Boolean {
        return isOnViewHitArea(titleRecycler, dragLayer, x, y)
    }

    /**
     * Maps the view's bounds into drag-layer coordinates and tests the point. Rect.contains counts
     * the left and top edges as inside but not the right and bottom.
     */
    private fun isOnViewHitArea(view: View, dragLayer: DragLayer, x: Int, y: Int): Boolean {
        val r = Rect()
        dragLayer.getDescendantRectRelativeToSelf(view, r)
        return r.contains(x, y)
    }

    /**
     * True only when an ad is held and the panel is VISIBLE; INVISIBLE during a drag counts as not
     * visible.
     */
    fun isFolderAdVisible(): Boolean {
        if (folderAd == null) {
            return false
        }
        return recommendPanel.visibility == View.VISIBLE
    }

    fun destroyFolderAd() {
        clearExistingAd()
    }

    /**
     * When the notifier reports it is not loading, any held ad is destroyed and the new one is
     * dropped. Otherwise a null ad, or one arriving while an ad is already held, is ignored. Four
     * ad types are accepted and any other is ignored.
     */
    fun setFolderNativeAd(nativeAd: Any?) {
        if (!LoadingStateNotifier.getInstance().isLoading()) {
            destroyFolderAd()
            return
        }

        if (nativeAd == null) return

        // If there is already an folder ad, ignore this one
        if (folderAd != null) return

        val inflater = LayoutInflater.from(context)

        if (nativeAd is NativeAppInstallAd) {
            val adView = inflater.inflate(R.layout.layout_folder_banner_native_install_ad_view, null)
            // If filling the view throws, the error is logged and folderAd stays null, so a later
            // ad can still be placed.
            try {
                AdLoader.populateAdView(nativeAd, adView as NativeAppInstallAdView, true)
                setFolderAdView(adView)
                folderAd = nativeAd
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

        } else if (nativeAd is NativeContentAd) {
            val contentView = inflater.inflate(R.layout.layout_folder_banner_native_content_ad_view, null)
            try {
                AdLoader.populateAdView(nativeAd, contentView as NativeContentAdView, true)
                setFolderAdView(contentView)
                folderAd = nativeAd
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

        } else if (nativeAd is NativeBannerAd) {
            val adView = inflater.inflate(R.layout.layout_folder_banner_fb_native_ad_view, null) as FrameLayout
            try {
                AdLoader.populateAdView(nativeAd as NativeBannerAd?, adView, true)
                setFolderAdView(adView)
                folderAd = nativeAd
            } catch (exc: Exception) {
                Crashlytics.logException(exc)
            }

        } else if (nativeAd is PublisherAdView) {
            // This ad type is already a view, so it goes into the panel as it is, with no layout
            // to inflate.
            folderAd = nativeAd
            setFolderAdView(nativeAd)
        }
    }

    private fun setFolderAdView(view: View) {
        recommendPanel.setFolderAdView(view)
    }

    /**
     * Only the two native ad types are destroyed explicitly; any other held ad is only dropped.
     * The panel's ad view is removed even when no ad was held.
     */
    private fun clearExistingAd() {
        Logger3.logVerbose(LOG_TAG, "destroyFolderAd")
        if (folderAd is NativeAppInstallAd) {
            (folderAd as NativeAppInstallAd?)!!.destroy()
        } else if (folderAd is NativeContentAd) {
            (folderAd as NativeContentAd?)!!.destroy()
        }
        folderAd = null
        recommendPanel.removeFolderAdView()
    }

    fun hasFolderNativeAd(): Boolean {
        return folderAd != null
    }

    /**
     * Setup necessary data, including drag controllers and listeners
     *
     * @param launcher       the launcher activity
     * @param dragController the drag controller that control drag
     */
    fun setup(launcher: Launcher, dragController: DragController) {
        // The controller is stored so onAttachedToWindow and onDetachedFromWindow can add and
        // remove the listener. Both drop target bars are attached to the controller in every case.
        this.dragController = dragController

        if (attachedToWindow) {
            dragController.addDragEventListener(dragListener)
        }

        mFolderHeaderDropTargetBar.attachToDragController(launcher, dragController)
        mFolderFooterDropTargetBar.attachToDragController(launcher, dragController)
    }

    /**
     * Snap to the All Apps page and scroll it to the top
     */
    fun scrollAppsToTop() {
        // Goes to the all-apps page without animation, scrolls its list to the top and removes the
        // title strip (GONE).
        val appCollectionPosition = pagerAdapter.getAppsPosition()
        appsFolderPager.setCurrentItem(appCollectionPosition, false)
        titleRecycler.scheduleScrollTo(appCollectionPosition + leadingEmptyDataCount)
        mAppsView.scrollToTop()
        hideFolderTitleTab()
    }

    fun setSearchBarController(searchController: AllAppsSearchBarController) {
        mAppsView.setSearchBarController(searchController)
    }

    /**
     * Read straight from the all-apps view on each access.
     */
    val allApps: ArrayList<AppInfo>
        get() = mAppsView.getAllApps()

    fun updateAllAppsView() {
        mAppsView.updateAllApps()
    }

    fun onClosed() {
        mAppsView.onClosed()
    }

    fun onPause() {
        mAppsView.onPause()
    }

    fun setPredictedApps(list: List<ComponentKey>) {
        mAppsView.setPredictedApps(list)
    }

    fun bindHiddenAppsInfo(hiddenAppsInfo: AppItemModel) {
        mAppsView.bindHiddenAppsInfo(hiddenAppsInfo)
    }

    fun bindRecentAppsInfo(recentAppsInfo: RecentAppsInfo) {
        mAppsView.bindRecentAppsInfo(recentAppsInfo)
    }

    fun addApps(apps: List<AppInfo>) {
        mAppsView.addApps(apps)
    }

    fun setApps(list: List<AppInfo>) {
        mAppsView.setApps(list)
    }

    fun removeApps(apps: List<AppInfo>) {
        mAppsView.removeApps(apps)
    }

    fun resetApps(apps: List<AppInfo>) {
        mAppsView.resetApps(apps)
    }

    /**
     * Set the call back when theme item is click on banner
     *
     * @param listener the listener
     */
    fun setAppsPromoteThemeIconClickListener(listener: AllAppsContainerView.AppsPromoteThemeIconClickListener) {
        mAppsView.setAppsPromoteThemeIconClickListener(listener)
    }

    /**
     * The extra banner loads only when both the build flag and the remote config allow it; the
     * general all-apps banner loads in every case.
     */
    fun preloadAllAppsBannerAd() {
        val isEnableOxBanner = ConfigManager.getInstance().isEnableAllAppsOxBanner
        if (BuildConfig.ENABLE_ALL_APPS_OX_BANNER && isEnableOxBanner) {
            OXAdManager.loadOXAd(OXAdManager.OXAdType.ALLAPPS_BANNER)
        }
        AdHelper.loadAllAppsBannerAd(null, true)
    }

    /**
     * Dismiss recommend panel by collapsing the panel
     *
     * @return true if the panel is dismissed, false when nothing happens
     */
    fun dismissRecommendPanel(): Boolean {
        // Collapses the panel only if it is expanded, so back handling can tell whether anything
        // was dismissed.
        if (recommendPanel.isExpanded()) {
            recommendPanel.setRecommendPanelExpansion(false, true)
            return true
        }
        return false
    }

    /**
     * Source of folder ads: getFolderAd returns the ad to show or null, and preloadFolderAd is
     * called right after each fetch.
     */
    interface FolderAdSourceDelegate {
        fun getFolderAd(): Any?

        fun preloadFolderAd()
    }

    /**
     * Told when the pager settles off one folder page and onto another; the out call comes first.
     */
    interface FolderPagerListener {
        fun onSnapOutPage(folder: Folder)

        fun onSnapToPage(folder: Folder)
    }

    /**
     * Any call with INVISIBLE or GONE marks the container closed, and VISIBLE marks it open.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // mOpen follows visibility. openAtCurrentPage and closeFolderView also set it directly.
        mOpen = visibility == View.VISIBLE
    }

    fun setRecommendItemClickListener(listener: FolderRecommendPanel.RecommendItemClickListener) {
        recommendPanel.setRecommendItemClickListener(listener)
    }

    /**
     * Replaces the stored insets on each call and adds them to fixed paddings. For example, a 24
     * px top dimension plus a 48 px status-bar inset gives 72 px top padding. Left and right
     * padding are left unchanged.
     */
    override fun setInsets(insets: Rect) {
        this.insets.set(insets)
        val paddingTop = resources.getDimensionPixelSize(R.dimen.apps_folder_pager_container_padding_top)
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.apps_folder_pager_container_padding_bottom)
        setPadding(paddingLeft, paddingTop + this.insets.top, paddingRight, paddingBottom + this.insets.bottom)
    }

    /**
     * A null transformer falls back to the default effect for the pager, while the all-apps view
     * gets the value as passed, possibly null. The adapter resets page attributes so pages drop
     * state left by the old effect.
     */
    fun setPageTransformer(transformer: ViewPager.PageTransformer?) {
        val transitionEffect = transformer
                ?: TransitionEffectKt.getDEFAULT_TRANSITION_EFFECT() as ViewPager.PageTransformer

        appsFolderPager.setPageTransformer(false, transitionEffect)
        pagerAdapter.resetPageAttribute()
        mAppsView.setPageTransformer(transformer)
    }

    companion object {
        /**
         * Tag for the verbose logs in this class.
         */
        val LOG_TAG: String = "AppsFolderPagerContainer"
    }
}
