/*
 * Base view for a launcher tool icon whose subclasses supply the icon drawable and its sizing.
 * bindTitle must run first: it finds the title view, sizes it for a screen scale and tags the view
 * with the item. rescaleTitle and onAttachedToWindow then read that tag, and mCellScale records
 * the last scale applied, so a rescale for a screen of the same scale is skipped.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.test.launcher.vn.R;

/**
 * A live icon of one of the app's own tools (junk cleaner, CPU cooler, battery, lucky box): an
 * icon view with its name below, inflated by the launcher and tagged with its ShortcutInfo.
 */
public abstract class KikaWidgetIconView extends ConstraintLayout {

    protected final Launcher mLauncher;
    protected TextView mShortcutName;
    /** The screen scale the icon was last sized for. */
    protected float mCellScale;
    /** The workspace screen the icon stands on. */
    protected long mScreenId;

    public KikaWidgetIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view must be inflated with the Launcher activity as its context, or this cast throws
        // ClassCastException.
        mLauncher = (Launcher) context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getTag() instanceof ItemInfo) {
            // Read again on every attach, so the cached screen matches the item's screenId at that
            // moment; before bindTitle tags the view it is left unchanged.
            mScreenId = ((ItemInfo) getTag()).screenId;
        }
    }

    /** Icons move only on the plain workspace, not under all apps, hidden apps or a drag. */
    protected boolean isHighlightAllowed() {
        return mLauncher.getWorkspace().getState() == Workspace.State.NORMAL;
    }

    /**
     * Shows the item's title under the icon, sized for the scale (hidden in the hotseat when its
     * text is off), and tags the view with the item.
     */
    protected void bindTitle(ShortcutInfo info, DeviceProfile dp, float scale) {
        mShortcutName = (TextView) findViewById(R.id.shortcut_name);
        // The text size is the profile's icon text size times the screen scale; 36 px at scale
        // 0.8, for example, gives 28.8 px.
        mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.iconTextSizePx * scale);
        mShortcutName.setText(info.title);
        // -101 is the hotseat container
        mShortcutName.setVisibility(!LauncherPrefs.getInstance().isHotseatTextEnabled()
                && info.container == -101 ? View.GONE : View.VISIBLE);
        ((ConstraintLayout.LayoutParams) mShortcutName.getLayoutParams()).topMargin = dp.iconTextMarginPx;
        if (info.contentDescription != null) {
            setContentDescription(info.contentDescription);
        }
        // Recorded so that rescaleTitle can tell whether this scale is already applied.
        mCellScale = scale;
        setTag(info);
    }

    /**
     * Sizes the title for the screen's icon scale and returns that scale, or 0 when the view holds
     * no item or is sized for it already (the icon is then left as it is too).
     */
    protected float rescaleTitle(long screenId) {
        if (!(getTag() instanceof ItemInfo)) {
            return 0;
        }
        DeviceProfile dp = mLauncher.getDeviceProfile();
        float scale = dp.getIconScaleForScreen(screenId);
        // An exact float comparison, so any different scale resizes the title, however small the
        // change.
        if (scale == mCellScale) {
            return 0;
        }
        mShortcutName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.iconTextSizePx * scale);
        mCellScale = scale;
        return scale;
    }

    public abstract Drawable getShortcutDrawable();

    public abstract void resizeToFitCell(long screenId);

    public abstract int getIconSize();

    public abstract void setIconVisible(boolean visible);

    public abstract Drawable getIcon();
}
