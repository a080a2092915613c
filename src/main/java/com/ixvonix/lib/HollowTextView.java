package com.ixvonix.lib;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can draw its text as a cut-out. In hollow mode the paint clears pixels instead of
 * painting them.
 */
public class HollowTextView extends TextView {

    private boolean hollow;

    public HollowTextView(Context context) {
        super(context);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Toggle hollow property for this view.
     * If you have a custom view, you need to override {@link android.view.View#setAlpha(float)} like so:
     * <pre>
     *   @Override
     *   public void setAlpha(float alpha) {
     *   super.setAlpha(hollow && alpha >= 1f ? 0.99f : alpha);
     *   }
     * </pre>
     */
    public void setHollow(boolean hollow) {
        this.hollow = hollow;
        if (hollow) {
            // Alpha is set below 1 so the view renders into its own layer. Without that, CLEAR
            // would erase whatever lies beneath the view.
            this.setAlpha(0.99f);
            this.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // 0.99 is treated as the value left by hollow mode. Any other alpha the caller set
            // stays as it is.
            if (getAlpha() == 0.99f) {
                this.setAlpha(1.0f);
            }
            this.getPaint().setXfermode(null);
        }
        invalidate();
    }

    public boolean isHollow() {
        return hollow;
    }

    /**
     * Overridden it as below code:
     * <pre><code>
     * super.setAlpha(hollow && alpha >= 1f ? 0.99f : alpha);
     * </code></pre>
     * by that it can keep transparent always when it is hollowed.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(hollow && alpha >= 1f ? 0.99f : alpha);
    }
}
