/*
 * Draws a round performance gauge for a launcher icon and runs a multi-stage "boost" animation on
 * it. The gauge has a radial gradient disc, a background ring and an arc whose sweep is the
 * performance degree out of 100; the degree and colours arrive through a
 * PerformanceDashboardHelper listener. A boost runs in this order: the arc shrinks to zero, a
 * center view and four blades scale in inside the background container, the container spins
 * through RotateAnimator phases, then blades and center scale out and the arc grows back.
 * boostStatus and rotateStatus gate each stage so that re-entrant calls are ignored. Progress is
 * reported to an optional status listener and snow provider.
 */
package com.android.launcher3.widget.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.Logger3;
import com.ixvonix.lib.PerformanceInfo;
import com.ixvonix.lib.PerformanceDashboardHelper;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RotateAnimator;
import com.ixvonix.lib.ViewAnimations;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays itself out as a square sized from the device profile's icon size, and does not use the size
 * its parent offers.
 */
public class BoostWidgetIcon extends FrameLayout implements
        com.android.launcher3.Launcher.LauncherStateListener {
    private static final String LOG_TAG = "BoostWidgetIcon";

    /**
     * Found in bindToLauncher; setPerformanceDegree writes to it, so bindToLauncher must run
     * before any degree update arrives.
     */
    TextView performanceText;
    private BoostWidgetStatusListener statusListener;
    /**
     * Told when boost views are added, when spinning starts and slows, when the boost stops and
     * when the container is cleared; it is dropped on detach.
     */
    private BoostSnowProvider snowProvider;

    Launcher launcher;
    private Paint gradientPaint, degreePaint, degreeBgPaint, plainPaint;
    private int degreeStrokeWidth, degreeBgStrokeWidth;
    private Rect iconRegion;
    private Rect iconDrawRegion;
    private Rect circleRegion;
    private RectF arcRegion;
    /**
     * Parent of the boost views; it is the view that RotateAnimator spins. Without it, no boost
     * views are added and no rotation starts.
     */
    @Nullable
    private ViewGroup boostBgContainer;
    @Nullable
    private View boostCircleView;
    @Nullable
    private View centerView;
    /**
     * Holds the blades added by addAnimViews; clearContainer empties it at the end of each boost.
     */
    @NonNull
    private List<View> bladeViews = new ArrayList<>();

    /**
     * Mirrors the phase last reported by the RotateAnimator; startRotateAccelerate only runs from
     * STOP, so a second spin cannot overlap one still running.
     */
    private RotateStatus rotateStatus = RotateStatus.STOP;
    /**
     * Stage of the boost: NORMAL draws the live degree, SUBTRACT_TO_ZERO and ADD_TO_TARGET draw
     * animatedDegree, and BOOSTING hides the gauge.
     */
    private BoostStatus boostStatus = BoostStatus.NORMAL;
    private final BoostTarget defaultTarget = BoostTarget.NORMAL;
    /**
     * Target asked for by the current boost; it is passed to onBoostFinished and then reset to
     * defaultTarget in resetBoost.
     */
    private BoostTarget pendingTarget = defaultTarget;
    /**
     * Bound to the looper of the thread that constructs the view; it runs the staggered blade
     * animations.
     */
    private Handler handler = new Handler();

    /**
     * Caller-chosen outcome of a boost, handed back unchanged through onBoostFinished.
     */
    public enum BoostTarget {
        NORMAL,
        GUIDE_SET_DEFAULT_LAUNCHER
    }

    /**
     * One value for each RotateAnimator phase, plus STOP for when no rotation runs.
     */
    enum RotateStatus {
        STOP,
        ACCELERATE,
        CRUSE,
        CRUSE_PENDING,
        DECELERATE
    }

    /**
     * Stages in the order one boost passes through them, starting and ending at NORMAL.
     */
    enum BoostStatus {
        NORMAL,
        SUBTRACT_TO_ZERO,
        BOOSTING,
        ADD_TO_TARGET
    }

    private static final long SCALE_OUT_DURATION = 300;
    private static final long SCALE_IN_DURATION = 300;
    private static final long BLADE_ANIM_DURATION = 250;
    /**
     * Also the total stagger spread across the blades: each blade starts this value divided by
     * (blade count minus one) after the one before it.
     */
    private static final long CENTER_ANIM_DURATION = BLADE_ANIM_DURATION;
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_ONE = 1;
    /**
     * The blades are rotated in 90 degree steps, so four of them cover a full turn.
     */
    private static final int BLADE_COUNT = 4;

    /**
     * Kept in the range below 100 by setPerformanceDegree; it is the arc's value in NORMAL and the
     * end point of both degree animations.
     */
    private float performanceDegree = 0f;

    /**
     * Applies each performance update: healthy or unhealthy data picks the arc and ring colours,
     * then the degree is stored and the view redrawn.
     */
    private PerformanceDashboardHelper.PerformanceListener performanceListener = new PerformanceDashboardHelper.PerformanceListener() {
        @Override
        public void onPerformanceInfoUpdated(PerformanceInfo performanceData) {
            final int degreeColorResId = performanceData.isNormal()
                    ? R.color.boost_widget_degree_circle_color_normal
                    : R.color.boost_widget_degree_circle_color_unhealthy;
            final int degreeBgColorResId = performanceData.isNormal()
                    ? R.color.boost_widget_degree_circle_bg_color_normal
                    : R.color.boost_widget_degree_circle_bg_color_unhealthy;
            degreePaint.setColor(getResources().getColor(degreeColorResId));
            degreeBgPaint.setColor(getResources().getColor(degreeBgColorResId));
            setPerformanceDegree(performanceData.getDegree());
        }
    };

    public BoostWidgetIcon(Context context) {
        super(context);
        initPaints();
    }

    public BoostWidgetIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BoostWidgetIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    public void setBoostWidgetStatusListener(BoostWidgetStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setBoostSnowProvider(BoostSnowProvider snowProvider) {
        this.snowProvider = snowProvider;
    }

    /**
     * Builds the paints once per instance: a fill paint for the gradient disc, a round-capped
     * stroke for the arc, a plain stroke for the ring behind it, and then registers for
     * performance updates.
     */
    private void initPaints() {
        Resources resources = getResources();

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        degreeStrokeWidth = resources.getDimensionPixelSize(R.dimen.boost_widget_icon_degree_active_stroke_width);
        degreePaint = new Paint();
        degreePaint.setColor(resources.getColor(R.color.boost_widget_degree_circle_color_normal));
        degreePaint.setStyle(Paint.Style.STROKE);
        degreePaint.setStrokeWidth(degreeStrokeWidth);
        degreePaint.setStrokeCap(Paint.Cap.ROUND);
        degreePaint.setAntiAlias(true);

        degreeBgStrokeWidth = resources.getDimensionPixelSize(R.dimen.boost_widget_icon_degree_circle_bg_stroke_width);
        degreeBgPaint = new Paint();
        degreeBgPaint.setColor(resources.getColor(R.color.boost_widget_degree_circle_bg_color_normal));
        degreeBgPaint.setStyle(Paint.Style.STROKE);
        degreeBgPaint.setStrokeWidth(degreeBgStrokeWidth);
        degreeBgPaint.setAntiAlias(true);

        plainPaint = new Paint();
        plainPaint.setAntiAlias(true);

        // Registered when the view is built; from then on the helper can push updates into
        // performanceListener.
        PerformanceDashboardHelper.getInstance().addListener(performanceListener);
    }

    /**
     * Must run before the first measure or draw, because the region getters read the launcher's
     * device profile and getIconScale reads the tag set here.
     */
    public void bindToLauncher(Launcher launcher, ItemInfo itemInfo) {
        performanceText = (TextView) findViewById(R.id.tv_boost_performance);
        this.launcher = launcher;
        setTag(itemInfo);
        // Requests fresh data; the results come back through performanceListener, which was
        // registered in initPaints.
        PerformanceDashboardHelper.getInstance().loadPerformanceData();
        boostBgContainer = (ViewGroup) findViewById(R.id.boost_bg_container);

        // Text size follows the user's icon resize scale; for example, a 12px base size with scale
        // 1.5 becomes 18px.
        if (performanceText != null) {
            final LauncherPrefs launcherPrefs = LauncherPrefs.getInstance();
            float scale = launcherPrefs.getIconResizeScale();
            float textSize = getResources().getDimension(R.dimen.boost_widget_icon_degree_text_size) * scale;
            performanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Stops every running animation and the snow effect so nothing outlives the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        cancelRotateAnim();

        for (View bladeView : bladeViews) {
            ViewAnimations.cancelAnimation(bladeView);
        }

        if (centerView != null){
            ViewAnimations.cancelAnimation(centerView);
        }

        if (snowProvider != null) {
            snowProvider.onBoostStop();
        }

        // With the provider gone, resetBoost below does not notify it a second time.
        snowProvider = null;
        // This drops pending delayed blade starts so none run after detach. A boost cut short
        // this way is wound back, so the widget can boost again.
        handler.removeCallbacksAndMessages(null);
        if (boostStatus == BoostStatus.BOOSTING) {
            resetBoost();
        }
    }

    /**
     * Forces an exact size from getIconRegion; for example, iconSizePx 96 with screen scale 1.25
     * gives a 120 by 120 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect iconRegion = getIconRegion();
        super.onMeasure(MeasureSpec.makeMeasureSpec(iconRegion.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconRegion.height(), MeasureSpec.EXACTLY));
    }

    /**
     * Paints the gauge under the children; while BOOSTING only the children (the spinning boost
     * views) are drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Rect iconDrawRegion = getIconDrawRegion();
        if (iconDrawRegion == null) {
            super.dispatchDraw(canvas);
            return;
        }

        if (boostStatus == BoostStatus.NORMAL
                || boostStatus == BoostStatus.ADD_TO_TARGET
                || boostStatus == BoostStatus.SUBTRACT_TO_ZERO) {
            // The shader is rebuilt on every draw, with its center at the view origin, a radius of
            // half the height, and mirrored beyond that.
            gradientPaint.setShader(new RadialGradient(0, 0, getHeight() / 2,
                    getResources().getColor(R.color.boost_widget_degree_bg_color),
                    getResources().getColor(R.color.boost_widget_degree_bg_color_light), Shader.TileMode.MIRROR));
            canvas.drawCircle(iconDrawRegion.centerX(), iconDrawRegion.centerY(), iconDrawRegion.width() / 2, gradientPaint);

            Rect circleRegion = getCircleRegion(iconDrawRegion);
            canvas.drawCircle(circleRegion.centerX(), circleRegion.centerY(), circleRegion.width() / 2, degreeBgPaint);

            // Outside NORMAL the arc follows the degree animations, not the stored degree.
            float degreeToDraw = (boostStatus == BoostStatus.NORMAL) ? performanceDegree : animatedDegree;
            // Converts percent to degrees; for example, 25 becomes a 90 degree sweep that starts
            // at 270 degrees (12 o'clock) and runs clockwise to 3 o'clock.
            float sweepAngle = degreeToDraw * 360f / 100f;
            canvas.drawArc(getArcRegion(iconDrawRegion), 270f, sweepAngle, false, degreePaint);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * Computed once and cached; it stays null while the launcher has no device profile.
     */
    public Rect getIconRegion() {
        if (iconRegion == null) {
            DeviceProfile profile = launcher.getDeviceProfile();
            int cellSize;
            if (profile != null) {
                float scale = getIconScale();
                cellSize = (int) (profile.iconSizePx * scale);
                iconRegion = new Rect(0, 0, cellSize, cellSize);
            }
        }
        return iconRegion;
    }

    /**
     * Same square as getIconRegion, inset by the margin on every side; for example, a 120px square
     * with a 6px margin becomes (6, 6, 114, 114).
     */
    public Rect getIconDrawRegion() {
        if (iconDrawRegion == null) {
            DeviceProfile profile = launcher.getDeviceProfile();
            int cellSize;
            if (profile != null) {
                float scale = getIconScale();
                cellSize = (int) (profile.iconSizePx * scale);
                int margin = getResources().getDimensionPixelSize(R.dimen.boost_widget_boost_icon_margin);
                iconDrawRegion = new Rect(0, 0, cellSize, cellSize);
                iconDrawRegion.inset(margin, margin);
            }
        }
        return iconDrawRegion;
    }

    /**
     * Items in other containers keep scale 1.
     */
    private float getIconScale() {
        Object tag = getTag();
        if (tag instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) tag;
            // -100 is the desktop container
            if (info.container == -100L) {
                return launcher.getDeviceProfile().getIconScaleForScreen(info.screenId);
            }
        }
        return 1f;
    }

    /**
     * Cached from the first region passed in. The 4dp inset plus half the stroke width keeps the
     * whole ring stroke inside the disc; for example, a 4px stroke at 2x density insets each side
     * by 8 + 2 = 10px.
     */
    private Rect getCircleRegion(@NonNull Rect iconRegion) {
        if (circleRegion == null) {
            // Inset circle region with stroke width and an inset
            int inset = PreferenceHelper.dpToPx(4f, getResources().getDisplayMetrics());

            circleRegion = new Rect(iconRegion);
            circleRegion.inset(degreeBgStrokeWidth / 2 + inset, inset + degreeBgStrokeWidth / 2);
        }
        return circleRegion;
    }

    /**
     * Uses a larger 6dp inset than the ring, so the arc sits inside the background ring; it is
     * cached the same way.
     */
    private RectF getArcRegion(@NonNull Rect iconRegion) {
        if (arcRegion == null) {
            // Inset circle region with stroke width and an inset
            int inset = PreferenceHelper.dpToPx(6f, getResources().getDisplayMetrics());

            arcRegion = new RectF(iconRegion);
            arcRegion.inset(degreeStrokeWidth / 2 + inset, inset + degreeStrokeWidth / 2);
        }
        return arcRegion;
    }


    /**
     * Only the arc value is reduced modulo 100; the text shows the integer part of the raw value,
     * so 73.6 displays "73" and sweeps about 265 degrees.
     */
    public void setPerformanceDegree(float degree) {
        performanceDegree = degree % 100;
        performanceText.setText("" + (int) degree);
        invalidate();
    }

    /**
     * Spin animation in progress; cancelRotateAnim and startRotateDecelerate reach it through this
     * field.
     */
    private RotateAnimator rotateAnim = null;
    /**
     * Value drawn by the arc during SUBTRACT_TO_ZERO and ADD_TO_TARGET.
     */
    private float animatedDegree = 0f;

    private void setBoostingRotateAnim(RotateAnimator animation) {
        rotateAnim = animation;
    }

    private RotateAnimator getBoostingRotateAnim() {
        return rotateAnim;
    }

    /**
     * Cancels the current spin if there is one and always clears the field, so a later spin starts
     * fresh.
     */
    private void cancelRotateAnim() {
        Animation anim = getBoostingRotateAnim();
        if (anim != null) {
            anim.cancel();
        }
        setBoostingRotateAnim(null);
    }

    public void startBoost(boolean fromHome) {
        startBoostTo(fromHome, BoostTarget.NORMAL);
    }

    /**
     * Starts a boost only from NORMAL; calls made while a boost is running are ignored.
     */
    public void startBoostTo(boolean fromHome, @NonNull BoostTarget target) {
        if (boostStatus != BoostStatus.NORMAL) return;

        addAnimViews();
        animateDegreeToZero();

        // Stored now and not read until the boost finishes, in scaleOutCenter.
        pendingTarget = target;
        if (statusListener != null && fromHome) {
            statusListener.onSubtractStart();
        }
    }

    /**
     * Builds a fresh set of centered, invisible boost views for each boost; views added later draw
     * above earlier ones, so the center sits on top of the blades, and the blades sit on top of
     * the circle.
     */
    private void addAnimViews() {
        if (boostBgContainer != null) {
            boostCircleView = new ImageView(getContext());
            RelativeLayout.LayoutParams circleLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            circleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            boostCircleView.setBackgroundResource(R.drawable.ic_boost_ing_bg_circle);
            boostCircleView.setVisibility(INVISIBLE);
            boostBgContainer.addView(boostCircleView, circleLayoutParams);


            for (int i = 0; i < BLADE_COUNT; i++) {
                ImageView bladeView = new ImageView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                bladeView.setBackgroundResource(R.drawable.ic_boost_ing_blade);
                // Blade i gets i times 90 degrees, so the four blades point 0, 90, 180 and 270
                // degrees.
                bladeView.setRotation(i * 90f);
                bladeView.setVisibility(INVISIBLE);
                boostBgContainer.addView(bladeView, layoutParams);
                bladeViews.add(bladeView);
            }

            centerView = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            centerView.setBackgroundResource(R.drawable.ic_boost_ing_center);
            centerView.setVisibility(INVISIBLE);
            boostBgContainer.addView(centerView, layoutParams);
        }

        if (snowProvider != null) {
            snowProvider.onAddViews();
        }
    }

    /**
     * First stage: over 400 ms the arc shrinks from the stored degree to zero, and the animation's
     * end starts the spinning stage.
     */
    private void animateDegreeToZero() {
        if (boostStatus != BoostStatus.NORMAL) return;
        boostStatus = BoostStatus.SUBTRACT_TO_ZERO;

        animatedDegree = 0f;
        ValueAnimator degreeAnim = ValueAnimator.ofFloat(0f, performanceDegree);
        degreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animator counts up, so subtracting turns it into a countdown; with degree
                // 60, a value of 15 draws 45.
                animatedDegree = performanceDegree - value;
                invalidate();
            }
        });
        degreeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                beginBoosting();
            }
        });
        degreeAnim.setDuration(400L);
        degreeAnim.start();
    }

    /**
     * The guard makes sure the spinning stage starts only once, and only after the countdown.
     */
    private void beginBoosting() {
        if (boostStatus != BoostStatus.SUBTRACT_TO_ZERO) return;
        boostStatus = BoostStatus.BOOSTING;
        // The number is hidden and the background circle shown while spinning; resetBoost reverses
        // both.
        performanceText.setVisibility(GONE);
        boostCircleView.setVisibility(VISIBLE);
        if (boostBgContainer != null) {
            boostBgContainer.setVisibility(VISIBLE);
        }
        if (statusListener != null) {
            statusListener.onBoostingBegin();
        }
        scaleInCenter();
    }

    /**
     * Grows the center from zero about its pivot; only when it finishes do the blades start.
     */
    private void scaleInCenter() {
        if (centerView != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, centerView.getPivotX(), centerView.getPivotY());
            scaleAnimation.setDuration(SCALE_IN_DURATION);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    centerView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scaleInBlades();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            centerView.startAnimation(scaleAnimation);
        }
    }

    /**
     * Integer division gives 250 / 3 = 83 ms between blades; blade i is posted after (i - 1) * 83
     * ms, so the last blade (index 3) waits 166 ms and its end starts the rotation.
     */
    private void scaleInBlades() {
        int size = bladeViews.size();
        if (size > 0) {
            int lastIndex = size - 1;
            final long delay = CENTER_ANIM_DURATION / lastIndex;
            for (int i = 0; i < size; i++) {
                View view = bladeViews.get(i);
                scaleInBlade(view, (i - 1) * delay, i == lastIndex);
            }
        }
    }

    /**
     * The view is made visible when its animation starts, not when it is posted, so a blade stays
     * hidden during its delay.
     */
    private void scaleInBlade(@NonNull final View view, @Size(min = 0) long delay, final boolean isLast) {
        ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, view.getPivotX(), view.getPivotY());
        anim.setDuration(BLADE_ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isLast) {
                    startRotateAccelerate();
                    if(snowProvider != null) {
                        snowProvider.onBoostingStarted();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(anim);
            }
        }, delay);
    }

    /**
     * Spins the background container. Phase callbacks keep rotateStatus in step, and reaching
     * CRUSE_PENDING moves straight to deceleration.
     */
    private void startRotateAccelerate() {
        Logger3.logVerbose(LOG_TAG, "startBoostingAnimationRotateAccelerate, mRotateStatus: " + rotateStatus);
        if (rotateStatus != RotateStatus.STOP) {
            return;
        }

        // Clears any earlier spin before a new one is stored.
        cancelRotateAnim();

        if (boostBgContainer != null) {
            final RotateAnimator boostAnim = new RotateAnimator(boostBgContainer);
            boostAnim.setRotateListener(new RotateAnimator.Listener() {
                @Override
                public void onPhaseChanged(RotateAnimator.Phase phase) {
                    if (phase == RotateAnimator.Phase.ACCELERATE) {
                        rotateStatus = RotateStatus.ACCELERATE;
                    } else if (phase == RotateAnimator.Phase.CRUSE) {
                        rotateStatus = RotateStatus.CRUSE;
                    } else if (phase == RotateAnimator.Phase.CRUSE_PENDING) {
                        rotateStatus = RotateStatus.CRUSE_PENDING;
                        startRotateDecelerate();
                    } else if (phase == RotateAnimator.Phase.DECELERATE) {
                        rotateStatus = RotateStatus.DECELERATE;
                        if(snowProvider != null) {
                            snowProvider.onDecelerate();
                        }
                    } else {
                        rotateStatus = RotateStatus.STOP;
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                // Once the spin ends, the scale-out sequence begins and rotateStatus returns to
                // STOP, so a later boost can spin again.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (snowProvider != null) {
                        snowProvider.onBoostStop();
                    }
                    cancelRotateAnim();
                    scaleOutBlades();
                    rotateStatus = RotateStatus.STOP;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Starts in the accelerate phase; the later phases come from the animator's own
            // callbacks.
            boostAnim.setPhase(RotateAnimator.Phase.ACCELERATE);
            boostBgContainer.startAnimation(boostAnim);
            setBoostingRotateAnim(boostAnim);
        }
    }

    /**
     * Acts only while the cruise phase is pending; otherwise it does nothing.
     */
    private void startRotateDecelerate() {
        Logger3.logVerbose(LOG_TAG, "startBoostingAnimationRotateDecelerate, mRotateStatus: " + rotateStatus + ", mBoostStatus: " + boostStatus);
        if (rotateStatus != RotateStatus.CRUSE_PENDING) {
            return;
        }
        RotateAnimator anim = getBoostingRotateAnim();
        if (anim != null) {
            anim.setPhase(RotateAnimator.Phase.DECELERATE);
        }
    }

    /**
     * Uses the same 83 ms stagger as scale-in, started from the last blade, so the last blade
     * waits 166 ms and its end shrinks the center.
     */
    private void scaleOutBlades() {
        if (bladeViews.size() > 0) {
            int lastIndex = bladeViews.size() - 1;
            final long delay = CENTER_ANIM_DURATION / (bladeViews.size() - 1);
            for (int i = bladeViews.size() - 1; i >= 0; i--) {
                View view = bladeViews.get(i);
                scaleOutBlade(view, (i - 1) * delay, i == lastIndex);
            }
        }
    }

    /**
     * Shrinks a blade from full size to zero after the given delay.
     */
    private void scaleOutBlade(@NonNull final View view, @Size(min = 0) long delay, final boolean isLast) {
        ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f, view.getPivotX(), view.getPivotY());
        anim.setDuration(BLADE_ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A ScaleAnimation does not keep its end size, so the blade is hidden at the end
                // to keep it from showing again at full size.
                view.setVisibility(INVISIBLE);
                if (isLast) {
                    scaleOutCenter();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(anim);
            }
        }, delay);
    }

    /**
     * Last step of the spinning stage: the center shrinks, then the finish is reported and the
     * degree is restored.
     */
    private void scaleOutCenter() {
        if (centerView != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, centerView.getPivotX(), centerView.getPivotY());
            scaleAnimation.setDuration(SCALE_OUT_DURATION);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerView.setVisibility(INVISIBLE);

                    // The listener gets pendingTarget before resetBoost puts it back to
                    // defaultTarget.
                    if (statusListener != null) {
                        statusListener.onBoostFinished(pendingTarget);
                    }
                    resetBoost();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            centerView.startAnimation(scaleAnimation);
        }
    }


    /**
     * Callbacks arrive in this order: onSubtractStart (only for boosts started with fromHome),
     * then onBoostingBegin, then onBoostFinished.
     */
    public interface BoostWidgetStatusListener {
        void onBoostingBegin();

        void onBoostFinished(@NonNull BoostTarget target);

        void onSubtractStart();
    }

    /**
     * onBoostStop can arrive more than once per boost, since both the spin's end and resetBoost
     * send it.
     */
    public interface BoostSnowProvider {
        void onAddViews();
        void onBoostingStarted();
        void onDecelerate();
        void onBoostStop();
        void onClear();
    }

    /**
     * Winds a boost back: restores the number, hides the circle, stops the spin and snow, then
     * lets the arc grow back to the stored degree.
     */
    public void resetBoost() {
        pendingTarget = defaultTarget;
        performanceText.setVisibility(VISIBLE);
        boostCircleView.setVisibility(INVISIBLE);
        cancelRotateAnim();
        if (snowProvider != null) {
            snowProvider.onBoostStop();
        }
        animateDegreeToTarget();
    }

    /**
     * Runs from any stage; over 400 ms the arc grows from zero to the stored degree, then the
     * status returns to NORMAL, which lets a new boost start.
     */
    private void animateDegreeToTarget() {
        boostStatus = BoostStatus.ADD_TO_TARGET;
        animatedDegree = 0f;
        ValueAnimator degreeAnim = ValueAnimator.ofFloat(0f, performanceDegree);
        degreeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animatedDegree = value;
                invalidate();
            }
        });
        degreeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                boostStatus = BoostStatus.NORMAL;
                invalidate();
                // Runs after the status is already NORMAL, so the gauge is drawn again before the
                // boost views are removed.
                clearContainer();
            }
        });
        degreeAnim.setDuration(400L);
        degreeAnim.start();
    }

    /**
     * Removes the circle, blades and center from the container; addAnimViews makes new ones for
     * the next boost.
     */
    private void clearContainer() {
        if (boostBgContainer != null) {
            boostBgContainer.removeAllViews();
        }
        // The removed blades go too, so the next boost animates only the ones it adds.
        bladeViews.clear();
        if (snowProvider != null) {
            snowProvider.onClear();
        }
    }

    /**
     * A pause (not resuming) starts a boost without the onSubtractStart callback; startBoostTo
     * ignores it if a boost is already running.
     */
    @Override
    public void onLauncherStateChanged(boolean resuming) {
        if (!resuming) {
            startBoost(false);
        }
    }
}
