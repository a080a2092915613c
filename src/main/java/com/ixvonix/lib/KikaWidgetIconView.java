package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;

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
        mLauncher = (Launcher) context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getTag() instanceof ItemInfo) {
            mScreenId = ((ItemInfo) getTag()).screenId;
        }
    }

    /** Icons move only on the plain workspace, not under all apps, hidden apps or a drag. */
    protected boolean isHighlightAllowed() {
        return mLauncher.getWorkspace().getState() == Workspace.State.NORMAL;
    }

    public abstract Drawable getShortcutDrawable();

    public abstract void resizeToFitCell(long screenId);

    public abstract int getIconSize();

    public abstract void setIconVisible(boolean visible);

    public abstract Drawable getIcon();
}
