/*
 * Draws one bitmap at the bitmap's own size and places it inside the drag layer by translation.
 * show adds the view with a custom position and then moves it, move shifts it, and remove takes it
 * out only while it is attached. hasDrawn reports whether onDraw has run at least once.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.launcher3.dragndrop.DragLayer;

/**
 * The picture of the dragged item that follows the finger in the drag layer.
 */
public class DragView extends View {

    private final Bitmap bitmap;
    private final DragLayer dragLayer;
    /**
     * Set by the first onDraw and never cleared.
     */
    private boolean hasDrawn;

    public DragView(Context context, DragLayer dragLayer, Bitmap bitmap) {
        super(context);
        this.dragLayer = dragLayer;
        this.bitmap = bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public boolean hasDrawn() {
        return hasDrawn;
    }

    public int getDragRegionWidth() {
        return bitmap.getWidth();
    }

    public int getDragRegionHeight() {
        return bitmap.getHeight();
    }

    /** Adds the view to the drag layer with its top left corner at (left, top). */
    public void show(int left, int top) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.customPosition = true;
        dragLayer.addView(this, lp);
        move(left, top);
    }

    public void move(int left, int top) {
        // The position is carried by translation alone, so each move during a drag needs no new
        // layout pass.
        setTranslationX(left);
        setTranslationY(top);
    }

    public void remove() {
        // With no parent, for example before show or after an earlier remove, this does nothing.
        if (getParent() != null) {
            dragLayer.removeView(this);
        }
    }
}
