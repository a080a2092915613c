/*
 * Draws one bitmap scaled to cover the view with an extra MARGIN on every side, then shifts it by
 * the stored pitch and roll. loadImage decodes on a pool thread and posts the result back to the
 * view's thread. Only the most recent request, the one held in loading, may replace the bitmap,
 * and release drops any pending decode by clearing it. The angle setters only store values; they
 * show at the next draw.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * A picture a little larger than the view, shifted by the device's tilt (pitch and roll in
 * degrees) so it seems to lie behind the card.
 */
public class ParallaxView extends View {

    /** The picture's extra size on each side, as a share of the view. */
    private static final float MARGIN = 0.1f;
    /**
     * Angles are divided by this and clamped, so a tilt of ±90° or more gives the full MARGIN
     * shift.
     */
    private static final float MAX_ANGLE = 90f;

    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * The file of the latest request. A decode finishing for any other file, or after release, is
     * ignored.
     */
    private File loading;
    private float pitch;
    private float roll;

    public interface LoadCallback {
        void onLoaded();
    }

    public ParallaxView(Context context) {
        this(context, null);
    }

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the file off the main thread; the callback runs once it shows. */
    public void loadImage(final File file, final LoadCallback callback) {
        loading = file;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread; the bitmap is touched only after post returns to the
                // view's thread.
                final Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The comparison is by reference, so a newer loadImage call makes this
                        // result stale even for the same path. A failed decode keeps the old
                        // bitmap and skips the callback.
                        if (decoded == null || file != loading) {
                            return;
                        }
                        bitmap = decoded;
                        invalidate();
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                });
            }
        });
    }

    public void setCurrentPitchAngle(float pitch) {
        this.pitch = pitch;
    }

    public void setCurrentRollAngle(float roll) {
        this.roll = roll;
    }

    public void release() {
        // Clearing loading also makes any decode still in flight discard its result.
        loading = null;
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1000×500 view and a 2000×2000 bitmap give max(0.5, 0.25) × 1.2 = 0.6, so
        // the picture is drawn at 1200×1200.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()) * (1 + 2 * MARGIN);
        // In the same example the centred offset is (1000 − 1200) / 2 = −100, and a 45° roll adds
        // 0.5 × 0.1 × 1000 = 50, giving −50. Cover scaling leaves at least MARGIN of the view
        // spare on each side, so even the full shift never uncovers an edge.
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2 + clamp(roll) * MARGIN * getWidth();
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2 + clamp(pitch) * MARGIN * getHeight();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    private static float clamp(float angle) {
        // For example, 45° gives 0.5, and −120° clamps to −1.
        return Math.max(-1f, Math.min(1f, angle / MAX_ANGLE));
    }
}
