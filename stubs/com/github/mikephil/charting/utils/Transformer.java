// Stand-in for MPAndroidChart's Transformer (not served by any registry here): maps chart values to
// pixels in the view port's content rectangle (x grows right, y grows up).
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float xChartMin;
    private float deltaX = 1f;
    private float yChartMin;
    private float deltaY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value range that fills the content rectangle; zero spans are widened to 1. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        this.xChartMin = xChartMin;
        // MPAndroidChart does not widen a zero span; it uses a scale of 0 when content size over
        // span is infinite.
        this.deltaX = deltaX != 0f ? deltaX : 1f;
        this.deltaY = deltaY != 0f ? deltaY : 1f;
        this.yChartMin = yChartMin;
    }

    /** Converts x,y value pairs to pixel positions in place. */
    public void pointValuesToPixel(float[] pts) {
        // No zoom or pan matrix is applied here; MPAndroidChart also passes points through the
        // view port's touch matrix.
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPortHandler.contentLeft()
                    + (pts[i] - xChartMin) / deltaX * viewPortHandler.contentWidth();
            pts[i + 1] = viewPortHandler.contentBottom()
                    - (pts[i + 1] - yChartMin) / deltaY * viewPortHandler.contentHeight();
        }
    }

    /**
     * Returns the pixel positions of the entries from index min to max, as x,y pairs, with the
     * share phaseX of them and their y values scaled by phaseY.
     */
    public float[] generateTransformedValuesLine(ILineDataSet data, float phaseX, float phaseY, int min, int max) {
        int count = Math.max(0, (int) ((max - min) * phaseX) + 1);
        count = Math.min(count, Math.max(0, data.getEntryCount() - min));
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = data.getEntryForIndex(min + j);
            pts[j * 2] = e.getX();
            pts[j * 2 + 1] = e.getY() * phaseY;
        }
        pointValuesToPixel(pts);
        return pts;
    }
}
