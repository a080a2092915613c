/*
 * Builds a launcher shortcut icon for the junk cleaner that draws an animated WaveView instead of
 * a static image. fromXml inflates the view, sizes the wave and the label from the device profile
 * and the item's container, colors the wave, and stores the ShortcutInfo as the tag. fromXml must
 * run before the view is attached, because it is the only place mShortcutIcon is assigned.
 * Attaching and detaching register the view with AppHighlightHelper and start or stop the wave.
 * checkToHighlight decides whether the wave keeps running, and resizeToFitCell rescales the icon
 * when its screen's icon scale differs from mCellScale.
 */
package com.android.launcher3.kikawidget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.Hotseat
import com.android.launcher3.Launcher
import com.android.launcher3.folder.FolderCellLayout
import com.gelitenight.waveview.library.WaveView
import com.ixvonix.lib.AppHighlightHelper
import com.ixvonix.lib.ItemInfo
import com.ixvonix.lib.KikaWidgetIconView
import com.ixvonix.lib.LauncherPrefs
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.ShortcutInfo
import com.test.launcher.vn.R

class JunkCleanerIconView : KikaWidgetIconView, AppHighlightHelper.GeneralHighlightTarget {

    /**
     * Built once in the constructor, and returned by both getShortcutDrawable and getIcon.
     */
    private val mShortcutDrawable: Drawable

    /**
     * Assigned only in fromXml, so reading it before then throws
     * UninitializedPropertyAccessException, for example in onAttachedToWindow.
     */
    lateinit var mShortcutIcon: WaveView

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defaultStyleAttr : Int = 0) : super(context, attr, defaultStyleAttr) {
        // Scales the resource icon through PreferenceHelper, then passes the result through the
        // launcher's resizeIconDrawable.
        val srcIcon = resources.getDrawable(R.drawable.icon_junk_cleaner)
        val scale = PreferenceHelper.getIconScale(srcIcon)
        val bitmap = PreferenceHelper.createScaledBitmap(srcIcon, context, scale)

        mShortcutDrawable = mLauncher.resizeIconDrawable(BitmapDrawable(resources, bitmap))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppHighlightHelper.getInstance().registerHighlightTarget(this)
        mShortcutIcon.startWave()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppHighlightHelper.getInstance().unregisterHighlightTarget(this)
        mShortcutIcon.stopWave()
    }

    override fun getShortcutDrawable(): Drawable {
        return mShortcutDrawable
    }

    override fun resizeToFitCell(screenId: Long) {
        // Views whose tag is not an ItemInfo are left at their current size.
        if (tag !is ItemInfo) {
            return
        }

        val deviceProfile = mLauncher.deviceProfile

        val scale = deviceProfile.getIconScaleForScreen(screenId)
        // Returning on an unchanged scale skips needless resizing. For example, with iconSizePx 96
        // and scale 0.75, the wave icon becomes 72 px.
        if (scale == mCellScale) {
            return
        }

        val iconSize = deviceProfile.iconSizePx * scale
        mShortcutIcon.setIconSize(iconSize.toInt())
        mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx * scale)
        this.mCellScale = scale
    }

    override fun getIconSize(): Int {
        // Reports the width of the wave view's icon region, not the drawable's size.
        return mShortcutIcon.iconRegion.width()
    }

    override fun setIconVisible(visible: Boolean) {
        // INVISIBLE keeps the icon's space in the layout, so the label does not shift.
        mShortcutIcon.visibility = if(visible) View.VISIBLE else View.INVISIBLE
    }

    override fun getIcon(): Drawable {
        return mShortcutDrawable
    }

    override fun checkToHighlight() {
        val highlightAllowed = isHighlightAllowed()
        // -100 is the desktop container
        val notInFolder = tag != null && (tag as ShortcutInfo).container.toInt() == -100
        val isOnScreen = mLauncher.workspace.getScreenIdForPage(mLauncher.workspace.currentPage) == mScreenId
        // All four conditions must hold for the wave to run. An icon in a folder, or one on
        // another page, stops its wave.
        if (isOnScreen && highlightAllowed && isShown && notInFolder) {
            mShortcutIcon.startWave()
        } else {
            mShortcutIcon.stopWave()
        }
    }

    override fun onScrollInteractionBegin() {
        // The wave stays stopped until checkToHighlight or a new attach starts it again.
        mShortcutIcon.stopWave()
    }

    companion object {
        @JvmStatic
        fun fromXml(@LayoutRes resId: Int, launcher: Launcher, group: ViewGroup,
                    info: ShortcutInfo): JunkCleanerIconView {
            val dp = launcher.deviceProfile
            val inflater = LayoutInflater.from(launcher)
            val icon = inflater.inflate(resId, group, false) as JunkCleanerIconView
            // -100 is the desktop container
            val scale = if (info.container == -100L) dp.getIconScaleForScreen(info.screenId) else 1f
            // For example, a hotseat size of 80 px at scale 1 gives an 80 px icon.
            val iconSize = if (group is Hotseat) dp.hotseatIconSizePx * scale else dp.iconSizePx * scale
            // Folder icons get no gap between the icon and its label.
            val topMargin = if (group is FolderCellLayout) 0 else dp.iconTextMarginPx
            icon.clipToPadding = false
            val res = launcher.resources
            icon.mShortcutIcon = icon.findViewById<WaveView>(R.id.shortcut_icon)!!
            icon.mShortcutIcon.setIconSize(iconSize.toInt())
            icon.mShortcutIcon.setWaveColor(res.getColor(R.color.junk_cleaner_front_wave_color_light),
                    res.getColor(R.color.junk_cleaner_front_wave_color))
            icon.mShortcutIcon.setDegreeScale(LauncherPrefs.getInstance().iconResizeScale)
            icon.mShortcutIcon.setShapeColors(res.getColor(R.color.junk_cleaner_bg), res.getColor(R.color.junk_cleaner_border),
                    res.getColor(R.color.junk_cleaner_inner_border))
            icon.mShortcutName = icon.findViewById(R.id.shortcut_name)
            icon.mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.iconTextSizePx * scale)
            icon.mShortcutName.text = info.title
            // -101 is the hotseat container
            icon.mShortcutName.visibility = if (!LauncherPrefs.getInstance().isHotseatTextEnabled
                    && info.container.toInt() == -101) View.GONE else View.VISIBLE
            (icon.mShortcutName.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
            if (info.contentDescription != null) {
                icon.contentDescription = info.contentDescription
            }
            // Seeds the scale that resizeToFitCell compares against, so an unchanged screen scale
            // causes no resize.
            icon.mCellScale = scale
            icon.tag = info
            return icon
        }
    }

}
