// Stand-in for the PinLockView library's IndicatorDots (not served by any registry here): a row of
// one dot per PIN digit, filled for the digits entered so far. A PinLockView it is attached to
// keeps it up to date.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private static final int DOT_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotSpacing;
    private int pinLength = 4;
    private int filledCount;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotDiameter = 12f * density;
        dotSpacing = 16f * density;
        paint.setColor(DOT_COLOR);
        paint.setStrokeWidth(1.5f * density);
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    /** Fills the first filledCount dots. */
    void updateDot(int filledCount) {
        this.filledCount = filledCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (pinLength * dotDiameter + (pinLength - 1) * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = pinLength * dotDiameter + (pinLength - 1) * dotSpacing;
        float radius = dotDiameter / 2f;
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pinLength; i++) {
            // The library draws each dot from empty and filled drawables set by layout attributes
            // and offers several indicator types, but this stub paints only a grey outline or a
            // filled grey circle.
            paint.setStyle(i < filledCount ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius - paint.getStrokeWidth(), paint);
            x += dotDiameter + dotSpacing;
        }
    }
}
