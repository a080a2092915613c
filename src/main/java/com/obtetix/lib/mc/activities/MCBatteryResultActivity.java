/*
 * Shows a battery scan animation, then a result screen with a time estimate, an ad area and, when
 * enabled, a recommendation view. onCreate reads the action bar mode from the intent.
 * setupListeners fills the result texts and configures the battery wave gauge. setupViews runs the
 * scan-light animation and then cross-fades from the cleaning view to the result container. The
 * end of that cross-fade and onFinishAd can happen in either order, and the finished and
 * pendingDoneAnim flags decide which of the two reveals the result, ad placeholder and
 * recommendation.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gelitenight.waveview.library.WaveView;
import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.LibConfig2;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.RecommendActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.AnimationHelper;
import com.obtetix.lib.mc.views.MCRecommendView;

import java.util.Arrays;
import java.util.List;

@BaseActivity.PageName(value = "page_battery_result")
public class MCBatteryResultActivity extends RecommendActivity {
    /**
     * Equals the total run of the scan-light steps: 1000 + 1000 + 5000 ms.
     */
    private static final int DURATION_SCAN_MS = 7000;
    private static final int DURATION_LIGHT_MS = 1000;
    private static final int DURATION_SWEEP_MS = 5000;

    /**
     * Holds MODE_TITLE or MODE_SKIP; every check compares only against MODE_SKIP, so any other
     * value behaves like title mode.
     */
    public static final String EXTRA_ACTION_BAR_MODE = "action_bar_mode";
    public static final int MODE_TITLE = 1;
    public static final int MODE_SKIP = 2;
    /**
     * Only the presence of this extra is checked, not its value; when present, the result shows
     * the optimized message instead of hours and minutes.
     */
    public static final String EXTRA_DIRECT = "direct";

    private WaveView waveView;
    private int defaultDegree = -1;
    private ImageView scanLight;
    private View cleaningView;
    private View doneView;
    /**
     * Set when the cross-fade ends before onFinishAd, meaning the done view is on screen and
     * onFinishAd must swap it for the result.
     */
    private boolean pendingDoneAnim;
    /**
     * Set by onFinishAd; tells the cross-fade end handler that it may reveal the result itself.
     */
    private boolean finished;
    private ActionBar actionBar;
    private int actionBarMode = MODE_TITLE;
    private Typeface typeface;

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.mc_activity_battery_result_recommend;
    }

    @Override
    protected void setupViews() {
        // The scan-light sequence drives the wave gauge: the wave runs only while the light moves,
        // and its end starts the switch to the result.
        AnimatorSet set = new AnimatorSet();
        set.play(cancelAnimatorsOnMain());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                waveView.startWave();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd when an animator is cancelled, so the
                // cross-fade and action bar changes still run if the scan is cut short.
                waveView.stopWave();
                crossFade(cleaningView, resultContainer);
                if (actionBar != null) {
                    // Skip mode hid the bar in onCreate; here it is shown again without home
                    // navigation, and a close icon takes the place of the skip text.
                    if (actionBarMode == MODE_SKIP) {
                        actionBar.show();
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowHomeEnabled(false);
                        actionBar.setHomeButtonEnabled(false);
                        ImageView ivClose = (ImageView) findViewById(R.id.icon_close);
                        ivClose.setVisibility(View.VISIBLE);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        // Title mode hid the title in onCreate, so the title first appears once
                        // the scan is over.
                        actionBar.setDisplayShowTitleEnabled(true);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
        addAnimator(set);
    }

    @Override
    protected void initRandom() {
        super.initRandom();
    }

    @Override
    protected void findViews() {
        super.findViews();
        cleaningView = findViewById(R.id.cleaningContainer);
        doneView = findViewById(R.id.doneContainer);
        waveView = (WaveView) findViewById(R.id.img_battery);
        scanLight = (ImageView) findViewById(R.id.scan_light);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate so the mode is already set for any setup that call triggers.
        if (intent != null && intent.hasExtra(EXTRA_ACTION_BAR_MODE)) {
            actionBarMode = intent.getIntExtra(EXTRA_ACTION_BAR_MODE, MODE_TITLE);
        }
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // During the scan, skip mode replaces the action bar with a skip text that closes the
            // screen.
            if (actionBarMode == MODE_SKIP) {
                actionBar.hide();
                TextView tvSkip = (TextView) findViewById(R.id.icon_skip);
                tvSkip.setVisibility(View.VISIBLE);
                tvSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected void setupListeners() {
        TextView resultHourTextTV = (TextView) findViewById(R.id.tv_hour_text);
        TextView resultMinuteTextTV = (TextView) findViewById(R.id.tv_minute_text);
        TextView resultHourValueTV = (TextView) findViewById(R.id.tv_hour_value);
        TextView resultMinuteValueTV = (TextView) findViewById(R.id.tv_minute_value);
        TextView resultDescriptionTV = (TextView) findViewById(R.id.resultDescriptionTV);
        TextView optimizedDescriptionTV = (TextView) findViewById(R.id.optimizedDescriptionTV);

        // The cached value is split as minutes, e.g. 135 gives hour 2 and minute 15.
        int time = BoostStats.takeCachedPercent();
        int hour = time / 60;
        int minute = time % 60;
        resultHourValueTV.setText(String.valueOf(hour));
        resultMinuteValueTV.setText(String.valueOf(minute));

        // A zero value or the direct extra hides all four hour and minute views and shows the
        // optimized description instead; only the numeric branch applies the rounded font.
        if (time == 0 || getIntent().hasExtra(EXTRA_DIRECT)) {
            optimizedDescriptionTV.setVisibility(View.VISIBLE);
            resultDescriptionTV.setVisibility(View.GONE);
            resultHourTextTV.setVisibility(View.GONE);
            resultMinuteTextTV.setVisibility(View.GONE);
            resultHourValueTV.setVisibility(View.GONE);
            resultMinuteValueTV.setVisibility(View.GONE);
        } else {
            optimizedDescriptionTV.setVisibility(View.GONE);
            resultDescriptionTV.setVisibility(View.VISIBLE);
            resultHourTextTV.setVisibility(View.VISIBLE);
            resultMinuteTextTV.setVisibility(View.VISIBLE);
            resultHourValueTV.setVisibility(View.VISIBLE);
            resultMinuteValueTV.setVisibility(View.VISIBLE);
            resultHourTextTV.setTypeface(typeface);
            resultMinuteTextTV.setTypeface(typeface);
            resultHourValueTV.setTypeface(typeface);
            resultMinuteValueTV.setTypeface(typeface);
        }

        waveView.setIconSize(getResources().getDimensionPixelSize(R.dimen.mc_battery_height));
        waveView.setWaveColor(Color.parseColor("#A9FF77"), Color.parseColor("#0CAE1F"));
        waveView.setShapeColors(Color.parseColor("#166345"), Color.WHITE, Color.WHITE);
        waveView.setInnerBorderWidth(getResources().getDimension(R.dimen.mc_battery_border));
        waveView.setBorderWidth(getResources().getDimension(R.dimen.mc_battery_border));

        float level = BoostStats.getBatteryLevel(getApplicationContext());
        List<Integer> regulations = Arrays.asList(20, 30, 50, 70, 80, 100);
        waveView.setRegulationDegrees(regulations);
        // The level is scaled and truncated to a whole percentage, e.g. 0.456 becomes 45, which
        // serves as both the label and the gauge degree.
        int value = (int) (level * 100);
        waveView.setText(value + "%");
        waveView.setDegree(value);
        // Called last, after the views it may depend on are configured.
        checkRecommend(MCRecommendView.RecommendType.BATTERY);
    }

    /**
     * Hides toView first so only fromView is seen during the 320 ms fade-out. If onFinishAd has
     * already run, the end handler reveals the result and ad area directly. Otherwise it shows the
     * done view and leaves the reveal to onFinishAd.
     */
    private void crossFade(final View fromView, final View toView) {
        fromView.setVisibility(View.VISIBLE);
        toView.setVisibility(View.GONE);
        Animator fadeOut = AnimationHelper.fadeOutAnimated(fromView, 320, false);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fromView.setVisibility(View.GONE);
                if (finished) {
                    fadeInViews(toView);
                    // With recommendations on, the placeholder and recommendation fade in
                    // together; without them, layoutViews runs first and only the placeholder
                    // fades in.
                    if (recommendEnabled) {
                        fadeInViews(adPlaceholder, recommendView);
                    } else {
                        layoutViews();
                        fadeInViews(adPlaceholder);
                    }
                } else {
                    // Marks that onFinishAd has to remove the done view before showing the result.
                    pendingDoneAnim = true;
                    AnimationHelper.showWithScale(doneView, 320);
                }
            }
        });
        fadeOut.start();
    }

    /**
     * The view flips down from 90 degrees around its X axis while growing from half size, taking
     * 320 ms at a constant rate.
     */
    private void popIn(final View target) {
        target.setVisibility(View.VISIBLE);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, "rotationX", 90, 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotation, scaleX, scaleY);
        set.setDuration(320).setInterpolator(new LinearInterpolator());
        set.start();
    }

    /**
     * Each view is made visible and its alpha animated from 0 to 1 over 400 ms.
     */
    private void fadeInViews(View... views) {
        for (View view : views) {
            // Null entries are skipped, so callers can pass a placeholder or recommendation view
            // that was never found.
            if (view == null) {
                continue;
            }
            view.setVisibility(View.VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            anim.setDuration(400).setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    @Override
    @Nullable
    protected String getProcessingAdId() {
        // TextUtils.isEmpty treats null and empty alike, so either one falls back to the
        // configured id.
        String id = super.getProcessingAdId();
        return TextUtils.isEmpty(id) ? LibConfig2.getDoneNativeId() : id;
    }

    @Nullable
    @Override
    protected String getDoneAdId() {
        String id = super.getDoneAdId();
        // Uses the same fallback rule as getProcessingAdId, with a different configured value.
        return TextUtils.isEmpty(id) ? LibConfig2.getPageTag() : id;
    }

    @Nullable
    @Override
    protected AdActionListener createProcessingCallback() {
        return LibConfig2.getCallback(LibConfig2.getUnitExtra());
    }

    @Nullable
    @Override
    protected AdActionListener createDoneCallback() {
        return LibConfig2.getCallback(LibConfig2.getPendingTitle());
    }

    @Override
    protected void onFinishAd() {
        finished = true;
        cancelAnimators();
        // Only when the cross-fade has already ended; otherwise its end handler sees finished set
        // and performs the reveal itself.
        if (pendingDoneAnim) {
            AnimationHelper.fadeOut(doneView, 320).addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    doneView.setVisibility(View.GONE);
                    // The result container flips in here rather than fading, as it does on the
                    // cross-fade path.
                    popIn(resultContainer);
                    if (recommendEnabled) {
                        fadeInViews(adPlaceholder, recommendView);
                    } else {
                        layoutViews();
                        fadeInViews(adPlaceholder);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    protected void showAdView(View view) {
        super.showAdView(view);
        // INVISIBLE keeps the placeholder's space in the layout, while GONE removes it once the
        // done view is showing; either way it stays hidden until fadeInViews makes it visible.
        adPlaceholder.setVisibility(pendingDoneAnim ? View.GONE : View.INVISIBLE);
    }

    @Override
    protected void bindAdView(@Nullable View adView) {
        if (adView == null) {
            return;
        }
        // The call-to-action button is recolored only when recommendations are off; a null view or
        // a missing button leaves everything unchanged.
        if (!recommendEnabled) {
            TextView buttonTV = (TextView) adView.findViewById(R.id.ad_cta_btn);
            if (buttonTV != null) {
                buttonTV.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.mc_green_gradient_bottom));
            }
        }
    }

    // Scan light moves up over the battery, resets, then sweeps up again slowly.
    private Animator cancelAnimatorsOnMain() {
        AnimatorSet set = new AnimatorSet();
        // The distance matches the icon size given to the gauge in setupListeners, so the light
        // spans the whole battery; the three steps play one after another for 1000, 1000 and 5000
        // ms.
        int distance = getResources().getDimensionPixelSize(R.dimen.mc_battery_height);
        set.playSequentially(AnimationHelper.slideY(scanLight, DURATION_LIGHT_MS, 0, -distance),
                AnimationHelper.slideY(scanLight, DURATION_LIGHT_MS, 0, 0),
                AnimationHelper.slideY(scanLight, DURATION_SWEEP_MS, 0, -distance));
        return set;
    }
}
