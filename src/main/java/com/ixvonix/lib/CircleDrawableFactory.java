/*
 * Builds a solid circle drawable: an oval ShapeDrawable whose intrinsic width and height both
 * equal size, so it lays out as a size-by-size circle filled with the given color.
 */
package com.ixvonix.lib;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

class CircleDrawableFactory {

    @NonNull
    static ShapeDrawable createCircleDrawable(@IntRange(from = 0) int size, @ColorInt int color) {
        final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        dot.getPaint().setColor(color);
        return dot;
    }

}
