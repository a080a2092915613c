/*
 * Calls recycle on a bitmap, or on the bitmap behind a BitmapDrawable, skipping null and already
 * recycled ones.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Frees the pixels of bitmaps that are no longer drawn. */
public final class RecycleUtils {

    private RecycleUtils() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycle(Drawable drawable) {
        // Any other drawable, and null, fails the instanceof test and is left alone.
        if (drawable instanceof BitmapDrawable) {
            recycle(((BitmapDrawable) drawable).getBitmap());
        }
    }
}
