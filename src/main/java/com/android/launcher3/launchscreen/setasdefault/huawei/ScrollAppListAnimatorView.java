/*
 * Draws an animated tutorial: a phone image scrolls up, a finger slides onto a list row, a
 * translucent circle grows across that row, and a selected-guide image appears beside the label.
 * initAttributes loads the drawables and fixed dp sizes once. onSizeChanged starts the animators
 * and then sets the label and icon. onDraw only reads the fields that the animator update
 * listeners write. The scroll, finger and circle animators play in sequence and replay after reset
 * while repeatCount stays above zero. Detaching from the window stops the set and drops it.
 */
package com.android.launcher3.launchscreen.setasdefault.huawei;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixvonix.lib.SystemUtils;
import com.ixvonix.lib.ThemeAttrs;
import com.test.launcher.vn.R;

public class ScrollAppListAnimatorView extends View {

    private AnimatorSet animatorSet;
    /**
     * This multiplier for intrinsic drawable sizes stays at 1 here, so the phone and list images
     * are drawn at intrinsic size.
     */
    private float scale = 1F;

    private Paint textPaint;

    /**
     * The vertical shift applied to the phone, list and row, animated from 0 towards a negative
     * value.
     */
    private float scrollOffset;
    /**
     * Finger offsets from its start point are in pixels, each growing from 0 to the finger's
     * intrinsic size, while fingerScale stays at 1.
     */
    private float fingerTravelX, fingerTravelY, fingerScale = 1F;
    private Paint circlePaint;
    private float circleRadius;
    /**
     * The highlighted row is placed two row heights above the bottom of the phone image.
     */
    private float contentOffsetY;
    /**
     * The row's clip rectangle is one row high and centred on y = 0 in row coordinates, and it
     * bounds the highlight circle.
     */
    private float clipTop;
    private RectF clipRect;
    private Drawable iconDrawable;
    private String labelText;
    private Drawable firstAppIcon;
    private String firstName;
    private Drawable phoneDrawable, appListDrawable, fingerDrawable, selectedGuideDrawable;
    private int guideSize;
    private boolean guideVisible = false;//hide guide first
    private int phoneWidth, phoneHeight, rowHeight, iconMargin, iconWidth, iconHeight;
    /**
     * The number of full runs left, counted down at the end of each run.
     */
    private int repeatCount;
    private int viewWidth;
    private int viewHeight;

    public ScrollAppListAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ScrollAppListAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing listeners before end() keeps the end listener from restarting the set during
        // teardown.
        repeatCount = 0;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
            // Nulling the set makes the delayed start in playAnimators return early, and a later
            // onSizeChanged builds a fresh set.
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything up to restore moves with scrollOffset. The finger is drawn afterwards in the
        // unscrolled coordinates.
        canvas.save();
        canvas.translate(0, scrollOffset);
        phoneDrawable.draw(canvas);
        appListDrawable.draw(canvas);
        canvas.translate(0, contentOffsetY);
        clipRect.offsetTo(0, clipTop);
        canvas.clipRect(clipRect);
        // The circle is centred at three quarters of the clip width and half the row height. The
        // clip trims it to the row as its radius grows towards the clip width.
        canvas.drawCircle(clipRect.right * 0.75f, clipRect.height() / 2.0f, circleRadius, circlePaint);
        canvas.translate(iconMargin, -8);
        if (iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
        // With no icon the label starts one more margin to the right; with an icon it also skips
        // iconHeight, since the icon is square.
        if (iconDrawable == null) {
            canvas.translate(iconMargin, 0);
        } else {
            canvas.translate(iconHeight + iconMargin, 0);
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Dropping the baseline by half the ascent places the text roughly on the row's middle
        // line.
        canvas.drawText(labelText, 0, labelText.length(), 0, -fontMetrics.ascent / 2.0f, textPaint);
        if (selectedGuideDrawable != null && guideVisible) {
            // The guide image sits at 60% of the view width, 6 px lower than the label.
            canvas.translate(viewWidth * 0.6f, 6);
            selectedGuideDrawable.draw(canvas);
        }
        canvas.restore();
        // The finger starts three quarters of the way across and one finger height down. As the
        // animation advances it moves left by up to one finger width and up by up to three
        // quarters of its height.
        canvas.translate(viewWidth * 0.75f - fingerTravelX, fingerDrawable.getIntrinsicHeight() - fingerTravelY * 0.75f);
        canvas.scale(fingerScale, fingerScale, fingerDrawable.getIntrinsicWidth() / 2, fingerDrawable.getIntrinsicHeight() / 3);
        fingerDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whatever super measured is replaced: the width follows the scaled phone image and the
        // height is the fixed dialog_height dimension.
        viewWidth = (int) (scale * phoneDrawable.getIntrinsicWidth());
        viewHeight = getResources().getDimensionPixelSize(R.dimen.dialog_height);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // playAnimators builds the set only once, so later size changes only redo the layout.
        playAnimators();

        layoutViews();
    }

    public void setFirstAppIcon(Drawable iconDrawable) {
        this.firstAppIcon = iconDrawable;
    }

    public void setFirstName(String name) {
        this.firstName = name;
    }

    public void setRepeat(int repeat) {
        // A value of -1 means effectively endless, using Integer.MAX_VALUE runs.
        this.repeatCount = repeat == -1 ? Integer.MAX_VALUE : repeat;
    }

    private void layoutViews() {
        // With no name set, the label falls back to the application's own label string.
        if (TextUtils.isEmpty(firstName)) {
            Context context = getContext();
            labelText = context.getResources().getString(context.getApplicationInfo().labelRes);
        } else {
            labelText = firstName;
        }
        setIconDrawable(firstAppIcon);
        phoneDrawable.setBounds(0, 0, phoneWidth, phoneHeight);
        final int appListWidth = (int) (appListDrawable.getIntrinsicWidth() * scale);
        // The height keeps the list image's aspect ratio: an intrinsic 300x600 image at width 300
        // gets height 600.
        appListDrawable.setBounds(0, 0, appListWidth,
                (appListDrawable.getIntrinsicHeight() * appListWidth) / appListDrawable.getIntrinsicWidth());
    }

    private void playAnimators() {
        if (animatorSet == null) {
            // The scroll runs from 0 to 125dp minus the phone height. For example, a 500 px phone
            // with 125dp equal to 375 px ends at -125.
            ValueAnimator scrollAnimator = ValueAnimator.ofInt(0, SystemUtils.dpToPx(getContext(), 125) - phoneHeight);
            scrollAnimator.setDuration(1500);
            scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    scrollOffset = value;
                    postInvalidate();
                }
            });
            final ValueAnimator fingerAnimator = ValueAnimator.ofFloat(0, 1.0f);
            fingerAnimator.setDuration(1000);
            fingerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // The fraction (0..1) is multiplied by the finger's intrinsic size on every
                    // frame.
                    fingerTravelX = fraction * fingerDrawable.getIntrinsicWidth();
                    fingerTravelY = fraction * fingerDrawable.getIntrinsicHeight();
                    postInvalidate();
                }
            });
            // The radius grows from 0 to the clip width, which is 246dp, over 500 ms.
            ValueAnimator circleAnimator = ValueAnimator.ofFloat(0, clipRect.width());
            circleAnimator.setDuration(500);
            circleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The guide shows up 150 ms after the circle starts. This runnable does not
                    // invalidate, so the change appears on the next frame that the circle animator
                    // redraws.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guideVisible = true;
                        }
                    }, 150);
                }
            });
            circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    circleRadius = (float) value;
                    postInvalidate();
                }
            });
            animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // With repeatCount 3 the set runs three times (3→2 restart, 2→1 restart, 1→0
                    // stop), and the default of 1 gives a single run.
                    repeatCount -= 1;
                    if (repeatCount > 0) {
                        // reset returns the drawing state to its start values before the replay.
                        reset();
                        animatorSet.start();
                    }
                }
            });
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sequencing and the first start wait 300 ms, and are skipped if the view was
                    // detached in the meantime.
                    if (animatorSet == null) {
                        return;
                    }
                    animatorSet.playSequentially(scrollAnimator, fingerAnimator, circleAnimator);
                    animatorSet.start();
                }
            }, 300);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        if (attrs != null) {
            TypedArray dialogView = context.obtainStyledAttributes(attrs, ThemeAttrs.ATTRS);
            // The attribute at index 1 is read as the name, index 0 as the icon, and index 2 as
            // the repeat count with a default of 1.
            firstName = dialogView.getString(1);
            firstAppIcon = dialogView.getDrawable(0);
            repeatCount = dialogView.getInt(2, 1);
            dialogView.recycle();
        }
        guideSize = SystemUtils.dpToPx(context, 16);
        selectedGuideDrawable = getResources().getDrawable(R.drawable.icon_guide_selected);
        // The guide bounds are guideSize square and centred vertically on y = 0.
        selectedGuideDrawable.setBounds(0, -guideSize / 2, guideSize, guideSize / 2);
        phoneDrawable = getResources().getDrawable(R.drawable.bg_phone);
        appListDrawable = getResources().getDrawable(R.drawable.bg_applist);
        fingerDrawable = getResources().getDrawable(R.drawable.guide_finger);
        phoneWidth = (int) (phoneDrawable.getIntrinsicWidth() * scale);
        // The phone height keeps the phone image's aspect ratio at the scaled width.
        phoneHeight = (phoneWidth * phoneDrawable.getIntrinsicHeight()) / phoneDrawable.getIntrinsicWidth();
        rowHeight = SystemUtils.dpToPx(context, 42);
        iconMargin = SystemUtils.dpToPx(context, 13);
        iconHeight = SystemUtils.dpToPx(context, 24);
        iconWidth = iconHeight;
        contentOffsetY = phoneHeight - rowHeight * 2;
        final int fingerStartOffsetX = SystemUtils.dpToPx(context, 15);
        final int fingerStartOffsetY = SystemUtils.dpToPx(context, 13);
        // The finger is drawn at intrinsic size, offset 15dp right and 13dp down from its
        // translated origin.
        fingerDrawable.setBounds(fingerStartOffsetX, fingerStartOffsetY,
                fingerStartOffsetX + fingerDrawable.getIntrinsicWidth(), fingerStartOffsetY + fingerDrawable.getIntrinsicHeight());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.normal_text_size));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#59FFFFFF"));
        final int offset = -rowHeight / 2;
        clipTop = offset;
        final int clipPaddingRight = SystemUtils.dpToPx(context, 246);
        clipRect = new RectF(0, offset, clipPaddingRight, offset + rowHeight);
        appListDrawable.setAlpha(255);
    }

    public void reset() {
        guideVisible = false;
        scrollOffset = 0.0f;
        fingerTravelX = 0.0f;
        fingerTravelY = 0.0f;
        textPaint.setAlpha(255);
        if (iconDrawable != null) {
            iconDrawable.setAlpha(255);
        }
        circleRadius = 0.0f;
        clipTop = -rowHeight / 2;
        clipRect.offsetTo(0, -rowHeight / 2);
        appListDrawable.setAlpha(255);
        setIconDrawable(firstAppIcon);
        // keep the app label fallback chosen in layoutViews() when no name is set
        if (!TextUtils.isEmpty(firstName)) {
            labelText = firstName;
        }
    }

    private void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        if (this.iconDrawable != null) {
            // The bounds are centred on y = 0. With iconHeight 25, top is -12 and bottom is 13, so
            // an odd height still spans all 25 px.
            this.iconDrawable.setBounds(0, -iconHeight / 2, iconWidth, iconHeight - iconHeight / 2);
        }
    }
}
