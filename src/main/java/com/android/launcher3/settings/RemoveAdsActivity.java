/*
 * Presents a subscription screen with three plan buttons, price labels and privacy/terms links,
 * and reports clicks and purchase outcomes to LauncherTracker under the category
 * layout_remove_ads. onCreate builds the links and buttons, then reads the optional next_intent
 * and start_from extras. onResume either closes the screen when LauncherApplication reports an
 * available ad, or registers for SKU details to refresh the prices. The purchase listener returned
 * by getPageState closes the screen once a subscription SKU is owned, and it logs success or
 * failure using startFrom and the inherited pendingEvent. Every finish() first launches the stored
 * next intent, if there is one.
 */
package com.android.launcher3.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.BillingManager;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.GoogleAdIdUtils;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.SkuRegistry;
import com.test.launcher.vn.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;

public class RemoveAdsActivity extends BaseActivity3 {
    /**
     * Extra key under which a caller may pass a Parcelable Intent; onCreate stores it and finish()
     * starts it as this screen closes.
     */
    public static final String NEXT_INTENT_EXTRA = "next_intent";
    /**
     * Shake timing: one pass lasts shakeDurationMs and repeats shakeRepeatCount more times, so one
     * burst takes 200 ms × 4 = 800 ms. The second burst waits shakeDelayMs after the first ends,
     * and shakeDistance is in pixels of translationX.
     */
    private static final long shakeDelayMs = 5000;
    private static final long shakeDurationMs = 200;
    private static final float shakeDistance = 5;
    private static final int shakeRepeatCount = 3;
    private static final String TAG = Logger.truncateTag("RemoveAdsActivity");
    /**
     * Value of the start_from extra, added as the from parameter to click and result events; it
     * stays null when the extra is absent, and null or empty values are left out of events.
     */
    @Nullable
    private String startFrom = null;
    /**
     * Intent launched from finish(), so the caller's next screen opens when this one closes
     * through cancel, a purchase, or an available ad.
     */
    @Nullable
    private Intent nextIntent = null;
    /**
     * Kept as fields so the SKU listener registered in onResume can overwrite the prices first set
     * from cached details in initButtons.
     */
    private TextView monthlyPriceView;
    private TextView halfYearPriceView;
    /**
     * The running shake sequence, or null when there is none; it is cancelled and cleared before a
     * new one starts and in onDestroy, so two sets never drive the same view.
     */
    @Nullable
    private AnimatorSet animatorSet;
    /**
     * Both callbacks set pendingEvent to null after logging, so each recorded purchase attempt
     * produces at most one result event.
     */
    BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
        @Override
        public void onSuccess() {
            // if we have an owned sku, finish it
            String ownedSku = null;
            // Takes the first subscription SKU, in registry order, that the tracker reports as
            // owned; with no tracker, nothing counts as owned.
            if (tracker != null) {
                for (String subSku : SkuRegistry.getSubscriptionSkus()) {
                    if (tracker.isOwned(subSku)) {
                        ownedSku = subSku;
                        break;
                    }
                }
            }
            // With no owned SKU the callback returns here, so the screen stays open and no event
            // is logged or cleared.
            if (!TextUtils.isEmpty(ownedSku)) {
                finish();
            } else {
                return;
            }

            // record event
            if (!TextUtils.isEmpty(pendingEvent)) {
                EventParams.ParamsBuilder param = new EventParams.ParamsBuilder();
                param.put("result", "success");
                if (!TextUtils.isEmpty(startFrom)) {
                    param.put("from", startFrom);
                }
                param.put("sku", ownedSku);
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "result", "none", param);
                pendingEvent = null;
            }
        }

        // Logs a fail result with the error code as a string, e.g. code 3 becomes reason "3".
        // Unlike onSuccess, it logs even when pendingEvent is empty, just without the sku
        // parameter.
        @Override
        public void onError(int errorCode) {
            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
            params.put("result", "fail");
            if (!TextUtils.isEmpty(startFrom)) {
                params.put("from", startFrom);
            }
            if (!TextUtils.isEmpty(pendingEvent)) {
                params.put("sku", pendingEvent);
            }
            params.put("reason", "" + errorCode);
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "result", "none", params);
            pendingEvent = null;
        }
    };

    /**
     * NEW_TASK lets the intent be started from a non-activity context, and EXCLUDE_FROM_RECENTS
     * keeps the screen out of the recents list; startFrom travels in the start_from extra.
     */
    @NonNull
    public static Intent createIntent(Context context, @NonNull String startFrom) {
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("start_from", startFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initPrivacyLinks and initButtons look up their views.
        setContentView(R.layout.activity_removeads);

        initPrivacyLinks();

        initButtons();

        // Extras are read after button setup; startFrom and nextIntent are only used later, in
        // click, listener and finish handlers.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(NEXT_INTENT_EXTRA)) {
                nextIntent = intent.getParcelableExtra(NEXT_INTENT_EXTRA);
            }

            if (intent.hasExtra("start_from")) {
                startFrom = intent.getStringExtra("start_from");
            }
        }
    }

    /**
     * Every close path through finish() starts the next intent before the activity finishes.
     */
    @Override
    public void finish() {
        initTracker();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed(true);
    }

    /**
     * Starts the stored next intent; does nothing when none was passed.
     */
    private void initTracker() {
        if (nextIntent != null) {
            startActivity(nextIntent);
        }
    }

    /**
     * Wires the three plan buttons and the cancel icon. The labels show prices from SkuRegistry's
     * cached details and keep their layout text when nothing is cached. The yearly plan gets no
     * price text, here or in onResume, only its click handler and the shake.
     */
    private void initButtons() {
        // 3 day free trial
        View freeBtn = findViewById(R.id.btn_monthly);
        this.monthlyPriceView = (TextView) findViewById(R.id.monthly_price);
        BillingManager.SkuInfo monthInfo = SkuRegistry.getInstance().getSkuDetails("3_days_free_");
        if (monthInfo != null) {
            setPriceText(monthInfo.priceAmount, monthInfo.currencyCode, monthlyPriceView);
        }
        if (freeBtn != null) {
            freeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button passes its SKU plus a label that becomes the btn event
                    // parameter.
                    startPurchase("3_days_free_", "sub_3_day");
                }
            });
        }

        // yearly button
        View yearButton = findViewById(R.id.btn_yearly);
        if (yearButton != null) {
            yearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase("yearly", "sub_1_year");
                }
            });

            // Only the yearly button shakes, and only when the layout contains it.
            startShakeAnimation(yearButton);
        }

        View halfYearButton = findViewById(R.id.btn_half_year);
        this.halfYearPriceView = (TextView) findViewById(R.id.half_year_price);
        BillingManager.SkuInfo halfYearInfo = SkuRegistry.getInstance().getSkuDetails("6_months_pay");
        if (halfYearInfo != null) {
            setPriceText(halfYearInfo.priceAmount, halfYearInfo.currencyCode, halfYearPriceView);
        }

        if (halfYearButton != null) {
            halfYearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase("6_months_pay", "sub_6_month");
                }
            });
        }

        // The cancel click is logged first, so the event goes out before finish() starts the next
        // intent.
        View cancelView = findViewById(R.id.noads_cancel_iv);
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                            getCategory(), "btn_cancel", "click", null);
                    finish();
                }
            });
        }
    }

    /**
     * Runs on every resume. If an ad is available the screen closes at once; otherwise a new SKU
     * listener is added to the tracker each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (LauncherApplication.getInstance().hasAvailableAd()) {
            finish();
        } else if (tracker != null) {
            tracker.addSkuInfoListener(new BillingManager.SkuInfoListener() {

                // The details are stored in SkuRegistry first, so later lookups see the same
                // prices. Only the half-year and three-day SKUs update labels; other SKUs are
                // stored but not shown.
                @Override
                public void onSkuInfos(@NonNull List<BillingManager.SkuInfo> skuInfos) {
                    // save sku infos
                    SkuRegistry.getInstance().addSkuDetails(skuInfos);
                    // update the pricing text here
                    for (BillingManager.SkuInfo skuInfo : skuInfos) {
                        // Null entries in the delivered list are skipped.
                        if (skuInfo == null) {
                            continue;
                        }

                        if ("6_months_pay".equals(skuInfo.sku)) {
                            setPriceText(skuInfo.priceAmount, skuInfo.currencyCode, halfYearPriceView);

                        } else if ("3_days_free_".equals(skuInfo.sku)) {
                            setPriceText(skuInfo.priceAmount, skuInfo.currencyCode, monthlyPriceView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rounds the float up to two decimals, then drops trailing zeros. For example, 4.99f is held
     * as about 4.9899998 and rounds up to 4.99, giving "4.99 USD", while 5.0f becomes 5.00 and
     * then "5 USD". toPlainString prints 10.00 as "10", not in exponent form. A null view is
     * ignored.
     */
    private void setPriceText(float mpriceAmount, @NonNull String currencyCode, @Nullable TextView view) {
        if (view != null) {
            BigDecimal bigDecimal = new BigDecimal(mpriceAmount).setScale(2, RoundingMode.CEILING);
            view.setText(String.format(
                    Locale.getDefault(),
                    "%s %s",
                    bigDecimal.stripTrailingZeros().toPlainString(),
                    currencyCode));
        }
    }

    /**
     * translationX steps through 5, -10 and 5 px over 200 ms, repeated three more times. A clone
     * with a 5000 ms start delay plays after it, so the button shakes, rests for five seconds,
     * shakes once more and stops.
     */
    private void startShakeAnimation(@NonNull View view) {
        ObjectAnimator animatorForward = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_X,
                new float[]{shakeDistance,
                        -2 * shakeDistance,
                        shakeDistance,
                });
        animatorForward.setDuration(shakeDurationMs);
        animatorForward.setRepeatCount(shakeRepeatCount);

        // The clone carries over the target, values, duration and repeat count, so only the start
        // delay needs setting.
        ObjectAnimator animatorBackward = animatorForward.clone();
        animatorBackward.setStartDelay(shakeDelayMs);

        // Any earlier sequence is cancelled before the new set is stored.
        cancelShakeAnimation();

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorForward, animatorBackward);
        animatorSet.start();
    }

    private void cancelShakeAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Stops the shake so the animator no longer drives the view after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelShakeAnimation();
    }

    @Override
    @Nullable
    protected BillingManager.PurchaseListener getPageState() {
        return this.purchaseListener;
    }

    /**
     * Formats both labels into one string and makes each tappable. The privacy span is fixed at
     * index 0, so the string_and_string format must put the privacy text first. The terms span is
     * found with indexOf, so the formatted string must contain the terms text, and its first
     * occurrence is used.
     */
    private void initPrivacyLinks() {
        TextView privacyTextView = (TextView) findViewById(R.id.privacy_policy_and_terms_of_use);
        if (privacyTextView == null) {
            return;
        }

        // start span
        Resources resources = getResources();
        String privacyPolicy = resources.getString(R.string.privacy_policy);
        String termsOfUse = resources.getString(R.string.terms_of_use);
        String combinedString = resources.getString(R.string.string_and_string, privacyPolicy, termsOfUse);

        int privacyPolicyStart = 0;
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();

        int termsOfUseStart = combinedString.indexOf(termsOfUse);
        int termsOfUseEnd = termsOfUseStart + termsOfUse.length();

        // Overriding without calling super keeps the underline but skips the default link
        // colouring, so the label keeps the view's own text colour.
        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                openPrivacyPage();

                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("btn", "pp");
                LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                        getCategory(),
                        "",
                        "click",
                        params);
            }
        };

        // Opens the same page as the privacy link; the two spans differ only in the btn value, pp
        // or tou, sent with the click event.
        ClickableSpan termsOfUseClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                openPrivacyPage();

                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("btn", "tou");
                LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                        getCategory(),
                        "",
                        "click",
                        params);
            }
        };

        SpannableString spannableString = new SpannableString(combinedString);
        spannableString.setSpan(privacyPolicyClick, privacyPolicyStart, privacyPolicyEnd, 0);
        spannableString.setSpan(termsOfUseClick, termsOfUseStart, termsOfUseEnd, 0);
        privacyTextView.setText(spannableString);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // end span
    }

    /**
     * Asks GoogleAdIdUtils for the page intent for this category and does nothing when it returns
     * null.
     */
    private void openPrivacyPage() {
        Intent intent = GoogleAdIdUtils.INSTANCE.getTermsOfUseIntent(getCategory());
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Calls the inherited trackEvent with the SKU and type subs, then logs a click carrying the
     * button label and, when known, the start_from value.
     */
    private void startPurchase(@NonNull String sku, @NonNull String btn) {
        trackEvent(sku, "subs");
        final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        params.put("btn", btn);
        if (!TextUtils.isEmpty(startFrom)) {
            params.put("from", startFrom);
        }

        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                getCategory(),
                "",
                "click",
                params);
    }

    @Override
    protected boolean shouldInitTracker() {
        return true;
    }

    /**
     * Category used for every event sent from this screen and for the page-intent lookup.
     */
    @Override
    @NonNull
    public String getCategory() {
        return "layout_remove_ads";
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }


}
