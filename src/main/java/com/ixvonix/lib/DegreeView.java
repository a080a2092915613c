/*
 * Draws a circular gauge: a full track ring in one colour, then an arc of the same width that
 * starts at the top and runs clockwise for degree's share of 100, with the rounded figure and a
 * percent sign at the ring's centre. setDegree and setIsNormal store their value and call
 * invalidate, so the next onDraw picks it up. setIsNormal also recolours the arc's paint, which is
 * why the constructor calls it once to give the arc its first colour.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.test.launcher.vn.R;

/**
 * A ring filled to a degree from 0 to 100 with the figure in its middle; green while normal, red
 * when not.
 */
public class DegreeView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float degree;
    private boolean normal = true;

    public DegreeView(Context context) {
        this(context, null);
    }

    public DegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.degree_view_stroke_width);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.degree_view_ring));
        degreePaint.setStyle(Paint.Style.STROKE);
        degreePaint.setStrokeWidth(stroke);
        degreePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.degree_view_text_size));
        setIsNormal(true);
    }

    public float getDegree() {
        return degree;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public void setIsNormal(boolean normal) {
        this.normal = normal;
        degreePaint.setColor(getResources().getColor(normal ? R.color.degree_view_normal : R.color.degree_view_unhealthy));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by the stroke width and fits the smaller side, drawn from the top-left
        // corner: in a 200 by 300 view with a 10 px stroke it spans 10 to 190 each way.
        float inset = degreePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        // Degree is clamped to 0..100 before scaling, so -5 draws no arc and 25 sweeps 90 degrees
        // from -90, the top, round to the right; the text below uses the unclamped value.
        canvas.drawArc(ring, -90, 360 * Math.max(0, Math.min(degree, 100)) / 100, false, degreePaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // far enough to put the glyphs' middle on the ring's centre.
        canvas.drawText(Math.round(degree) + "%", ring.centerX(),
                ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
