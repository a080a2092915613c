// Stand-in for MPAndroidChart's LineChart (not served by any registry here): a View that plots its
// line data sets through its renderer (lines, circles, value labels), with optional axis lines,
// grid lines, axis labels, a legend, a description and a no-data text. It has no touch gestures,
// zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChart extends View implements LineDataProvider {

    /** Number of grid lines and labels along each axis. */
    private static final int LABEL_COUNT = 6;
    /** Share of the y span left free above the highest and below the lowest value. */
    private static final float Y_SPACE = 0.1f;

    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineChartRenderer renderer;
    private LineData data;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private float[] customOffsets;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        renderer = new LineChartRenderer(this, animator, viewPortHandler);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    @Override
    public int getMaxVisibleCount() {
        return 100;
    }

    /** Text drawn in the middle when there is no data; null or empty draws nothing. */
    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    /** The description drawn bottom right; null draws none. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** With touch off the chart takes no touch events, so they reach the views behind it. */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Kept for callers; the stand-in has no zoom gestures. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Fixes the insets of the content area instead of sizing them from the shown labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setRenderer(LineChartRenderer renderer) {
        if (renderer != null) {
            this.renderer = renderer;
        }
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    @Override
    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            if (noDataText != null && !noDataText.isEmpty()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        prepare();
        drawAxes(canvas);
        renderer.drawData(canvas);
        renderer.drawExtras(canvas);
        renderer.drawValues(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Sizes the content area and fits the data's range into it. */
    private void prepare() {
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        if (customOffsets != null) {
            viewPortHandler.restrainViewPort(customOffsets[0], customOffsets[1], customOffsets[2], customOffsets[3]);
        } else {
            float base = Utils.convertDpToPixel(10f);
            float text = textPaint.getTextSize() * 1.5f;
            // A fixed four-digit width is assumed here, where MPAndroidChart measures the longest
            // label the axis actually shows.
            float labelWidth = textPaint.measureText("0000");
            float left = base + (showsLabels(axisLeft) ? labelWidth : 0f);
            float right = base + (showsLabels(axisRight) ? labelWidth : 0f);
            float bottom = base + (showsLabels(xAxis) ? text : 0f) + (legend.isEnabled() ? text : 0f);
            viewPortHandler.restrainViewPort(left, base, right, bottom);
        }

        xMin = data.getXMin();
        xMax = data.getXMax();
        yMin = data.getYMin();
        yMax = data.getYMax();
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
        } else if (xMin == xMax) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        if (yMin > yMax) {
            yMin = 0f;
            yMax = 1f;
        } else if (yMin == yMax) {
            yMin -= 1f;
            yMax += 1f;
        }
        float space = (yMax - yMin) * Y_SPACE;
        yMin -= space;
        yMax += space;
        // Both sides share the range of all data sets.
        leftTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        // MPAndroidChart instead gives each y axis the range of only the data sets bound to it.
        rightTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void drawAxes(Canvas canvas) {
        float left = viewPortHandler.contentLeft();
        float right = viewPortHandler.contentRight();
        float top = viewPortHandler.contentTop();
        float bottom = viewPortHandler.contentBottom();
        float gap = Utils.convertDpToPixel(4f);

        if (xAxis.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < LABEL_COUNT; i++) {
                float share = i / (float) (LABEL_COUNT - 1);
                float x = left + share * (right - left);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, linePaint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    // X labels always go below the content here, while MPAndroidChart places them
                    // on top by default.
                    canvas.drawText(format(xMin + share * (xMax - xMin)), x,
                            bottom + gap + textPaint.getTextSize(), textPaint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(left, bottom, right, bottom, linePaint);
            }
        }
        drawYAxis(canvas, axisLeft, left, Paint.Align.RIGHT, left - gap);
        drawYAxis(canvas, axisRight, right, Paint.Align.LEFT, right + gap);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float labelX) {
        if (!axis.isEnabled()) {
            return;
        }
        float left = viewPortHandler.contentLeft();
        float right = viewPortHandler.contentRight();
        float top = viewPortHandler.contentTop();
        float bottom = viewPortHandler.contentBottom();
        textPaint.setTextAlign(align);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float share = i / (float) (LABEL_COUNT - 1);
            float y = bottom - share * (bottom - top);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, linePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(format(yMin + share * (yMax - yMin)), labelX,
                        y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, top, lineX, bottom, linePaint);
        }
    }

    /** Draws a colour square and the label of each labelled data set along the bottom left. */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = textPaint.getTextSize();
        float x = Utils.convertDpToPixel(4f);
        float baseline = getHeight() - Utils.convertDpToPixel(4f);
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            boxPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, boxPaint);
            x += size * 1.5f;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + size;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled()
                || description.getText() == null || description.getText().isEmpty()) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - Utils.convertDpToPixel(4f),
                getHeight() - Utils.convertDpToPixel(4f), textPaint);
    }

    private static String format(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }
}
