/*
 * A FrameLayout that can round its top corners, its bottom corners or both, both in its background
 * and in its drawn children. The constructor renders a quarter-circle alpha mask sized to the
 * background radius. When any corner bit is set, dispatchDraw draws the children into an offscreen
 * layer and stamps the mask at each rounded corner with DST_IN, which cuts those pixels away.
 * setCornerBackground sets the corner bits and a matching rounded background, so it must be called
 * for any clipping to happen.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.test.launcher.vn.R;

public abstract class RoundedCornerLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Refreshed on every measure pass to the measured size, for use by subclasses.
     */
    protected final Rect bounds = new Rect();

    /**
     * Square ALPHA_8 bitmap whose side equals the background radius; its top-left region outside
     * the quarter circle stays transparent.
     */
    private Bitmap cornerMask;
    protected final boolean rtl;
    // Bit 1: top corners are rounded, bit 2: bottom corners are rounded
    protected int corners;

    public RoundedCornerLayout(Context context) {
        this(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pixel radius from getBackgroundRadius; for example, a 12px radius gives a 12x12
        // mask.
        int cornerSize = (int) getBackgroundRadius();
        cornerMask = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas();
        canvas.setBitmap(cornerMask);
        if (PreferenceHelper.ATLEAST_LOLLIPOP) {
            // The oval spans twice the mask size, centred on the mask's bottom-right corner, and a
            // 90° wedge starting at 180° fills the upper-left quarter. The result is a quarter
            // disc, opaque everywhere except the top-left corner region.
            canvas.drawArc(0, 0, cornerSize *2 , cornerSize *2, 180, 90, true, paint);
        } else {
            RectF cornerRect = new RectF(0, 0, cornerSize * 2, cornerSize * 2);
            canvas.drawArc(cornerRect, 180, 90, true, paint);
        }
        // The transfer mode is set only after the mask is drawn, so the arc was painted normally;
        // from now on this paint keeps destination pixels only where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        rtl = PreferenceHelper.isRtl(getResources());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no rounded corners the children are drawn directly, skipping the offscreen layer.
        if (corners == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int count;
        if (PreferenceHelper.ATLEAST_LOLLIPOP) {
            // The offscreen layer confines the DST_IN erasing to this view's children, so content
            // drawn beneath the view is not cut.
            count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            RectF copyBounds = new RectF(0, 0, getWidth(), getHeight());
            count = canvas.saveLayer(copyBounds, null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }

        super.dispatchDraw(canvas);

        int mWidth = cornerMask.getWidth();
        int mHeight = cornerMask.getHeight();
        // Rotations pivot on the mask's centre, so the transparent region moves to the corner
        // being stamped.
        int mMidWidth = Math.round(mWidth / 2f);
        int mMidHeight = Math.round(mHeight / 2f);
        if ((corners & 1) != 0) {
            matrix.reset();
            // The unrotated mask clears the top-left corner; rotating it 90° moves the transparent
            // region to the mask's top-right, and shifting it to the right edge clears the
            // top-right corner.
            canvas.drawBitmap(cornerMask, matrix, paint);
            matrix.setRotate(90, mMidWidth, mMidHeight);
            matrix.postTranslate(canvas.getWidth() - mWidth, 0);
            canvas.drawBitmap(cornerMask, matrix, paint);
        }

        if ((corners & 2) != 0) {
            // A 180° turn places the transparent region at bottom-right for the bottom-right
            // corner, and 270° places it at bottom-left for the bottom-left corner.
            matrix.setRotate(180, mMidWidth, mMidHeight);
            matrix.postTranslate(canvas.getWidth() - mWidth, canvas.getHeight() - mHeight);
            canvas.drawBitmap(cornerMask, matrix, paint);
            matrix.setRotate(270, mMidWidth, mMidHeight);
            matrix.postTranslate(0, canvas.getHeight() - mHeight);
            canvas.drawBitmap(cornerMask, matrix, paint);
        }

        // Restoring composites the masked layer back onto the canvas.
        canvas.restoreToCount(count);
    }

    /**
     * Bit 1 rounds both top corners and bit 2 both bottom corners. For example, corners = 2 gives
     * radii 0 at the top and the full radius at the bottom, and dispatchDraw then masks only the
     * two bottom corners.
     */
    public void setCornerBackground(int backgroundColor, int corners) {
        this.corners = corners;
        float radiusTop = (corners & 1) == 0 ? 0 : getBackgroundRadius();
        float radiusBottom = (corners & 2) == 0 ? 0 : getBackgroundRadius();
        // RoundRectShape takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] roundCorners = new float[]{
                // Top corners
                radiusTop, radiusTop, radiusTop, radiusTop,
                // Bottom corners
                radiusBottom, radiusBottom, radiusBottom, radiusBottom
        };
        ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(roundCorners, null, null));
        bg.getPaint().setColor(backgroundColor);
        setBackground(bg);
    }

    /**
     * Read as a whole-pixel dimension, so the mask size and the background radii stay identical.
     */
    public float getBackgroundRadius() {
        return getResources().getDimensionPixelSize(R.dimen.bg_round_rect_radius);
    }
}
