/*
 * Shows the result of a cooling run. Small snowflakes fall and a big snow icon turns while
 * revealRunnable waits 15 seconds. It then cancels the animators, flips the big icon out and shows
 * the result, the ad placeholder and, when enabled, the recommendation view. The displayed
 * temperature comes from BoostStats.getCachedRatio, which the cooler screen stores just before
 * opening this page, and is kept in the static lastTemperature. The static lastCoolTime decides
 * across visits whether a temperature drop with a 60-second countdown, a continuing countdown or a
 * plain optimized message appears. onFinishAd can run the reveal early, and revealDone limits it
 * to one run.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.CleanPrefs;
import com.ixvonix.lib.LibConfig2;
import com.ixvonix.lib.RecommendActivity;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.views.MCRecommendView;

@BaseActivity.PageName(value = "page_cooler_result")
public class MCCoolerResultActivity extends RecommendActivity {
    private static final int ITEM_ANIM_DURATION = 1500;
    private static final long BIG_SNOW_DELAY_MS = 15000L;
    private static final long ONE_SECOND_MS = 1000L;
    /**
     * Exclusive upper bound of the random part that randomOffsetX adds.
     */
    private static final int MIN_DELAY_MS = 300;
    /**
     * Exclusive upper bound of the random extra time that randomDelay adds to each flake's
     * duration.
     */
    private static final int SNOW_DELAY_MS = 500;
    private static final int SNOW_DURATION_MS = 500;
    /**
     * Base of the sideways offset a flake jumps to on each repeat; with the random part it spans
     * -150 to 149.
     */
    private static final int SNOW_TRANSLATE_X = -150;
    private static final int SNOW_FALL_DURATION = 1500;
    /**
     * Records which branch showResultText took; only STATE_RECENT changes the text, to the
     * optimized message. STATE_RECENT is 1 << 1 = 2.
     */
    private static final int STATE_FRESH = 1;
    private static final int STATE_RECENT = STATE_FRESH << 1;
    private static final int STATE_HOT = 3;

    private View[] snowFlakes;
    private View bigSnowView;
    private View doneIcon;
    private View result2Container;
    private TextView sizeText2;
    private TextView hintText2;
    private View hintText3;
    /**
     * Static, so it survives across visits in the same process; it starts at 0, so the first
     * reveal treats the whole time since boot as elapsed.
     */
    private static long lastCoolTime = 0;
    private static float lastTemperature = 0;
    /**
     * Seconds left on the displayed countdown, decremented once a second by countdownRunnable
     * until it reaches 0.
     */
    private int countdown;
    private int coolState;
    /**
     * Set by the first run of revealRunnable so a later timer or onFinishAd run does nothing.
     */
    private boolean revealDone;

    protected ImageView statusIcon;
    protected TextView sizeText;
    protected TextView hintText;

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.mc_activity_cooler_result_recommend;
    }

    /**
     * Starts one animation set per small flake and a rotation of the big snow icon, registering
     * each through addAnimator; snowFlakes is filled in findViews.
     */
    @Override
    protected void setupViews() {
        for (View snowFlake : snowFlakes) {
            animateSnowFlake(snowFlake);
        }
        bigSnowView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = createRotation(bigSnowView, SNOW_FALL_DURATION);
        if (animator != null) {
            animator.start();
            addAnimator(animator);
        }
    }

    @Override
    protected void initRandom() {
        super.initRandom();

        float cachedRatio = BoostStats.getCachedRatio();
        // A positive cached value replaces the last temperature; otherwise the value from the
        // previous visit stays, which is 0 on the first visit.
        if (cachedRatio > 0) {
            lastTemperature = cachedRatio;
        }

        // The result is revealed after 15 seconds unless onFinishAd runs the reveal sooner.
        handler.postDelayed(revealRunnable, 15000);
    }

    @Override
    @Nullable
    protected String getProcessingAdId() {
        // Falls back to a LibConfig2 key when the base returns a null or empty id; getDoneAdId
        // below does the same with another key.
        String adId = super.getProcessingAdId();
        if (TextUtils.isEmpty(adId)) {
            adId = LibConfig2.getDoneCallbackKey();
        }
        return adId;
    }

    @Override
    @Nullable
    protected String getDoneAdId() {
        String adId = super.getDoneAdId();
        if (TextUtils.isEmpty(adId)) {
            adId = LibConfig2.getProcessingNativeId();
        }
        return adId;
    }

    @Override
    @Nullable
    protected AdActionListener createProcessingCallback() {
        return LibConfig2.getCallback(LibConfig2.getUnitName());
    }

    @Override
    @Nullable
    protected AdActionListener createDoneCallback() {
        return LibConfig2.getCallback(LibConfig2.getPendingUrl());
    }

    @Override
    protected void findViews() {
        super.findViews();
        bigSnowView = findViewById(R.id.bigSnowIV);
        statusIcon = (ImageView) findViewById(R.id.resultStatusIV);
        sizeText = (TextView) findViewById(R.id.resultSizeTV);
        hintText = (TextView) findViewById(R.id.resultHintTV);
        doneIcon = findViewById(R.id.doneIV);

        result2Container = (LinearLayout) findViewById(R.id.result2Container);
        sizeText2 = (TextView) findViewById(R.id.resultSize2TV);
        hintText2 = (TextView) findViewById(R.id.resultHint2TV);
        hintText3 = (TextView) findViewById(R.id.resultHint3TV);

        ViewGroup snowFlakeContainer = (ViewGroup) findViewById(R.id.small_snow_flake_container);
        if (snowFlakeContainer != null) {
            int childCount = snowFlakeContainer.getChildCount();
            snowFlakes = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                View snowFlake = snowFlakeContainer.getChildAt(i);
                snowFlakes[i] = snowFlake;
                // Flakes start transparent; the alpha animator fades each one in and back out.
                snowFlakes[i].setAlpha(0);
            }
        }
    }

    @Override
    protected void setupListeners() {
        checkRecommend(MCRecommendView.RecommendType.COOLER);
        // recommendEnabled is read after checkRecommend and decides which result icon is shown.
        if (recommendEnabled) {
            statusIcon.setImageResource(R.drawable.mc_cooler_result_snow);
        } else {
            statusIcon.setImageResource(R.drawable.mc_snow_big);
        }
    }

    private void animateSnowFlake(@Nullable final View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // endX drives the Y translation: 500 plus 0 to 299, so each flake falls 500 to 799 px.
        final float endX = randomOffsetX(500);
        // 1500 ms plus 0 to 499 ms, so the flakes fall out of step; the set's duration overrides
        // each child's.
        final long duration = randomDelay(SNOW_FALL_DURATION);
        ObjectAnimator rotateAnimator = createRotation(view, duration);
        ObjectAnimator translateYAnimator = createAnimator(view, AnimationHelper.AnimationProperty.TRANSLATE_Y, duration, 0f, endX);
        ObjectAnimator alphaAnimator = createAnimator(view, AnimationHelper.AnimationProperty.ALPHA, duration, 0f, 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration).setInterpolator(createInterpolator());

        animatorSet.playTogether(translateYAnimator, alphaAnimator, rotateAnimator);
        if (translateYAnimator != null) {
            translateYAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // On each repeat the flake moves sideways to a new random spot between -150
                    // and 149.
                    view.setTranslationX(randomOffsetX(SNOW_TRANSLATE_X));
                }
            });
        }
        animatorSet.start();
        addAnimator(animatorSet);
    }

    private int randomOffsetX(int offset) {
        int delta = randomInt(MIN_DELAY_MS);
        return offset + delta;
    }

    private int randomDelay(int duration) {
        return duration + randomInt(SNOW_DELAY_MS);
    }

    /**
     * nextInt returns 0 up to maxValue - 1 and throws for a bound that is not positive.
     */
    private int randomInt(int maxValue) {
        return random.nextInt(maxValue);
    }

    @NonNull
    private final Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            if (revealDone) {
                return;
            }
            revealDone = true;
            // The animations stop first; the state, the text and the countdown are set only after
            // the big snow has flipped out.
            cancelAnimators();
            showResultText();
            if (adPlaceholder != null) {
                adPlaceholder.setVisibility(View.VISIBLE);
            }
            AnimationHelper.showWithScale(resultContainer, 320);
            AnimationHelper.fadeInWithListener(adPlaceholder, 320L, null);
            if (recommendEnabled) {
                recommendView.setVisibility(View.VISIBLE);
                AnimationHelper.fadeInWithListener(recommendView, 320L, null);
            }
        }
    };

    private void showResultText() {
        AnimationHelper.flipOut(bigSnowView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A new cooling counts only after 10 minutes; within a minute the countdown continues
                long coolDuration = SystemClock.elapsedRealtime() - lastCoolTime;
                // lastCoolTime is reset only in this branch. A revisit 25 s later takes the fresh
                // branch with a countdown of 60 - 25 = 35. One 5 minutes later shows the optimized
                // text with no countdown. More than 10 minutes without a positive temperature also
                // ends in the optimized text.
                if (coolDuration > 600000L && lastTemperature > 0) {
                    coolState = STATE_HOT;
                    lastCoolTime = SystemClock.elapsedRealtime();
                    countdown = 60;
                } else if (coolDuration > 60000L) {
                    coolState = STATE_RECENT;
                    countdown = 0;
                } else {
                    coolState = STATE_FRESH;
                    countdown = 60 - (int) (coolDuration / ONE_SECOND_MS);
                }
                hideSnowFlakes();
                if (coolState == STATE_RECENT) {
                    sizeText.setText(R.string.mc_optimized);
                    sizeText2.setText(R.string.mc_optimized);
                } else {
                    // Same unit preference as the cooler screen: 0 means Celsius.
                    if (CleanPrefs.getSharedPrefs().getInt("key_user_selected_temperature_unit", 0) == 0) {
                        sizeText.setText(getString(R.string.mc_cooled_result_centigrade_dropped, lastTemperature));
                        sizeText2.setText(getString(R.string.mc_cooled_result_centigrade, lastTemperature));
                    } else {
                        sizeText.setText(getString(R.string.mc_cooled_result_fahrenheit_dropped, SystemUtils.celsiusToFahrenheit(lastTemperature)));
                        sizeText2.setText(getString(R.string.mc_cooled_result_fahrenheit, SystemUtils.celsiusToFahrenheit(lastTemperature)));
                    }
                }
                // Writes the first value at once; later ticks come from countdownRunnable.
                refreshCountdownText();
                if (countdown > 0) {
                    scheduleCountdown();
                }

            }
        });

    }

    private void hideSnowFlakes() {
        for (View snowflake : snowFlakes) {
            snowflake.setVisibility(View.GONE);
        }
        bigSnowView.setVisibility(View.GONE);
    }

    /**
     * Ticks once a second through handler; starting from 35 it runs 35 times, and the last tick
     * shows the optimized status instead of a number.
     */
    @NonNull
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            refreshCountdownText();
            if (countdown > 0) {
                scheduleCountdown();
            }
        }
    };

    private void scheduleCountdown() {
        handler.postDelayed(countdownRunnable, ONE_SECOND_MS);
    }

    /**
     * Both hint texts get the same string: the seconds left while positive, the optimized status
     * at 0.
     */
    private void refreshCountdownText() {
        String countdownText;
        if (countdown > 0) {
            countdownText = getString(R.string.mc_cool_remaining, countdown);
        } else {
            countdownText = getString(R.string.mc_optimized_status);
        }
        hintText.setText(countdownText);
        hintText2.setText(countdownText);
    }

    /**
     * Does nothing when doneIcon is already visible. Otherwise it removes the pending 15-second
     * reveal and runs it now; revealDone still prevents a second run if the reveal already fired.
     */
    @Override
    protected void onFinishAd() {
        if (doneIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!recommendEnabled) {
            layoutViews();
        }
        handler.removeCallbacks(revealRunnable);
        revealRunnable.run();
    }
}
