// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here): the chart's size
// and the content rectangle the data is plotted in, with bounds checks for drawn points.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    /** Points this close outside the content rectangle still count as inside. */
    private static final float TOLERANCE = 1f;

    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    /**
     * This stub only stores the size; MPAndroidChart also refits the content rectangle with its
     * current offsets, so here restrainViewPort must be called after a size change.
     */
    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    /** Places the content rectangle inside the chart, inset by the given offsets. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop,
                Math.max(offsetLeft, chartWidth - offsetRight),
                Math.max(offsetTop, chartHeight - offsetBottom));
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public boolean isInBoundsLeft(float x) {
        return contentRect.left <= x + TOLERANCE;
    }

    public boolean isInBoundsRight(float x) {
        return contentRect.right >= x - TOLERANCE;
    }

    public boolean isInBoundsY(float y) {
        return contentRect.top <= y + TOLERANCE && contentRect.bottom >= y - TOLERANCE;
    }
}
