/*
 * Shows a grid of recommendation thumbnails that slides upward over its host through negative
 * translationY, with a header that switches between a collapsed strip and the full panel. Each
 * constructor inflates the layout, wires the header click, builds an endless bounce on the "more"
 * arrow and sets up a grid RecyclerView backed by a RecommendListAdapter. Data comes in through
 * schemePreviewGifList and setData, and every data, click or expansion change ends in updateData,
 * which picks a few items for GIF previews. The ad container's contents decide how far the
 * collapsed panel stays raised, so adding or removing an ad re-applies the current expansion.
 */
package com.android.launcher3.folder

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.launcher3.Launcher
import com.ixvonix.lib.ClickRecord
import com.ixvonix.lib.CornerGravity
import com.ixvonix.lib.DashboardRecommendHelper
import com.ixvonix.lib.LauncherTracker
import com.ixvonix.lib.RecommendDecorations
import com.ixvonix.lib.RecommendListAdapter
import com.obtetix.lib.kika.model.Recommend
import com.test.launcher.vn.R

/**
 * Needs a Launcher context: every constructor casts the context, and the measured height comes
 * from that Launcher's device profile.
 */
class FolderRecommendPanel : ConstraintLayout {

    companion object {
        val LOG_TAG = FolderRecommendPanel::class.java.simpleName
        /**
         * Duration in milliseconds of the slide between the collapsed and expanded positions.
         */
        const val EXPAND_ANIM_DURATION = 200L
        /**
         * Pixels the "more" arrow rises in each bounce cycle.
         */
        const val IMG_MOVE_DISTANCE = 30f
        /**
         * Length in milliseconds of one bounce cycle.
         */
        const val IMG_MOVE_DURATION = 800L
        const val TAG_MEDIUM = "FolderRecommendPanel"
    }

    /**
     * Its device profile supplies the panel height used by both onMeasure and
     * setRecommendPanelExpansion.
     */
    val mLauncher: Launcher
    private val mClRecommendHeader: View
    private val mFolderAdContainer: FrameLayout
    private val mIvSponsorMore: ImageView
    private val mIvSponsorClose: ImageView
    /**
     * Endless bounce of mIvSponsorMore. It is started by schemePreviewGifList and on collapse, and
     * cancelled by reset and on every expansion change.
     */
    private val mAnimation: ObjectAnimator
    /**
     * Declared as LinearLayoutManager, but every constructor assigns a GridLayoutManager whose
     * column count comes from resources.
     */
    private val mLayoutManager: LinearLayoutManager
    private val mAdapter: RecommendListAdapter
    private val mRvRecommend: RecyclerView

    private var mRecommendItemClickListener: RecommendItemClickListener? = null
    /**
     * Last list handed to setData. updateData reads this field, not the adapter, when it chooses
     * preview items.
     */
    var mRecommendList = ArrayList<Recommend>()

    /**
     * Upper bound on how many items get a GIF preview. updateData does nothing while it is zero or
     * less.
     */
    private var mPreviewGifCount = 3

    /**
     * Starts collapsed, which matches the adapter built with setExpanded(false).
     */
    private var mIsExpanded: Boolean = false

    /**
     * The cast throws ClassCastException for any non-Launcher context, and each findViewById with
     * !! throws if the inflated layout lacks that id.
     */
    constructor(context: Context) :
            super(context) {
        mLauncher = getContext() as Launcher
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so rootView is this panel and the layout's views become its
        // children.
        val rootView = inflater.inflate(R.layout.layout_folder_recommend_panel, this, true)
        mFolderAdContainer = rootView.findViewById<FrameLayout>(R.id.folder_ad_container)!!
        mClRecommendHeader = rootView.findViewById<View>(R.id.cl_recommend_header)!!
        mClRecommendHeader.setOnClickListener { toggleExpansion() }
        mIvSponsorMore = rootView.findViewById<ImageView>(R.id.iv_sponsor_more)!!
        mIvSponsorClose = rootView.findViewById<ImageView>(R.id.iv_sponsor_close)!!
        // With only one target value, the animator reads the arrow's translationY when it starts
        // and climbs to -30 px over 800 ms. On each repeat it restarts from that start value.
        mAnimation = ObjectAnimator.ofFloat(mIvSponsorMore, TRANSLATION_Y, -IMG_MOVE_DISTANCE).apply {
            duration = IMG_MOVE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                // Snaps the arrow back to rest, so a cancelled bounce never leaves it partway up.
                override fun onAnimationCancel(animation: Animator) {
                    mIvSponsorMore?.translationY = 0f
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        mRvRecommend = rootView.findViewById<RecyclerView>(R.id.rv_recommend)!!
        val columnCount = getResources().getInteger(R.integer.folder_recommend_column_count)
        mLayoutManager = GridLayoutManager(getContext(), columnCount)
        mRvRecommend.layoutManager = mLayoutManager
        val imageWidth = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width)
        val imageHeight = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_height)
        // The adapter starts in collapsed mode, and setRecommendPanelExpansion switches it.
        mAdapter = RecommendListAdapter.Builder()
                .setImageSize(imageWidth, imageHeight)
                .setExpanded(false)
                .setCornerGravity(CornerGravity.Corner.BOTTOM_RIGHT)
                .build()
        // After the intent is forwarded, updateData runs again so the GIF preview set is
        // recomputed after every click, with or without a listener.
        mAdapter.setOnItemClickListener(object : RecommendListAdapter.OnItemClickListener {
            override fun onItemClick(intent: Intent) {
                mRecommendItemClickListener?.onRecommendItemClicked(intent)
                updateData()
            }
        })
        mRvRecommend.adapter = mAdapter

        mRvRecommend.addItemDecoration(RecommendDecorations.GridSpacingDecoration.Builder()
                .setItemWidth(getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width))//item的宽度
                .setColumnCount(columnCount)//每行的列数
                .setHorizontalSpacing(0)//左右间距
                .setVerticalSpacing(getResources().getDimension(R.dimen.folder_recommend_item_gap_vertical))//上下间距
                .build())
    }

    /**
     * Constructor used for layout inflation. It repeats the single-argument constructor's setup.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        mLauncher = getContext() as Launcher
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.layout_folder_recommend_panel, this, true)
        mFolderAdContainer = rootView.findViewById<FrameLayout>(R.id.folder_ad_container)!!
        mClRecommendHeader = rootView.findViewById<View>(R.id.cl_recommend_header)!!
        mClRecommendHeader.setOnClickListener { toggleExpansion() }
        mIvSponsorMore = rootView.findViewById<ImageView>(R.id.iv_sponsor_more)!!
        mIvSponsorClose = rootView.findViewById<ImageView>(R.id.iv_sponsor_close)!!
        mAnimation = ObjectAnimator.ofFloat(mIvSponsorMore, TRANSLATION_Y, -IMG_MOVE_DISTANCE).apply {
            duration = IMG_MOVE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                    mIvSponsorMore?.translationY = 0f
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        mRvRecommend = rootView.findViewById<RecyclerView>(R.id.rv_recommend)!!
        val columnCount = getResources().getInteger(R.integer.folder_recommend_column_count)
        mLayoutManager = GridLayoutManager(getContext(), columnCount)
        mRvRecommend.layoutManager = mLayoutManager
        val imageWidth = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width)
        val imageHeight = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_height)
        mAdapter = RecommendListAdapter.Builder()
                .setImageSize(imageWidth, imageHeight)
                .setExpanded(false)
                .setCornerGravity(CornerGravity.Corner.BOTTOM_RIGHT)
                .build()
        mAdapter.setOnItemClickListener(object : RecommendListAdapter.OnItemClickListener {
            override fun onItemClick(intent: Intent) {
                mRecommendItemClickListener?.onRecommendItemClicked(intent)
                updateData()
            }
        })
        mRvRecommend.adapter = mAdapter

        mRvRecommend.addItemDecoration(RecommendDecorations.GridSpacingDecoration.Builder()
                .setItemWidth(getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width))//item的宽度
                .setColumnCount(columnCount)//每行的列数
                .setHorizontalSpacing(0)//左右间距
                .setVerticalSpacing(getResources().getDimension(R.dimen.folder_recommend_item_gap_vertical))//上下间距
                .build())

    }

    /**
     * Style-attribute constructor with the same setup again. A change to one constructor has to be
     * copied into the other two.
     */
    constructor(context: Context, attr: AttributeSet?, defaultStyleAttr: Int) : super(context, attr, defaultStyleAttr) {
        mLauncher = getContext() as Launcher
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.layout_folder_recommend_panel, this, true)
        mFolderAdContainer = rootView.findViewById<FrameLayout>(R.id.folder_ad_container)!!
        mClRecommendHeader = rootView.findViewById<View>(R.id.cl_recommend_header)!!
        mClRecommendHeader.setOnClickListener { toggleExpansion() }
        mIvSponsorMore = rootView.findViewById<ImageView>(R.id.iv_sponsor_more)!!
        mIvSponsorClose = rootView.findViewById<ImageView>(R.id.iv_sponsor_close)!!
        mAnimation = ObjectAnimator.ofFloat(mIvSponsorMore, TRANSLATION_Y, -IMG_MOVE_DISTANCE).apply {
            duration = IMG_MOVE_DURATION
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                    mIvSponsorMore?.translationY = 0f
                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
        }
        mRvRecommend = rootView.findViewById<RecyclerView>(R.id.rv_recommend)!!
        val columnCount = getResources().getInteger(R.integer.folder_recommend_column_count)
        mLayoutManager = GridLayoutManager(getContext(), columnCount)
        mRvRecommend.layoutManager = mLayoutManager
        val imageWidth = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width)
        val imageHeight = getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_height)
        mAdapter = RecommendListAdapter.Builder()
                .setImageSize(imageWidth, imageHeight)
                .setExpanded(false)
                .setCornerGravity(CornerGravity.Corner.BOTTOM_RIGHT)
                .build()
        mAdapter.setOnItemClickListener(object : RecommendListAdapter.OnItemClickListener {
            override fun onItemClick(intent: Intent) {
                mRecommendItemClickListener?.onRecommendItemClicked(intent)
                updateData()
            }
        })
        mRvRecommend.adapter = mAdapter

        mRvRecommend.addItemDecoration(RecommendDecorations.GridSpacingDecoration.Builder()
                .setItemWidth(getResources().getDimensionPixelSize(R.dimen.folder_recommend_item_width))//item的宽度
                .setColumnCount(columnCount)//每行的列数
                .setHorizontalSpacing(0)//左右间距
                .setVerticalSpacing(getResources().getDimension(R.dimen.folder_recommend_item_gap_vertical))//上下间距
                .build())

    }

    /**
     * Stores the receiver for item clicks. Passing null stops forwarding only.
     */
    fun setRecommendItemClickListener(listener: RecommendItemClickListener?) {
        mRecommendItemClickListener = listener
    }

    /**
     * Cancelling the bounce runs the cancel listener, which drops the arrow back to 0. Passing an
     * empty list then clears the field, the adapter data and the preview set.
     */
    fun reset() {
        mAnimation.cancel()
        setData(ArrayList())
    }

    /**
     * mRecommendList must be replaced before updateData, because updateData reads the field rather
     * than this argument.
     */
    private fun setData(recommendList: ArrayList<Recommend>) {
        mRecommendList = recommendList
        mAdapter.setData(recommendList)
        updateData()
    }

    /**
     * Starts the bounce, then asks for up to the resource's maximum item count. On failure only a
     * warning is logged and the current list stays. On success the new list replaces it through
     * setData.
     */
    fun schemePreviewGifList() {
        mAnimation.start()
        val count = getResources().getInteger(R.integer.folder_recommend_max_item_count)
        DashboardRecommendHelper.retrieveRecommendLiveWallpaper(count, object : DashboardRecommendHelper.RecommendCallback<ArrayList<Recommend>> {
            override fun onFail(error: Throwable) {
                Log.w(FolderRecommendPanel.LOG_TAG, "onFail", error)
            }

            override fun onSuccess(recommendList: ArrayList<Recommend>) {
                setData(recommendList)
            }


        })
    }

    /**
     * Forces an exact height from the device profile, whatever the parent offers. The measured
     * height therefore equals the distance setRecommendPanelExpansion raises the panel when
     * expanded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hSpec = View.MeasureSpec.makeMeasureSpec(mLauncher.deviceProfile.folderRecommendPanelHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, hSpec)
    }

    /**
     * Receives the intent of a tapped recommendation, set through setRecommendItemClickListener.
     */
    interface RecommendItemClickListener {
        fun onRecommendItemClicked(intent: Intent)
    }

    /**
     * Replaces any earlier ad with adView, then re-applies the current expansion with animation. A
     * filled container changes the collapsed offset from the header height to the footer height.
     */
    fun setFolderAdView(adView: View) {
        mFolderAdContainer?.let {
            it.removeAllViews()
            it.addView(adView)
            it.visibility = View.VISIBLE
            setRecommendPanelExpansion(mIsExpanded, true)
        }
    }

    /**
     * Empties and hides the ad container, then re-applies the current expansion without animation,
     * so the collapsed offset drops back to the header height.
     */
    fun removeFolderAdView() {
        mFolderAdContainer?.let {
            it.removeAllViews()
            it.visibility = View.GONE
            setRecommendPanelExpansion(mIsExpanded, false)
        }
    }

    /**
     * The tracked action reads mIsExpanded after the move, so it reports "show" when the panel
     * ends expanded and "dismiss" when it ends collapsed.
     */
    private fun toggleExpansion() {
        setRecommendPanelExpansion(!mIsExpanded, true)
        val action = if (mIsExpanded) {
            "show"
        } else {
            "dismiss"
        }
        LauncherTracker.trackEvent(getContext(), "folder_recommend_view", "recommend_panel", action, null)
    }

    fun isExpanded(): Boolean {
        return mIsExpanded
    }

    /**
     * Moves the panel up by its full height when expanded; when collapsed only the ad
     * container (if it holds an ad) or else the header stays visible.
     */
    fun setRecommendPanelExpansion(expand: Boolean, animated: Boolean) {
        val footerHeight = getResources().getDimensionPixelSize(R.dimen.folder_footer_height)
        val headerHeight = getResources().getDimensionPixelSize(R.dimen.folder_recommend_panel_header_height)
        // The collapsed offset is the footer height when the ad container holds a view, and the
        // header height otherwise. Example with a 48 px header, 120 px footer and 600 px panel:
        // collapsed is -48 without an ad or -120 with one, and expanded is -600.
        val minTranslationY = if (mFolderAdContainer.childCount > 0) {
            -footerHeight
        } else {
            -headerHeight
        }
        val maxTranslationY = -mLauncher.deviceProfile.folderRecommendPanelHeight;
        val currenttranslationY = getTranslationY()
        val newTransY = if (expand) maxTranslationY.toFloat() else minTranslationY.toFloat()
        // Returning here also skips the arrow, adapter and mIsExpanded updates below, so a call
        // whose target equals the current translation leaves all of them as they were.
        if (currenttranslationY == newTransY) {
            return
        }
        if (animated) {
            // Starts from the translationY at call time, which may be partway through an earlier
            // slide.
            val holder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, currenttranslationY, newTransY)
            ObjectAnimator.ofPropertyValuesHolder(this, holder).apply {
                duration = EXPAND_ANIM_DURATION
            }.start()
        } else {
            setTranslationY(newTransY)
        }

        // The bounce is cancelled on every change and restarted only when collapsing. Expanding
        // hides the arrow and shows the close icon instead.
        mAnimation.cancel()
        if (expand) {
            mIvSponsorMore.visibility = View.GONE
            mIvSponsorClose.visibility = View.VISIBLE
            mAdapter.setExpanded(true)
            updateData()
        } else {
            mAnimation.start()
            mIvSponsorMore.visibility = View.VISIBLE
            mIvSponsorClose.visibility = View.GONE
            mAdapter.setExpanded(false)
            updateData()
        }
        mIsExpanded = expand
    }

    /**
     * Walks mRecommendList in order and keeps entries with a non-empty imgPreviewGif for which
     * ClickRecord.isClickExpired(key) returns true, stopping once mPreviewGifCount are kept. With
     * a count of 3 and five items where the first and third lack a GIF, the second, fourth and
     * fifth are chosen. An empty list hands the adapter an empty set.
     */
    private fun updateData() {
        if (mPreviewGifCount <= 0) {
            return
        }
        if (mLayoutManager == null || mAdapter == null) {
            return
        }
        val list = mRecommendList ?: return
        // Because this is a HashSet, an entry equal to one already kept adds nothing and does not
        // count toward the limit. List order is not kept in what the adapter receives.
        val set = HashSet<Recommend>()
        for (recommend in list) {
            if (recommend != null && !TextUtils.isEmpty(recommend.imgPreviewGif) && ClickRecord.isClickExpired(recommend.key)) {
                set.add(recommend)
            }
            if (set.size >= mPreviewGifCount) {
                break
            }
        }

        mAdapter.setGifPreviewItems(set)
    }

}
