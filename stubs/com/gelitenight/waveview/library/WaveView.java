// Stand-in for a customised fork of gelitenight's WaveView (not served by any registry here): a
// round gauge in a square icon region, filled with water up to the degree (0-100), drawn as two
// sine waves that drift while started, with a border, an inner border, tick marks at the
// regulation degrees and a centred text.
package com.gelitenight.waveview.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    private static final long WAVE_PERIOD_MS = 1500L;
    /** Wave height as a share of the gauge's diameter. */
    private static final float AMPLITUDE_RATIO = 0.05f;
    /** Text size as a share of the icon size, before the degree scale. */
    private static final float TEXT_RATIO = 0.22f;

    private final Rect iconRegion = new Rect();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private final List<Integer> regulationDegrees = new ArrayList<>();
    private ValueAnimator waveAnimator;
    private int iconSize;
    private int degree;
    private float degreeScale = 1f;
    private String text;
    private int behindWaveColor = 0x2855B8F0;
    private int frontWaveColor = 0x3C55B8F0;
    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.WHITE;
    private int innerBorderColor = Color.WHITE;
    private float borderWidth;
    private float innerBorderWidth;
    private float waveShift;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Side of the square region the gauge is drawn in, in pixels. */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        requestLayout();
        invalidate();
    }

    /** The square the gauge is drawn in, centred in the view. */
    public Rect getIconRegion() {
        updateIconRegion();
        return iconRegion;
    }

    /** Water level in percent of the gauge's height; values outside 0-100 are clamped. */
    public void setDegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    /** Scales the text drawn over the gauge. */
    public void setDegreeScale(float degreeScale) {
        this.degreeScale = degreeScale;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setInnerBorderWidth(float innerBorderWidth) {
        this.innerBorderWidth = innerBorderWidth;
        invalidate();
    }

    /** Degrees (0-100) marked with a tick on the gauge's right side. */
    public void setRegulationDegrees(List<Integer> degrees) {
        regulationDegrees.clear();
        if (degrees != null) {
            regulationDegrees.addAll(degrees);
        }
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    /** Colours of the gauge's inside, its outer border and its inner border. */
    public void setShapeColors(int backgroundColor, int borderColor, int innerBorderColor) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.innerBorderColor = innerBorderColor;
        invalidate();
    }

    /** Starts the waves drifting; does nothing if they already are. */
    public void startWave() {
        if (waveAnimator != null) {
            return;
        }
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(WAVE_PERIOD_MS);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    /** Stops the waves where they are. */
    public void stopWave() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (iconSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = iconSize + getPaddingLeft() + getPaddingRight();
        int height = iconSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void updateIconRegion() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = iconSize > 0 ? iconSize : Math.min(availableWidth, availableHeight);
        int left = getPaddingLeft() + (availableWidth - size) / 2;
        int top = getPaddingTop() + (availableHeight - size) / 2;
        iconRegion.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateIconRegion();
        if (iconRegion.width() <= 0) {
            return;
        }
        float cx = iconRegion.exactCenterX();
        float cy = iconRegion.exactCenterY();
        float outerRadius = iconRegion.width() / 2f;
        float innerRadius = Math.max(0f, outerRadius - borderWidth - innerBorderWidth);

        fillPaint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, innerRadius, fillPaint);

        // Water, clipped to the inside of the gauge.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, innerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float level = Math.max(0, Math.min(100, degree)) / 100f;
        float waterTop = cy + innerRadius - level * 2f * innerRadius;
        float amplitude = level > 0f && level < 1f ? AMPLITUDE_RATIO * 2f * innerRadius : 0f;
        drawWave(canvas, behindWaveColor, waterTop, amplitude, waveShift + 0.25f, cx, cy, innerRadius);
        drawWave(canvas, frontWaveColor, waterTop, amplitude, waveShift, cx, cy, innerRadius);
        canvas.restore();

        if (innerBorderWidth > 0f) {
            strokePaint.setColor(innerBorderColor);
            strokePaint.setStrokeWidth(innerBorderWidth);
            canvas.drawCircle(cx, cy, innerRadius + innerBorderWidth / 2f, strokePaint);
        }
        if (borderWidth > 0f) {
            strokePaint.setColor(borderColor);
            strokePaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, strokePaint);
        }

        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(Math.max(1f, innerBorderWidth));
        for (Integer mark : regulationDegrees) {
            if (mark == null) {
                continue;
            }
            float y = cy + innerRadius - Math.max(0, Math.min(100, mark)) / 100f * 2f * innerRadius;
            float halfChord = (float) Math.sqrt(Math.max(0f, innerRadius * innerRadius - (y - cy) * (y - cy)));
            canvas.drawLine(cx + halfChord - innerRadius * 0.15f, y, cx + halfChord, y, strokePaint);
        }

        if (text != null && !text.isEmpty()) {
            textPaint.setTextSize(iconRegion.width() * TEXT_RATIO * degreeScale);
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }

    /** Fills below one sine period across the gauge, shifted by shift periods. */
    private void drawWave(Canvas canvas, int color, float waterTop, float amplitude, float shift,
            float cx, float cy, float radius) {
        float left = cx - radius;
        float width = 2f * radius;
        wavePath.reset();
        wavePath.moveTo(left, waterTop);
        int steps = 32;
        for (int i = 0; i <= steps; i++) {
            float x = left + width * i / steps;
            double angle = 2 * Math.PI * ((double) i / steps + shift);
            wavePath.lineTo(x, waterTop + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + width, cy + radius);
        wavePath.lineTo(left, cy + radius);
        wavePath.close();
        fillPaint.setColor(color);
        canvas.drawPath(wavePath, fillPaint);
    }
}
