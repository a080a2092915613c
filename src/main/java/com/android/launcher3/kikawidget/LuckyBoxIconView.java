/*
 * Shows the lucky box as a launcher icon: an ImageView holding a scaled logo, a title bound by the
 * superclass, and a badge drawn over the children on each draw. fromXml inflates the view, finds
 * the image view, sizes it for the desktop screen or the hotseat, and binds the title;
 * resizeToFitCell later resizes it for a given screen. The icon size lives only in the image
 * view's layout params, which setIconSize writes and getIconSize reads back.
 */
package com.android.launcher3.kikawidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.Hotseat;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.BadgeManager;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.KikaWidgetIconView;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.R;

/** The lucky box icon, with the lucky box's badge at its top right while BadgeManager shows one. */
public class LuckyBoxIconView extends KikaWidgetIconView {

    private final Drawable mShortcutDrawable;
    /**
     * Set only in fromXml; dispatchDraw, sizing and visibility all read it, so fromXml must run
     * first.
     */
    private ImageView mShortcutIcon;

    public LuckyBoxIconView(Context context) {
        this(context, null);
    }

    public LuckyBoxIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyBoxIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable logo = getResources().getDrawable(R.drawable.icon_lucky_box);
        mShortcutDrawable = mLauncher.resizeIconDrawable(new BitmapDrawable(getResources(),
                PreferenceHelper.createScaledBitmap(logo, context, PreferenceHelper.getIconScale(logo))));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the badge lands on top. The x passed is where an icon
        // centred across the view would begin (width 120 and icon 80 give 20), and y is the image
        // view's top.
        super.dispatchDraw(canvas);
        LauncherState.getInstance().getModel().getBadgeData().drawBadgeIcon(
                BadgeManager.BadgeTarget.LUCKY_BOX.getComponent(), canvas,
                (getWidth() - getIconSize()) / 2f, mShortcutIcon.getTop());
    }

    @Override
    public Drawable getShortcutDrawable() {
        return mShortcutDrawable;
    }

    @Override
    public void resizeToFitCell(long screenId) {
        float scale = rescaleTitle(screenId);
        // Only a positive scale resizes. For example, 96 × 0.75 gives 72.
        if (scale > 0) {
            setIconSize(mLauncher.getDeviceProfile().iconSizePx * scale);
        }
    }

    private void setIconSize(float size) {
        ViewGroup.LayoutParams lp = mShortcutIcon.getLayoutParams();
        // The size is truncated, so 72.6 is stored as 72, and that is what getIconSize returns.
        lp.width = (int) size;
        lp.height = (int) size;
        // Passing the params back through setLayoutParams requests a new layout; changing them
        // alone would not.
        mShortcutIcon.setLayoutParams(lp);
    }

    @Override
    public int getIconSize() {
        return mShortcutIcon.getLayoutParams().width;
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

    public static LuckyBoxIconView fromXml(@LayoutRes int resId, Launcher launcher, ViewGroup group,
                                           ShortcutInfo info) {
        DeviceProfile dp = launcher.getDeviceProfile();
        LuckyBoxIconView icon = (LuckyBoxIconView) LayoutInflater.from(launcher).inflate(resId, group, false);
        // -100 is the desktop container
        float scale = info.container == -100 ? dp.getIconScaleForScreen(info.screenId) : 1f;
        icon.mShortcutIcon = (ImageView) icon.findViewById(R.id.shortcut_icon);
        // The drawable already exists, made in the constructor during inflation.
        icon.mShortcutIcon.setImageDrawable(icon.mShortcutDrawable);
        // The hotseat base size is used inside the hotseat, the workspace size elsewhere, and
        // either is multiplied by scale.
        icon.setIconSize((group instanceof Hotseat ? dp.hotseatIconSizePx : dp.iconSizePx) * scale);
        icon.bindTitle(info, dp, scale);
        return icon;
    }
}
