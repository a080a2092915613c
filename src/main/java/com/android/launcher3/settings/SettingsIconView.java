/*
 * Text view that tints its top (or else left) compound drawable by state, can paint a round badge
 * near that icon's top-right corner, and paints a rounded highlight behind its content while
 * pressed. Every constructor calls initPaints to set the paints and badge sizes once. onDraw uses
 * them after the normal text drawing, and setPressed and setShowBadge invalidate the view so state
 * changes are redrawn.
 */
package com.android.launcher3.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.android.launcher3.KikaAppCompatTextView;
import com.test.launcher.vn.R;

public class SettingsIconView extends KikaAppCompatTextView {

    private Paint pressedPaint;
    private Paint badgePaint;
    private float badgeMargin = 0;
    private float badgeRadius = 0;
    private boolean showBadge = false;

    public SettingsIconView(Context context) {
        super(context);
        initPaints();
    }

    public SettingsIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SettingsIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OVER paints the highlight behind what super.onDraw already drew, so the text and
        // icon stay on top.
        pressedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(getResources().getColor(R.color.badge_color));
        badgeRadius = getResources().getDimensionPixelSize(R.dimen.settings_icon_badge_radius);
        badgeMargin = getResources().getDimensionPixelSize(R.dimen.settings_icon_badge_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Resources resources = getResources();
        Drawable drawable = getCompoundDrawable();
        if (drawable != null) {
            // Activated takes priority over disabled: SRC_ATOP recolours the icon's opaque pixels,
            // MULTIPLY darkens them, and otherwise any earlier filter is cleared.
            if (isActivated()) {
                drawable.setColorFilter(resources.getColor(R.color.settings_icon_activated), PorterDuff.Mode.SRC_ATOP);

            } else if (!isEnabled()) {
                drawable.setColorFilter(resources.getColor(R.color.settings_icon_disabled), PorterDuff.Mode.MULTIPLY);

            } else {
                drawable.clearColorFilter();
            }


            if (showBadge) {
                // The badge centre sits badgeMargin in from the icon's right edge; if that lands
                // at or left of the view's left edge, the margin is dropped.
                float cx = drawable.getIntrinsicWidth() + getPaddingLeft() - badgeMargin;
                if (cx <= 0) {
                    cx = drawable.getIntrinsicWidth() + getPaddingLeft();
                }

                // Assumes a vertically centred icon, with an integer half-gap: height 101, icon 48
                // and margin 6 give 53/2 = 26, plus 6 = 32; negative values clamp to 0.
                float cy = (getHeight() - drawable.getIntrinsicHeight()) / 2 + badgeMargin;
                if (cy <= 0) {
                    cy = 0;
                }

                canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
            }
        }

        if (isPressed()) {
            pressedPaint.setColor(resources.getColor(R.color.settings_icon_clicked_bg));
            int radio = resources.getDimensionPixelSize(R.dimen.settings_icon_corner);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radio, radio, pressedPaint);
        }
    }

    /**
     * Prefers the top drawable (index 1 of left, top, right, bottom) and falls back to the left
     * one, which may be null.
     */
    private Drawable getCompoundDrawable() {
        if (getCompoundDrawables()[1] != null) {
            return getCompoundDrawables()[1];

        } else {
            return getCompoundDrawables()[0];
        }
    }

    /**
     * Invalidating makes the pressed highlight appear and disappear with the press state.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setShowBadge(boolean shown) {
        if (showBadge != shown) {
            showBadge = shown;
            invalidate();
        }
    }
}
