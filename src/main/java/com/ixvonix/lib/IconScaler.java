/*
 * Decides how much to shrink an icon so that heavily filled shapes look no larger than sparse
 * ones. The icon is drawn into a reused alpha-only bitmap twice the device icon size. Each row is
 * scanned for its leftmost and rightmost opaque pixel. Both edges are then straightened into
 * convex outlines, and the spanned area is compared against a limit that depends on how fully the
 * shape fills its bounding box. The single shared instance keeps its buffers between calls, so
 * computeScale is synchronized.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class IconScaler {
    /**
     * Pixels with alpha above 40 count as part of the shape; fainter pixels are treated as empty.
     */
    private static final int ALPHA_THRESHOLD = 40; // Should be from 0 to 255
    private static final float ANGLE_THRESHOLD = (float) Math.PI / 4;
    private static final float COVERAGE_LIMIT = 0.6597222f;
    private static final float COVERAGE_BASE = 250f / 384;
    private static final float COVERAGE_SLOPE = 0.040449437f;

    private final int size;
    private final Bitmap bitmap;
    private final Canvas canvas;
    private final byte[] pixels;
    private final float[] leftBounds;
    private final float[] rightBounds;

    private static IconScaler instance;
    private static final Object LOCK = new Object();

    private IconScaler() {
        // Every buffer is sized from the device profile at first use, so the instance stays bound
        // to the icon size seen then.
        size = LauncherState.getInstance().getDeviceProfile().iconSizePx * 2;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        pixels = new byte[size * size];
        leftBounds = new float[size];
        rightBounds = new float[size];
    }

    /**
     * Given an icon, compute an optional scale factor (at most 1.0) to shrink the icon. The
     * icon's pixel coverage is compared against a limit that depends on how much of its
     * bounding box the shape fills.
     */
    public synchronized float computeScale(Drawable icon) {
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        // Oversized icons are scaled to fit while keeping their aspect ratio. For example, with
        // size 200, a 300 by 150 icon becomes 200 by 100.
        if (w > 0 && h > 0) {
            if (w > size || h > size) {
                int max = Math.max(w, h);
                w = size * w / max;
                h = size * h / max;
            }
        } else {
            // A missing intrinsic size, such as -1, or an oversized dimension falls back to the
            // full bitmap size for that side only.
            if (w <= 0 || w > size) {
                w = size;
            }
            if (h <= 0 || h > size) {
                h = size;
            }
        }

        // Erasing first keeps pixels from the previous icon out of this scan.
        bitmap.eraseColor(0);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);

        // ALPHA_8 stores one byte per pixel, so pixels holds size rows of size bytes each.
        ByteBuffer byteBuffer = ByteBuffer.wrap(pixels);
        ((Buffer) byteBuffer).rewind();
        bitmap.copyPixelsToBuffer(byteBuffer);

        int minimumCoverageLeft = size + 1;
        int maximumCoverageRight = -1;
        int firstCoverageY = -1;
        int lastCoverageY = -1;
        int pixelOffset = 0;
        // The drawn area may be narrower than the bitmap. After w pixels, the remaining size - w
        // bytes of the row are skipped; for example, with size 200 and w 150, 50 bytes are
        // skipped.
        int pixelIncrement = size - w;

        for (int y = 0; y < h; ++y) {
            int lowestIndex = -1;
            int highestIndex = -1;
            for (int x = 0; x < w; ++x) {
                // The mask reads the signed byte as an unsigned alpha from 0 to 255.
                if ((pixels[pixelOffset] & 0xFF) > ALPHA_THRESHOLD) {
                    if (lowestIndex == -1) {
                        lowestIndex = x;
                    }
                    highestIndex = x;
                }
                pixelOffset++;
            }
            pixelOffset += pixelIncrement;

            // -1 marks a row with no opaque pixel.
            leftBounds[y] = lowestIndex;
            rightBounds[y] = highestIndex;

            if (lowestIndex != -1) {
                if (firstCoverageY == -1) {
                    firstCoverageY = y;
                }
                minimumCoverageLeft = Math.min(minimumCoverageLeft, lowestIndex);
                maximumCoverageRight = Math.max(maximumCoverageRight, highestIndex);
                lastCoverageY = y;
            }
        }
        if (firstCoverageY == -1 || maximumCoverageRight == -1) {
            return 1; // Fully transparent?
        }

        // After this, every row from first to last has an edge value, including empty rows in
        // between, which are filled by interpolation.
        interpolateEdge(leftBounds, 1, firstCoverageY, lastCoverageY);
        interpolateEdge(rightBounds, -1, firstCoverageY, lastCoverageY);

        float totalCoverage = 0;
        for (int y = 0; y < h; ++y) {
            if (leftBounds[y] > -1) {
                // Gaps inside a row count as covered, because only the outer edges are measured.
                totalCoverage += (rightBounds[y] - leftBounds[y] + 1);
            }
        }
        float bboxArea = (lastCoverageY + 1 - firstCoverageY) * (maximumCoverageRight + 1 - minimumCoverageLeft);
        float limit;

        // A circle fills π/4 of its bounding square. Shapes below that fill ratio get the fixed
        // limit. Fuller shapes get a limit just above 250/384, which grows slightly as the fill
        // ratio drops; a full square gets exactly 250/384.
        if (totalCoverage / bboxArea < ANGLE_THRESHOLD) {
            limit = COVERAGE_LIMIT;
        } else {
            limit = COVERAGE_BASE + (1 - totalCoverage / bboxArea) * COVERAGE_SLOPE;
        }

        float totalArea = h * w;
        // Coverage is measured against the drawn w by h area, not the bounding box. The square
        // root turns an area ratio into a linear scale; for example, coverage 0.9 against a limit
        // of 0.651 gives about 0.85.
        float coverage = totalCoverage / totalArea;
        if (coverage > limit) {
            return (float) Math.sqrt(limit / coverage);
        }
        return 1;
    }

    /**
     * Straightens one edge of the shape between the rows {@code from} and {@code to} so that it
     * stays convex; direction is 1 for the left edge and -1 for the right edge.
     */
    private static void interpolateEdge(float[] points, int direction, int from, int to) {
        // corrections keeps the slope assigned to each row so that backtracking can compare
        // against it. Float.MAX_VALUE marks that no slope exists yet, so the first edge point
        // links back to row from. When the slope turns against direction, earlier anchors are
        // dropped until the new slope is consistent. Every row between the kept anchor and y is
        // then rewritten on that straight line.
        float[] corrections = new float[points.length - 1];
        float previousSlope = Float.MAX_VALUE;
        int previousY = -1;
        for (int y = from + 1; y <= to; ++y) {
            if (points[y] > -1) {
                if (previousSlope == Float.MAX_VALUE) {
                    previousY = from;
                } else {
                    float slopeChange = (points[y] - points[previousY]) / (y - previousY) - previousSlope;
                    if (slopeChange * direction < 0) {
                        while (previousY > from) {
                            --previousY;
                            if (((points[y] - points[previousY]) / (y - previousY) - corrections[previousY]) * direction >= 0) {
                                break;
                            }
                        }
                    }
                }
                previousSlope = (points[y] - points[previousY]) / (y - previousY);
                for (int j = previousY; j < y; ++j) {
                    corrections[j] = previousSlope;
                    points[j] = points[previousY] + previousSlope * (j - previousY);
                }
                previousY = y;
            }
        }
    }

    public static IconScaler getInstance() {
        // The first call creates the instance and needs a device profile from LauncherState. Later
        // calls still take the lock, then return the shared instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new IconScaler();
            }
        }
        return instance;
    }

}
