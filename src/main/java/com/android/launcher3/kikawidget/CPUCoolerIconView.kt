/*
 * Shows the battery temperature as text on an animated wave icon, with the wave recoloured above a
 * fixed threshold. fromXml inflates the view, binds the WaveView and the name label, sizes both
 * from the device profile and sets the first reading. After that, listeners added on attach and
 * removed on detach keep the reading current, both for temperature changes and for
 * Celsius/Fahrenheit setting changes. Because the attach hook calls startWave on mShortcutIcon,
 * fromXml must set that field before the view is attached.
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
import com.android.launcher3.LauncherApplication
import com.android.launcher3.folder.FolderCellLayout
import com.gelitenight.waveview.library.WaveView
import com.ixvonix.lib.AppHighlightHelper
import com.ixvonix.lib.BoostStats
import com.ixvonix.lib.ItemInfo
import com.ixvonix.lib.KikaWidgetIconView
import com.ixvonix.lib.LauncherPrefs
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.ShortcutInfo
import com.ixvonix.lib.ToolNotificationManager
import com.ixvonix.lib.WeatherSettings
import com.test.launcher.vn.R

class CPUCoolerIconView : KikaWidgetIconView, AppHighlightHelper.GeneralHighlightTarget {

    /**
     * Assigned only in fromXml. Reading it earlier throws, because it is a lateinit property.
     */
    lateinit var mShortcutIcon: WaveView
    /**
     * Built once in the constructor and returned by both getShortcutDrawable and getIcon.
     */
    private val mShortcutDrawable: Drawable

    /**
     * Passes each new battery temperature to setDegree. Battery level changes are ignored.
     */
    private val mTempChangeListener = object : ToolNotificationManager.BatteryListener {
        override fun onBatteryTemperatureChanged(temperature: Int) {
            setDegree(temperature)
        }

        override fun onBatteryLevelChanged(level: Int) {
        }
    }

    /**
     * A unit change brings no new reading, so this reads the current temperature again and redraws
     * the text in the new unit.
     */
    private val mUnitChangeListener = object : WeatherSettings.OnSettingsChangedListener {
        override fun onSettingsChanged() {
            val temp = BoostStats.getBatteryTemperature(LauncherApplication.getInstance() as Context).toInt()
            setDegree(temp)
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // The logo is first scaled by PreferenceHelper and then resized through mLauncher, so it
        // matches other launcher icons.
        val cpuLogo = resources.getDrawable(R.drawable.icon_cpu_cooler)
        val drawableScale = PreferenceHelper.getIconScale(cpuLogo)
        val scaledBitmap = PreferenceHelper.createScaledBitmap(cpuLogo, getContext(), drawableScale)
        mShortcutDrawable = mLauncher.resizeIconDrawable(BitmapDrawable(resources, scaledBitmap))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppHighlightHelper.getInstance().registerHighlightTarget(this)
        mShortcutIcon.startWave()
        ToolNotificationManager.getInstance().addBatteryListener(mTempChangeListener)
        // The settings instance is registered with the context before the unit listener is added.
        WeatherSettings.getInstance().register(context)
        WeatherSettings.getInstance().addListener(mUnitChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppHighlightHelper.getInstance().unregisterHighlightTarget(this)
        mShortcutIcon.stopWave()
        ToolNotificationManager.getInstance().removeBatteryListener(mTempChangeListener)
        WeatherSettings.getInstance().removeListener(mUnitChangeListener)
    }

    override fun getShortcutDrawable(): Drawable {
        return mShortcutDrawable
    }

    /**
     * Treats degree as Celsius. The hot/cool colour choice always uses the Celsius value, so 41
     * gets hot colours and 40 does not, whatever unit is shown.
     */
    fun setDegree(degree: Int) {
        mShortcutIcon.setDegree(degree)

        val unitManager = WeatherSettings.getInstance()
        if (unitManager.isFahrenheit) {
            // Uses float maths, then truncates. For example, 37 becomes 98.6 and then 98, so the
            // text shows 98 followed by the lowercased Fahrenheit label.
            val fahrenheit = degree * 9f / 5 + 32
            val levelDegree = fahrenheit.toInt()
            val degreeString = resources.getString(R.string.weather_degree_f).lowercase()
            mShortcutIcon.setText("$levelDegree$degreeString")
        } else {
            val degreeString = resources.getString(R.string.weather_degree_c).lowercase()
            mShortcutIcon.setText("$degree$degreeString")
        }
        if (degree > TEMP_LEVEL_CRITERIA) {
            mShortcutIcon.setWaveColor(resources.getColor(R.color.cooler_wave_hot_light),
                    resources.getColor(R.color.cooler_wave_hot_dark))
        } else {
            mShortcutIcon.setWaveColor(resources.getColor(R.color.cooler_wave_light),
                    resources.getColor(R.color.cooler_wave_dark))
        }
    }

    /**
     * Returns early in two cases: until fromXml has set an ItemInfo tag, and when the screen's
     * scale equals mCellScale. Storing the scale at the end makes repeat calls with the same scale
     * do nothing.
     */
    override fun resizeToFitCell(screenId: Long) {
        if (tag !is ItemInfo) {
            return
        }

        val launcher = mLauncher
        val deviceProfile = launcher.getDeviceProfile()
        val scale = deviceProfile.getIconScaleForScreen(screenId)
        if (scale == mCellScale) {
            return  // Scale not changed.
        }

        // The icon size and text size are both multiplied by the same scale. For example,
        // iconSizePx 100 at scale 0.8 gives an 80px icon.
        val iconSize = deviceProfile.iconSizePx * scale
        mShortcutIcon.setIconSize(iconSize.toInt())
        mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx * scale)

        mCellScale = scale
    }

    /**
     * Reports the width of the WaveView's icon region, not the view's own width.
     */
    override fun getIconSize(): Int {
        return mShortcutIcon.iconRegion.width()
    }

    override fun setIconVisible(visible: Boolean) {
        mShortcutIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun getIcon(): Drawable {
        return mShortcutDrawable
    }

    override fun checkToHighlight() {
        val currentInAllApps = isHighlightAllowed()
        val tag = tag
        // -100 is the desktop container
        val inDesktop = tag != null && (tag as ShortcutInfo).container.toInt() == -100
        // Converts the workspace's current page index into a screen id so it can be compared with
        // this icon's mScreenId.
        val currentScreen = mLauncher.getWorkspace().getScreenIdForPage(
                mLauncher.getWorkspace().currentPage)
        val screenMatch = currentScreen == mScreenId
        // All four must hold for startWave(); any miss, including scrolling to another page, falls
        // through to stopWave().
        if (screenMatch && currentInAllApps && isShown() && inDesktop) {
            mShortcutIcon.startWave()
        } else {
            mShortcutIcon.stopWave()
        }
    }

    /**
     * Stops the wave during scrolling. A later checkToHighlight call can start it again if every
     * condition holds.
     */
    override fun onScrollInteractionBegin() {
        mShortcutIcon.stopWave()
    }

    companion object {

        /**
         * Celsius threshold, compared strictly: a reading must exceed 40 to count as hot.
         */
        const val TEMP_LEVEL_CRITERIA = 40

        @JvmStatic
        fun fromXml(@LayoutRes resId: Int, launcher: Launcher, group: ViewGroup,
                    info: ShortcutInfo): CPUCoolerIconView {

            val deviceProfile = launcher.getDeviceProfile()
            val context = launcher as Context
            val inflater = LayoutInflater.from(context)
            // The view is inflated without attaching it to group, so the caller decides when to
            // add it.
            val iconView = inflater.inflate(resId, group, false) as CPUCoolerIconView
            // -100 is the desktop container
            val cellSize: Float = if (info.container == -100L) {
                deviceProfile.getIconScaleForScreen(info.screenId)
            } else {
                1f
            }
            // Hotseat icons start from the hotseat base size. Every other group uses the normal
            // icon size.
            val iconSize: Float = if (group is Hotseat) {
                deviceProfile.hotseatIconSizePx * cellSize
            } else {
                deviceProfile.iconSizePx * cellSize
            }
            // Icons inside folders get no gap between the icon and the label.
            val topMargin = if (group is FolderCellLayout) 0 else deviceProfile.iconTextMarginPx
            iconView.clipToPadding = false
            val resources = launcher.getResources()

            iconView.mShortcutIcon = iconView.findViewById<WaveView>(R.id.shortcut_icon)!!
            if (iconView::mShortcutIcon.isInitialized) {
                iconView.mShortcutIcon.setIconSize(iconSize.toInt())
                iconView.mShortcutIcon.setDegreeScale(LauncherPrefs.getInstance().getIconResizeScale())
                iconView.mShortcutIcon.setShapeColors(resources.getColor(R.color.cooler_bg),
                        resources.getColor(R.color.cooler_border),
                        resources.getColor(R.color.cooler_border))
                // Sets an initial reading now, so the icon shows a temperature before any battery
                // callback arrives.
                iconView.setDegree(BoostStats.getBatteryTemperature(context).toInt())

                iconView.mShortcutName = iconView.findViewById(R.id.shortcut_name)
                iconView.mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx * cellSize)
                iconView.mShortcutName.setText(info.title)
                // -101 is the hotseat container
                iconView.mShortcutName.visibility = if (LauncherPrefs.getInstance().isHotseatTextEnabled()
                        || info.container.toInt() != -101) View.VISIBLE else View.GONE
                // Changes the existing ConstraintLayout params in place, so the margin comes from
                // the device profile.
                val layoutParams = iconView.mShortcutName.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = topMargin

                if (info.contentDescription != null) {
                    iconView.contentDescription = info.contentDescription
                }

                // Seeds mCellScale with the inflation scale, so a later resizeToFitCell at the
                // same scale does nothing. Setting the tag last also lets resizeToFitCell pass its
                // ItemInfo check from then on.
                iconView.mCellScale = cellSize
                iconView.tag = info
            }
            return iconView
        }
    }
}
