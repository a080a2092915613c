/*
 * Draws a battery gauge as a launcher icon: a wave view filled to the battery level, with the
 * level as percent text, plus a title bound by the superclass. fromXml inflates the view, finds
 * the wave view, and sizes and colours it for the desktop screen or the hotseat. It then sets the
 * current level and binds the title. While the view is attached, the wave animates and a listener
 * registered with ToolNotificationManager pushes each new level through setLevel; both stop on
 * detach. The bitmap made in the constructor serves as both getShortcutDrawable and getIcon.
 */
package com.android.launcher3.kikawidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Hotseat;
import com.android.launcher3.Launcher;
import com.gelitenight.waveview.library.WaveView;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.KikaWidgetIconView;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.ToolNotificationManager;
import com.test.launcher.vn.R;

/** The battery icon: a gauge filled to the battery level, with the level in percent. */
public class BatteryIconView extends KikaWidgetIconView {

    private final Drawable mShortcutDrawable;
    /**
     * Set only in fromXml, so that method must run before the view is attached, resized or given a
     * level, since every method below reads it.
     */
    private WaveView mShortcutIcon;

    /**
     * Held in a final field so the same instance added on attach is removed on detach. Temperature
     * changes are ignored.
     */
    private final ToolNotificationManager.BatteryListener mLevelChangeListener =
            new ToolNotificationManager.BatteryListener() {
                @Override
                public void onBatteryLevelChanged(int newLevel) {
                    setLevel(newLevel);
                }

                @Override
                public void onBatteryTemperatureChanged(int newTemperature) {
                }
            };

    public BatteryIconView(Context context) {
        this(context, null);
    }

    public BatteryIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable logo = getResources().getDrawable(R.drawable.icon_battery);
        // The logo is scaled by its own icon scale, wrapped as a bitmap, then resized by the
        // launcher.
        mShortcutDrawable = mLauncher.resizeIconDrawable(new BitmapDrawable(getResources(),
                PreferenceHelper.createScaledBitmap(logo, context, PreferenceHelper.getIconScale(logo))));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation and level updates run only while attached, so a detached icon holds no
        // listener.
        mShortcutIcon.startWave();
        ToolNotificationManager.getInstance().addBatteryListener(mLevelChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShortcutIcon.stopWave();
        ToolNotificationManager.getInstance().removeBatteryListener(mLevelChangeListener);
    }

    public void setLevel(int level) {
        mShortcutIcon.setDegree(level);
        // A level of 57 sets the wave's degree to 57 and the text to "57%".
        mShortcutIcon.setText(level + "%");
    }

    @Override
    public Drawable getShortcutDrawable() {
        return mShortcutDrawable;
    }

    @Override
    public void resizeToFitCell(long screenId) {
        float scale = rescaleTitle(screenId);
        // A scale of zero or less leaves the size as it was. With iconSizePx 96 and scale 0.75,
        // the icon becomes 72.
        if (scale > 0) {
            mShortcutIcon.setIconSize((int) (mLauncher.getDeviceProfile().iconSizePx * scale));
        }
    }

    @Override
    public int getIconSize() {
        // Reports the wave view's icon region rather than its layout width.
        return mShortcutIcon.getIconRegion().width();
    }

    @Override
    public void setIconVisible(boolean visible) {
        // INVISIBLE keeps the icon's space, so the title does not shift.
        mShortcutIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Drawable getIcon() {
        return mShortcutDrawable;
    }

    public static BatteryIconView fromXml(@LayoutRes int resId, Launcher launcher, ViewGroup group,
                                          ShortcutInfo info) {
        DeviceProfile dp = launcher.getDeviceProfile();
        BatteryIconView icon = (BatteryIconView) LayoutInflater.from(launcher).inflate(resId, group, false);
        // -100 is the desktop container
        float scale = info.container == -100 ? dp.getIconScaleForScreen(info.screenId) : 1f;
        // The hotseat has its own base size. For example, an iconSizePx of 100 at scale 0.8 gives
        // 80.
        float iconSize = (group instanceof Hotseat ? dp.hotseatIconSizePx : dp.iconSizePx) * scale;
        Resources res = launcher.getResources();
        icon.setClipToPadding(false);
        icon.mShortcutIcon = (WaveView) icon.findViewById(R.id.shortcut_icon);
        icon.mShortcutIcon.setIconSize((int) iconSize);
        // The fill's degree is scaled by the icon resize scale from the launcher prefs.
        icon.mShortcutIcon.setDegreeScale(LauncherPrefs.getInstance().getIconResizeScale());
        icon.mShortcutIcon.setWaveColor(res.getColor(R.color.battery_wave_light), res.getColor(R.color.battery_wave_dark));
        // The border colour is passed for both of the last two arguments.
        icon.mShortcutIcon.setShapeColors(res.getColor(R.color.battery_bg), res.getColor(R.color.battery_border),
                res.getColor(R.color.battery_border));
        // If getBatteryLevel returns 0.57, multiplying by 100 and truncating gives 57.
        icon.setLevel((int) (BoostStats.getBatteryLevel(launcher) * 100));
        // The title is bound with the same scale as the icon, so both match.
        icon.bindTitle(info, dp, scale);
        return icon;
    }
}
