/*
 * Supplies a view pager with one page per folder followed by a final all-apps page, using the
 * views themselves as page objects. Callers set the folders and the all-apps view. The pager then
 * calls instantiateItem, setPrimaryItem and destroyItem, while getItemAt maps positions for every
 * other method. Because getItemPosition always returns POSITION_NONE, each setFolderList call
 * makes the pager rebuild every page.
 */
package com.ixvonix.lib

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.LauncherApplication
import com.android.launcher3.allapps.AllAppsContainerView
import com.android.launcher3.folder.Folder
import com.test.launcher.vn.R

/**
 * @Description all apps and all folders are managed by this adapter
 */
class AppsFolderPagerAdapter : PagerAdapter() {

    /**
     * Folder pages in page order; the all-apps page always sits at index mFolderList.size, after
     * the last folder.
     */
    private val mFolderList = mutableListOf<Folder>()
    private var mCurrentItem: View? = null
    private var mAllAppsView: AllAppsContainerView? = null

    fun setFolderList(folderList: ArrayList<Folder>) {
        mFolderList.clear()
        mFolderList.addAll(folderList)
        notifyDataSetChanged()
    }

    fun setAllAppsView(allAppsView: AllAppsContainerView) {
        mAllAppsView = allAppsView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        getItemAt(position)?.let {
            // A view can have only one parent, so it is detached from any earlier container before
            // being added here; adding it while still attached elsewhere would throw.
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
            container.addView(it)
        }

        // Returns an unattached placeholder when no view exists for the position, for example
        // before setAllAppsView has been called.
        return getItemAt(position) ?: View(LauncherApplication.getInstance())
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    override fun getCount(): Int {
        // With 3 folders there are 4 pages (folders at 0 to 2, all apps at 3); with no folders
        // only the all-apps page remains.
        return if (mFolderList.size > 0) {
            mFolderList.size + 1
        } else {
            1
        }
    }

    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val view = getItemAt(position)
        return if (view is Folder) {
            view.info.title
        } else {
            null
        }
    }

    fun getPageHint(position: Int): CharSequence? {
        val view = getItemAt(position)
        return if (view is Folder) {
            view.resources.getString(R.string.folder_hint_text)
        } else {
            null
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        mCurrentItem = (item as View)
    }

    fun getCurrentItem(): View? {
        return mCurrentItem
    }

    fun getItemAt(position: Int): View? {
        // Valid positions run from 0 to mFolderList.size inclusive; anything outside that range
        // yields null.
        if (position < 0 || position > mFolderList.size) {
            return null
        }

        if (position == mFolderList.size) {
            return mAllAppsView
        }

        return mFolderList[position]
    }

    fun getItemPosition(folder: Folder): Int {
        // Returns -1 when the folder is not in the list.
        return mFolderList.indexOf(folder)
    }

    fun getAppsPosition(): Int {
        return mFolderList.size
    }

    /**
     * Reset the page attributes of all folders and the all apps page
     */
    fun resetPageAttribute() {
        val count = getCount()
        for (i in 0 until count) {
            getItemAt(i)?.let { ViewTransformUtils.resetViewTransform(it) }
        }
    }

}
