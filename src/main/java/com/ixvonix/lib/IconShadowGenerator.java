package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.android.launcher3.BubbleTextView;
import com.test.launcher.vn.R;

/**
 * Utility class to generate shadows for icons. A shadow bitmap for a BubbleTextView can be created
 * to show a click feedback on the icon.
 */
public class IconShadowGenerator {

    /**
     * Created lazily without locking. The canvas, paints and cache are shared, so calls must not
     * overlap.
     */
    private static IconShadowGenerator instance;

    private final BlurMaskFilter outerBlur;
    private final BlurMaskFilter normalBlur;
    private final BlurMaskFilter thinOuterBlur;
    private final BlurMaskFilter clickShadowBlur;

    private final float clickShadowRadius;

    private final Canvas scratchCanvas = new Canvas();
    private final Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Keyed by width << 16 | height, so a height must fit in 16 bits. For example, 96x96 gives key
     * 6291552.
     */
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<>(4);

    private IconShadowGenerator(Context context) {
        Resources res = context.getResources();
        float mediumRadius = res.getDimension(R.dimen.blur_size_medium_outline);
        this.outerBlur = new BlurMaskFilter(mediumRadius, BlurMaskFilter.Blur.OUTER);
        this.normalBlur = new BlurMaskFilter(mediumRadius, BlurMaskFilter.Blur.NORMAL);

        float thinRadius = res.getDimension(R.dimen.blur_size_thin_outline);
        this.thinOuterBlur = new BlurMaskFilter(thinRadius, BlurMaskFilter.Blur.OUTER);

        this.clickShadowRadius = res.getDimension(R.dimen.blur_size_click_shadow);
        clickShadowBlur = new BlurMaskFilter(clickShadowRadius, BlurMaskFilter.Blur.NORMAL);

        // DST_OUT erases the destination wherever the drawn source is opaque.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * The context is used only by the first call.
     */
    public static IconShadowGenerator getInstance(Context context) {
        if (instance == null) {
            instance = new IconShadowGenerator(context);
        }
        return instance;
    }

    /**
     * Replaces the content of srcInOut with a blurred outline of its shape.
     *
     * @param srcInOut       the source bitmap, overwritten with the outline
     * @param tempCanvas     used for intermediate work
     * @param color          color of the shadow
     * @param outlineColor   color of the thin outline around the source
     */
    public void drawOutline(Bitmap srcInOut, Canvas tempCanvas,
                            int color, int outlineColor) {
        drawOutlineThresholded(srcInOut, tempCanvas, color, outlineColor, true);
    }

    /**
     * Replaces the content of srcInOut with a blurred outline of its shape.
     *
     * @param srcInOut       the source bitmap, overwritten with the outline
     * @param tempCanvas     used for intermediate work
     * @param color          color of the shadow
     * @param outlineColor   color of the thin outline around the source
     * @param thresholded    if true, pixels of srcInOut with an alpha below 188 are cleared first
     */
    public void drawOutlineThresholded(Bitmap srcInOut, Canvas tempCanvas,
                                       int color, int outlineColor, boolean thresholded) {
        if (thresholded) {
            int[] pixels = new int[srcInOut.getWidth() * srcInOut.getHeight()];
            srcInOut.getPixels(pixels, 0, srcInOut.getWidth(), 0, 0, srcInOut.getWidth(), srcInOut.getHeight());
            for (int i = 0; i < pixels.length; ++i) {
                // The unsigned shift yields the alpha byte as 0..255. Pixels with alpha below 188
                // become fully transparent.
                pixels[i] = pixels[i] >>> 24 < 188 ? 0 : pixels[i];
            }
            srcInOut.setPixels(pixels, 0, srcInOut.getWidth(), 0, 0, srcInOut.getWidth(), srcInOut.getHeight());
        }
        // Alpha-only copy of the shape, so srcInOut can be overwritten later.
        Bitmap src = srcInOut.extractAlpha();

        maskPaint.setMaskFilter(outerBlur);
        int[] outerBlurOffset = new int[2];
        Bitmap thickOuter = src.extractAlpha(maskPaint, outerBlurOffset);

        maskPaint.setMaskFilter(thinOuterBlur);
        int[] thinBlurOffset = new int[2];
        Bitmap thinOuter = src.extractAlpha(maskPaint, thinBlurOffset);

        tempCanvas.setBitmap(src);
        // SRC_OUT with opaque black inverts the mask, so src now covers everything outside the
        // shape.
        tempCanvas.drawColor(0xFF000000, PorterDuff.Mode.SRC_OUT);

        maskPaint.setMaskFilter(normalBlur);
        int[] blurOffset = new int[2];
        // Blurring the inverted mask makes shadow bleed inward across the shape's edge.
        Bitmap thickShadow = src.extractAlpha(maskPaint, blurOffset);

        // thickShadow in tempCanvas and srcInOut need to line up
        tempCanvas.setBitmap(thickShadow);
        // The offsets are negated to line up with the blurred bitmap. This erases the outside part
        // and keeps only the inner shadow.
        tempCanvas.drawBitmap(src, -blurOffset[0], -blurOffset[1], clearPaint);
        // Clears the left and top padding strips, whose width is the negated blur offset.
        tempCanvas.drawRect(0, 0, -blurOffset[0], thickShadow.getHeight(), clearPaint);
        tempCanvas.drawRect(0, 0, thickShadow.getWidth(), -blurOffset[1], clearPaint);

        tempCanvas.setBitmap(srcInOut);
        // Clears srcInOut so only the layers below remain.
        tempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        fillPaint.setColor(color);
        // Drawn in order: inner shadow, thick outer glow, then the thin outline on top in its own
        // color.
        tempCanvas.drawBitmap(thickShadow, blurOffset[0], blurOffset[1], fillPaint);
        tempCanvas.drawBitmap(thickOuter, outerBlurOffset[0], outerBlurOffset[1], fillPaint);
        fillPaint.setColor(outlineColor);
        tempCanvas.drawBitmap(thinOuter, thinBlurOffset[0], thinBlurOffset[1], fillPaint);

        // Detached before recycling so the canvas holds no recycled bitmap.
        tempCanvas.setBitmap(null);
        thinOuter.recycle();
        thickOuter.recycle();
        thickShadow.recycle();
        src.recycle();
    }

    /**
     * Creates a bitmap which is used to represent shadow for a given BubbleTextView icon.
     * Note: The bitmap generated contains shadows around the icon only and not the text.
     */
    public Bitmap createIconShadow(BubbleTextView v) {
        Drawable icon = v.getIcon();
        // Callers must handle null, both here and for zero sizes below.
        if (icon == null) return null;

        Rect bounds = icon.getBounds();
        // Scaled by the view's scale so the shadow matches the drawn size. Fractions are
        // truncated.
        int width = (int) (bounds.width() * v.getScaleX());
        int height = (int) (bounds.height() * v.getScaleY());

        if (height <= 0 || width <= 0) return null;

        // The outline bitmap is kept in the cache and reused. It is never returned.
        int outlineKey = width << 16 | height;
        Bitmap outline = bitmapCache.get(outlineKey);
        if (outline == null) {
            outline = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            scratchCanvas.setBitmap(outline);
            bitmapCache.put(outlineKey, outline);
        } else {
            // Clear canvas
            scratchCanvas.setBitmap(outline);
            scratchCanvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
        }

        int saveCount = scratchCanvas.save();
        scratchCanvas.scale(v.getScaleX(), v.getScaleY());
        scratchCanvas.translate(-bounds.left, -bounds.top);
        icon.draw(scratchCanvas);
        scratchCanvas.restoreToCount(saveCount);
        scratchCanvas.setBitmap(null);

        // Generate the shadow bitmap
        maskPaint.setMaskFilter(clickShadowBlur);
        // One radius of padding on each side keeps the blur from being clipped. For example, a
        // radius of 4.6 gives padding 9, and the outline is drawn at 4.6.
        int blurPadding = (int) (2 * clickShadowRadius);

        int shadowKey = (width + blurPadding) << 16 | (height + blurPadding);
        Bitmap shadow = bitmapCache.get(shadowKey);
        if (shadow == null) {
            shadow = Bitmap.createBitmap(width + blurPadding, height + blurPadding,
                    Bitmap.Config.ALPHA_8);
            scratchCanvas.setBitmap(shadow);
        } else {
            // Taken out of the cache while the caller holds it, so it is never handed out twice.
            // recycleBitmap puts it back.
            bitmapCache.put(shadowKey, null);
            // Clear canvas
            scratchCanvas.setBitmap(shadow);
            scratchCanvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
        }

        scratchCanvas.drawBitmap(outline, clickShadowRadius, clickShadowRadius, maskPaint);
        scratchCanvas.setBitmap(null);

        return shadow;
    }

    /**
     * Returns a bitmap created by {@link #createIconShadow(BubbleTextView)} to the cache for reuse.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The key is built from the bitmap's size, matching shadowKey for bitmaps returned by
            // createIconShadow.
            bitmapCache.put((bitmap.getWidth() << 16) | bitmap.getHeight(), bitmap);
        }
    }
}
