/*
 * Shows a launcher item as an icon with a title and runs a "snow" overlay animation that the icon
 * drives through the snowProvider callbacks. Instances must come from create, which inflates the
 * layout, binds the icon and title, hands the provider to the icon and stores the launcher that
 * onAddViews later uses as the overlay's context. The icon's calls follow an order: onAddViews
 * adds the overlay, onBoostingStarted shows it and starts a repeating rotation, and onDecelerate,
 * onBoostStop and onClear slow, hide and remove it. Detaching from the window runs the last three
 * in turn, so nothing keeps animating off screen.
 */
package com.android.launcher3.widget.boost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Constraints;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.BoostSnowView;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.DeviceProfile;
import com.test.launcher.vn.R;

public class BoostWidgetView extends ConstraintLayout {
    private BoostWidgetIcon icon;
    private BubbleTextView titleView;




    /**
     * One animator cycle: 2160 degrees over 12000 ms is one full turn every 2 seconds.
     */
    private static final long animationDuration = 12000;
    private BoostSnowView snowView;
    /**
     * Non-null only while a rotation runs; onBoostStop cancels it and sets it back to null.
     */
    private ValueAnimator rotationAnimator = null;

    /**
     * Assigned only in create; until then onAddViews would build the overlay with a null context.
     */
    Launcher launcher;

    public BoostWidgetView(Context context) {
        super(context);
        init();
    }

    public BoostWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoostWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getResources();
    }

    /**
     * Passed to the icon in create; every callback first checks snowView, so calls in any order or
     * repeated calls do not fail on a missing overlay.
     */
    private BoostWidgetIcon.BoostSnowProvider snowProvider = new BoostWidgetIcon.BoostSnowProvider() {
        @Override
        public void onAddViews() {
            // Repeat calls do nothing while an overlay exists; removeView clears the field, so the
            // next call after onClear builds a new one.
            if (snowView != null) {
                return;
            }
            snowView = new BoostSnowView(launcher);
            snowView.setId(R.id.boost_snow_view);
            snowView.setBackgroundColor(Color.TRANSPARENT);
            snowView.setVisibility(View.INVISIBLE);
            // A size of 0 is match-constraint, so the four connections below set the overlay's
            // size.
            Constraints.LayoutParams layout = new Constraints.LayoutParams(0, 0);
            snowView.setLayoutParams(layout);
            BoostWidgetView.this.addView(snowView);
            // Stretch the snow view over the whole widget.
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning first copies the constraints the other children already have, so applyTo
            // keeps them and only adds the overlay's.
            constraintSet.clone(BoostWidgetView.this);
            constraintSet.connect(snowView.getId(), ConstraintSet.TOP, BoostWidgetView.this.getId(), ConstraintSet.TOP);
            constraintSet.connect(snowView.getId(), ConstraintSet.BOTTOM, BoostWidgetView.this.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(snowView.getId(), ConstraintSet.LEFT, BoostWidgetView.this.getId(), ConstraintSet.LEFT);
            constraintSet.connect(snowView.getId(), ConstraintSet.RIGHT, BoostWidgetView.this.getId(), ConstraintSet.RIGHT);
            constraintSet.applyTo(BoostWidgetView.this);
        }

        @Override
        public void onBoostingStarted() {
            // Cancels any running animator first, so a second start never leaves two animators
            // rotating the same view.
            onBoostStop();

            if (snowView == null) {
                return;
            }
            snowView.setVisibility(View.VISIBLE);
            Rect reusableRect = new Rect();
            // The hit rect is the icon's bounds in this layout's coordinates; subtracting top from
            // centerY gives half the icon height, e.g. top 20 and bottom 120 give a pivot y of 50.
            icon.getHitRect(reusableRect);
            snowView.setPivotX(reusableRect.centerX());
            snowView.setPivotY(reusableRect.centerY() - reusableRect.top);
            snowView.setCenterPoint(new Point(reusableRect.centerX(), reusableRect.centerY() - reusableRect.top));
            snowView.startSnow();
            // Six full turns per cycle, repeated until stopped.
            rotationAnimator = ValueAnimator.ofInt(0, 360 * 6);
            rotationAnimator.setDuration(animationDuration);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces Integer values, so the cast unboxes; each frame both rotates
                    // the overlay and advances the snow.
                    int animatedValue = (int) animation.getAnimatedValue();
                    snowView.setRotation(animatedValue );
                    snowView.updateSnow();
                }
            });
            rotationAnimator.start();
        }

        @Override
        public void onDecelerate() {
            if (snowView != null) {
                snowView.slowDownSnow();
            }
        }

        @Override
        public void onBoostStop() {
            // Cancelling stops further update callbacks; clearing the field lets the next start
            // create a new animator.
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator = null;
            }
            if (snowView != null) {
                snowView.stopSnow();
                snowView.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onClear() {
            if (snowView != null) {
                // Goes through the override below, which also sets snowView to null.
                removeView(snowView);
            }
        }
    };


    public static BoostWidgetView create(int layoutResId, Launcher launcher, ViewGroup root, ItemInfo info) {
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        float scale = 1f;
        // Only items whose container is -100 get a per-screen scale; all others keep 1.
        if (info.container == -100) {
            scale = deviceProfile.getIconScaleForScreen(info.screenId);
        }

        BoostWidgetView boostWidgetView = (BoostWidgetView) LayoutInflater.from(launcher).inflate(layoutResId, root, false);
        boostWidgetView.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint(Paint.FILTER_BITMAP_FLAG));
        boostWidgetView.setClipToPadding(false);

        boostWidgetView.icon = (BoostWidgetIcon) boostWidgetView.findViewById(R.id.boost_widget_icon);
        boostWidgetView.icon.bindToLauncher(launcher, info);
        boostWidgetView.icon.setBoostSnowProvider(boostWidgetView.snowProvider);

        boostWidgetView.titleView = (BubbleTextView) boostWidgetView.findViewById(R.id.boost_icon_name);
        // Size is in pixels: for example 40 px times a scale of 0.9 gives 36 px.
        boostWidgetView.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx * scale);
        boostWidgetView.titleView.setText(info.title);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) boostWidgetView.titleView.getLayoutParams();
        // The margin is changed on the existing params object and takes effect at the next layout
        // pass.
        lp.topMargin = deviceProfile.iconTextMarginPx;

        boostWidgetView.setTag(info);
        boostWidgetView.setOnClickListener(launcher);

        boostWidgetView.launcher = launcher;

        return boostWidgetView;
    }

    @Override
    public void removeView(View view) {
        // Clearing the field when the overlay leaves keeps the provider's null checks and
        // onAddViews in step with the real children.
        super.removeView(view);
        if (view == snowView) {
            snowView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops rotation and snow; removing the snow view makes the next onAddViews
        // create a fresh view.
        snowProvider.onDecelerate();
        snowProvider.onBoostStop();
        snowProvider.onClear();
    }

    public BoostWidgetIcon getBoostWidgetIcon() {
        return icon;
    }

    /**
     * icon is assigned only in create, so calling this before that throws a NullPointerException.
     */
    public void setBoostWidgetStatusListener(BoostWidgetIcon.BoostWidgetStatusListener listener) {
        icon.setBoostWidgetStatusListener(listener);
    }
}
