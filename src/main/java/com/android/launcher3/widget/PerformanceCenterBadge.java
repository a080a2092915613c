/*
 * A frame layout whose arrow child fades and slides sideways in an endless loop. onFinishInflate
 * finds the child with id iv_badge_arrow and starts a set of two repeating one-second animations
 * on it. onDetachedFromWindow cancels the set, and onAttachedToWindow starts it again if it is not
 * running. getContentWidth and getContentHeight report the background drawable's intrinsic size,
 * and a lazily created id-to-view cache serves getCachedView.
 */
package com.android.launcher3.widget;

import android.support.annotation.NonNull;
import kotlin.jvm.internal.Intrinsics;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.test.launcher.vn.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class PerformanceCenterBadge extends FrameLayout {

    /**
     * Maps view ids to findViewById results; created on the first getCachedView call.
     */
    private HashMap _$_findViewCache;
    private ImageView mIvBadgeArrow;
    private AnimatorSet animatorSet;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(R.id.iv_badge_arrow);
        // Throws when the layout has no iv_badge_arrow child, so inflating the badge without that
        // child fails here.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.iv_badge_arrow)");
        mIvBadgeArrow = (ImageView) findViewById;
        ImageView imageView;

        imageView = mIvBadgeArrow;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIvBadgeArrow");
        }
        // Fades from half to full opacity each second, jumping back to 0.5 at each repeat because
        // the repeat mode stays at its default of restart.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.5f, 1f);
        alphaAnimator.setDuration(TimeUnit.SECONDS.toMillis(1));
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        imageView = mIvBadgeArrow;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIvBadgeArrow");
        }
        // Slides from 0 to the offset given by the dimension resource, in pixels, with the same
        // duration and repeat so both loops stay in step.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX", 0, getResources().getDimension(R.dimen.performance_center_badge_arrow_offset));
        objectAnimator.setDuration(TimeUnit.SECONDS.toMillis(1));
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        // Each animation repeats forever, so the set never ends unless cancelled.
        animatorSet.playTogether(alphaAnimator,objectAnimator);
        // Started as soon as the children are inflated, with no visibility check. It is cancelled
        // when the badge leaves the window and started again when it comes back.
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // animatorSet stays null for a badge built in code without inflation; isStarted keeps a
        // set started in onFinishInflate from being started twice on the first attach.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public final int getContentWidth() {
        Drawable background = getBackground();
        // 0 with no background, and -1 when the drawable has no intrinsic width, such as a plain
        // colour.
        return background != null ? background.getIntrinsicWidth() : 0;
    }

    public final int getContentHeight() {
        Drawable background = getBackground();
        return background != null ? background.getIntrinsicHeight() : 0;
    }

    public PerformanceCenterBadge(@NonNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
    }

    public PerformanceCenterBadge(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        Intrinsics.checkParameterIsNotNull((Object) attrs, "attrs");
    }

    public PerformanceCenterBadge(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        Intrinsics.checkParameterIsNotNull((Object) attrs, "attrs");
    }

    public View getCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Later getCachedView calls look views up again.
     */
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
}
