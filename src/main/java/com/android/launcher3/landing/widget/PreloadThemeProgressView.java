/*
 * Draws a rounded track across the whole view and a bar over it from the left, whose width is
 * progress's share of fullProgress. Each setter stores its value and invalidates the view, so the
 * next onDraw shows it.
 */
package com.android.launcher3.landing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The theme preload's bar: filled in proportion to progress out of the full value.
 */
public class PreloadThemeProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to 100; a value of zero or less draws an empty bar.
     */
    private int fullProgress = 100;
    /**
     * Stored unclamped; getProgress returns it as given, and only drawing clamps it.
     */
    private int progress;

    public PreloadThemeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55FFFFFF);
        barPaint.setColor(0xFFFFFFFF);
    }

    public void setFullProgress(int fullProgress) {
        this.fullProgress = fullProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // Width 200 with progress 30 of 100 gives 60. Progress 150 clamps to 100 and gives 200. A
        // fullProgress of 0 gives 0 without dividing.
        float width = fullProgress > 0 ? getWidth() * Math.min(progress, fullProgress) / (float) fullProgress : 0;
        canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, barPaint);
    }
}
