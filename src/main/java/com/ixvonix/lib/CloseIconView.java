/*
 * Draws a fixed close glyph scaled to the view's shorter side. It has no touch handling of its
 * own.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The close control of a resized MRAID ad: a dark circle with a white cross.
 */
public class CloseIconView extends View {
    /**
     * One paint is reused on every draw, with its color and stroke switched between the shapes.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseIconView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in a square of the shorter side from the top-left. In a 60x40 view the circle has
        // radius 20 at (20,20), and the cross runs from 12 to 28 with stroke 4.
        float size = Math.min(getWidth(), getHeight());
        paint.setColor(0x99000000);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(size / 10);
        canvas.drawLine(size * 0.3f, size * 0.3f, size * 0.7f, size * 0.7f, paint);
        canvas.drawLine(size * 0.7f, size * 0.3f, size * 0.3f, size * 0.7f, paint);
    }
}
