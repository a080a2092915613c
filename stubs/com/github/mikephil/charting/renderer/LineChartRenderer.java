// Stand-in for MPAndroidChart's LineChartRenderer (not served by any registry here): draws each data
// set of a line chart as straight segments, a filled circle at each point and the formatted value
// above each point. Subclasses may override drawData, drawExtras or drawValues.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.ChartInterface;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected XBounds mXBounds = new XBounds();
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws the line of each data set. */
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (dataSet.getEntryCount() < 2) {
                continue;
            }
            float[] positions = transformedPositions(dataSet);
            linePath.reset();
            for (int j = 0; j + 1 < positions.length; j += 2) {
                if (j == 0) {
                    linePath.moveTo(positions[j], positions[j + 1]);
                } else {
                    linePath.lineTo(positions[j], positions[j + 1]);
                }
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            mRenderPaint.setColor(dataSet.getColor());
            c.drawPath(linePath, mRenderPaint);
        }
    }

    /** Draws the circle at each point of each data set. */
    public void drawExtras(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (dataSet.getEntryCount() < 1 || dataSet.getCircleRadius() <= 0f) {
                continue;
            }
            float[] positions = transformedPositions(dataSet);
            for (int j = 0; j + 1 < positions.length; j += 2) {
                if (!mViewPortHandler.isInBoundsRight(positions[j])) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(positions[j]) || !mViewPortHandler.isInBoundsY(positions[j + 1])) {
                    continue;
                }
                mRenderPaint.setColor(dataSet.getCircleColor(j / 2));
                c.drawCircle(positions[j], positions[j + 1], dataSet.getCircleRadius(), mRenderPaint);
            }
        }
    }

    /** Draws each point's formatted value just above its circle, and its icon if it has one. */
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) {
            return;
        }
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1) {
                continue;
            }
            applyValueTextStyle(dataSet);
            // MPAndroidChart lifts the label by 1.75 times the circle radius (halved when circles
            // are off) instead of adding 4 dp to the radius.
            float lift = dataSet.getCircleRadius() + Utils.convertDpToPixel(4f);
            float[] positions = transformedPositions(dataSet);
            MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
            for (int j = 0; j + 1 < positions.length; j += 2) {
                float x = positions[j];
                float y = positions[j + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                Entry entry = dataSet.getEntryForIndex(mXBounds.min + j / 2);
                if (dataSet.isDrawValuesEnabled()) {
                    drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, i, x, y - lift,
                            dataSet.getValueTextColor(j / 2));
                }
                Drawable icon = entry.getIcon();
                if (icon != null && dataSet.isDrawIconsEnabled()) {
                    Utils.drawImage(c, icon, (int) (x + iconsOffset.x), (int) (y + iconsOffset.y),
                            icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            }
            MPPointF.recycleInstance(iconsOffset);
        }
    }

    /** Draws one value label centred horizontally on posX, with its baseline at posY. */
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex,
            float posX, float posY, int color) {
        String text = formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        if (text == null) {
            return;
        }
        mValuePaint.setColor(color);
        c.drawText(text, posX, posY, mValuePaint);
    }

    /** Values are drawn only while the chart holds fewer entries than its visible-count limit. */
    protected boolean isDrawingValuesAllowed(ChartInterface chart) {
        LineData data = chart.getData();
        // MPAndroidChart multiplies the limit by the view port's x scale, so zooming in raises it;
        // this stub has no zoom and compares with the limit as is.
        return data != null && data.getEntryCount() < chart.getMaxVisibleCount();
    }

    protected boolean shouldDrawValues(IDataSet set) {
        return set.isDrawValuesEnabled() || set.isDrawIconsEnabled();
    }

    protected void applyValueTextStyle(IDataSet set) {
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    private float[] transformedPositions(ILineDataSet dataSet) {
        mXBounds.set(mChart, dataSet);
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        return trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(),
                mXBounds.min, mXBounds.max);
    }

    /** The range of entry indices to draw; the stand-in never zooms, so it is every entry. */
    protected class XBounds {

        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = Math.max(0, dataSet.getEntryCount() - 1);
            range = max - min;
        }
    }
}
