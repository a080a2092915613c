/*
 * Shows the screen after a clean: a rotating icon first, then a flip to the result panel, the ad
 * placeholder and, when enabled, a recommendation view. The resumed and doneShown flags link
 * switchViews and onFinishAd. If the flip ends before onFinishAd has set resumed, a done panel is
 * shown instead. onFinishAd later fades that panel out and reveals the results. Intent extras give
 * the title, status-bar color and page name, and BoostStats gives the cleaned-size message. Ad ids
 * fall back to LibConfig2 values when the base class supplies none. Ad callbacks are taken from
 * LibConfig2.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.LibConfig2;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.RecommendActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.StatusBarHelper;
import com.obtetix.lib.mc.views.MCRecommendView;

/**
 * base class for various scanning results after cleaning
 */
@BaseActivity.PageName("page_cleaner_result")
public class MCResultActivity extends RecommendActivity {

    public static final String EXTRA_TITLE_KEY = "EXTRA_KEY_TITLE";
    public static final String EXTRA_MSG_KEY = "EXTRA_KEY_MSG";
    public static final String EXTRA_DESCRIPTION_KEY = "EXTRA_KEY_DESCRIPTION";
    public static final String EXTRA_STATUS_BAR_COLOR_KEY = "EXTRA_KEY_STATUS_BAR_COLOR";
    public static final String EXTRA_BG_RES_ID_KEY = "EXTRA_KEY_BG_RES_ID";
    public static final String EXTRA_KOALA_PAGE_KEY = "EXTRA_KOALA_PAGE";

    private String koalaPage = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are applied before super.onCreate, so the title and status-bar color are already
        // set when the base class builds the screen.
        Intent intent = getIntent();
        if (intent != null) {
            // Becomes null when the extra is absent, replacing the empty default that getPageName
            // would otherwise return.
            koalaPage = intent.getStringExtra(EXTRA_KOALA_PAGE_KEY);
            setTitle(intent.getStringExtra(EXTRA_TITLE_KEY));

            // A missing color extra passes 0 to the helper.
            StatusBarHelper.setStatusBarColor(this, intent.getIntExtra(EXTRA_STATUS_BAR_COLOR_KEY, 0));
        }

        super.onCreate(savedInstanceState);
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return R.layout.mc_activity_result_recommend;
    }

    protected ImageView resultIcon;
    protected TextView cleanedSizeText;
    protected TextView cleanedText;
    protected View cleaningContainer;
    protected View cleaningIcon;
    protected TextView cleaningText;
    protected View doneContainer;

    @Override
    protected void setupViews() {
        ObjectAnimator anim = createRotation(cleaningIcon, 900L);
        // The listener and start apply only when an animator is returned.
        if (anim != null) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // An ObjectAnimator also reports an end after a cancel, so the flip to the
                    // results runs in either case.
                    switchViews(cleaningContainer, resultContainer);
                }
            });
            anim.start();
            addAnimator(anim);
        }
    }

    @Override
    protected void initRandom() {
        super.initRandom();
        String msg = BoostStats.takePendingMessage();
        // There are four cases. With recommendations and no message, a smaller icon, a fixed text
        // at a set pixel size and hidden secondary texts are shown. With recommendations and a
        // message, the raw message is shown. Without recommendations and no message, the fixed
        // text is shown. Without recommendations and a message, the message is formatted into
        // mc_clean_result.
        if (recommendEnabled) {
            if (TextUtils.isEmpty(msg)) {
                resultIcon.setImageResource(R.drawable.mc_ic_cleaned_smaller);
                cleanedSizeText.setText(R.string.mc_junk_cleaned);
                // getDimensionPixelSize yields pixels, hence the PX unit.
                cleanedSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.mc_junk_file_cleaned_text_size));
                cleanedText.setVisibility(View.GONE);
                if (cleaningText != null) {
                    cleaningText.setVisibility(View.GONE);
                }
            } else {
                cleanedSizeText.setText(msg);
                if (cleaningText != null) {
                    cleaningText.setText(msg);
                }
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                cleanedSizeText.setText(R.string.mc_junk_cleaned);
                if (cleaningText != null) {
                    cleaningText.setVisibility(View.GONE);
                }
            } else {
                cleanedSizeText.setText(getString(R.string.mc_clean_result,msg));
                if (cleaningText != null) {
                    cleaningText.setText(msg);
                }
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        resultIcon = (ImageView) findViewById(R.id.cleanedIV);
        cleanedSizeText = (TextView) findViewById(R.id.cleanedSizeTV);
        cleanedText = (TextView) findViewById(R.id.cleanedTextTV);
        // resultContainer and adPlaceholder are inherited fields that are assigned here.
        resultContainer = (ViewGroup) findViewById(R.id.resultContainer);
        cleaningContainer = findViewById(R.id.cleaningContainer);
        cleaningIcon = findViewById(R.id.cleaningIV);
        cleaningText = (TextView) findViewById(R.id.cleaningTV);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        doneContainer = findViewById(R.id.doneContainer);
    }

    @Override
    protected void setupListeners() {
        // Replaces the base behavior with a recommendation check for the cleaner type only.
        checkRecommend(MCRecommendView.RecommendType.CLEANER);
    }

    protected void switchViews(final View fromView, final View toView) {
        // Forcing both visibilities first makes the flip start from a known state, whatever the
        // layout defaults are.
        fromView.setVisibility(View.VISIBLE);
        toView.setVisibility(View.GONE);
        AnimationHelper.flipOut(fromView, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fromView.setVisibility(View.GONE);
                // If onFinishAd has already run, the results appear now. Otherwise the done panel
                // shows, and doneShown tells onFinishAd to swap it out later.
                if (resumed) {
                    showView(toView);
                    if (recommendEnabled) {
                        fadeInViews(adPlaceholder, recommendView);
                    } else {
                        // Without a recommendation view, the layout is rearranged before only the
                        // ad placeholder fades in.
                        layoutViews();
                        fadeInViews(adPlaceholder);
                    }
                } else {
                    doneShown = true;
                    AnimationHelper.showWithScale(doneContainer, 320);
                }
            }
        });
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
        AnimationHelper.flipIn(view, null);
    }

    protected void fadeInViews(View... views) {
        for (View v : views) {
            // Null entries are skipped, so a layout without an ad placeholder or a recommendation
            // view still works.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                AnimationHelper.fadeInWithListener(v, 320L, null);
            }
        }
    }

    protected boolean resumed;
    protected boolean doneShown;

    @Nullable
    @Override
    protected String getProcessingAdId() {
        String ret = super.getProcessingAdId();
        // A null or empty id from the base class falls back to LibConfig2.getGroupKey().
        return TextUtils.isEmpty(ret) ? LibConfig2.getGroupKey() : ret;
    }

    @Nullable
    @Override
    protected String getDoneAdId() {
        String ret = super.getDoneAdId();
        // A null or empty id falls back to the value of LibConfig2.getProcessingAdId().
        return TextUtils.isEmpty(ret) ? LibConfig2.getProcessingAdId() : ret;
    }

    @Nullable
    @Override
    protected AdActionListener createProcessingCallback() {
        return LibConfig2.getCallback(LibConfig2.getChannel());
    }

    @Nullable
    @Override
    protected AdActionListener createDoneCallback() {
        return LibConfig2.getCallback(LibConfig2.getUnitSubtitle());
    }

    @Override
    protected void onFinishAd() {
        // Setting resumed before cancelling means any flip that completes afterward takes the
        // branch that shows results directly.
        resumed = true;
        cancelAnimators();
        // If no done panel was shown, nothing more happens here, because the results appear when
        // the flip ends.
        if (doneShown) {
            AnimationHelper.fadeOut(doneContainer, 320).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    doneContainer.setVisibility(View.GONE);
                    showView(resultContainer);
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
    protected void showAdView(View ad) {
        super.showAdView(ad);
        // GONE removes the placeholder from layout once the done panel is up. INVISIBLE keeps its
        // space so the later fade-in does not shift the layout.
        adPlaceholder.setVisibility(doneShown ? View.GONE : View.INVISIBLE);
    }

    @Override
    public String getPageName() {
        // Returns the extra read in onCreate. This can be null when the extra was missing.
        return koalaPage;
    }
}
