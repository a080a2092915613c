/*
 * CardView that, when exactly one side gets an exact measure spec, makes the other side exact too,
 * so that the content area keeps ratio as width divided by height.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class RatioCardView extends CardView {

    /**
     * Width divided by height; 0, the default when the card_ratio attribute is absent, leaves
     * measuring unchanged.
     */
    protected float ratio = 0f;

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        this.ratio = a.getFloat(R.styleable.RatioCardView_card_ratio, 0f);
        a.recycle();
    }

    /**
     * note: call this before onMeasure
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is removed first so the ratio applies to the content area, and it is added back
        // to the derived size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // With an exact width of 400, no padding and ratio 2, the height becomes exactly 200;
        // adding 0.5 before the cast rounds half up.
        if (widthMode == MeasureSpec.EXACTLY &&
                heightMode != MeasureSpec.EXACTLY && !FloatCompare.isEqual(ratio, 0f)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (widthSize / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY
            );
        } else if (widthMode != MeasureSpec.EXACTLY &&
                heightMode == MeasureSpec.EXACTLY && !FloatCompare.isEqual(ratio, 0f)) {
            // With an exact height of 300 and ratio 0.75, the width becomes exactly 225.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (heightSize * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(),
                    MeasureSpec.EXACTLY
            );
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
