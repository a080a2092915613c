/*
 * Plays a rocket-launch boost animation and then shows a result screen with the freed memory size,
 * while staying bound to MCBoostService for live figures. The inherited screen flow calls
 * findViews, initRandom and setupViews; setupViews starts a 15-second counter and looping effects,
 * and when the counter ends a chain of one-shot animators (drop, launch, exit, fade) ends in
 * showResult. Service events arrive on the AIDL callback stub, are posted to uiHandler and
 * dispatched to this activity's own BoostCallback methods on the handler's thread. The resumed and
 * resultShown2 flags, shared by onFinishAd, showResult and onKillFinished, decide whether the done
 * view or the result views appear and whether later size reports may still change the displayed
 * number.
 */
package com.obtetix.lib.mc.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.lib.AdActionListener;
import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.FormattedSize;
import com.ixvonix.lib.LibConfig2;
import com.ixvonix.lib.R;
import com.ixvonix.lib.RecommendActivity;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCBoostService;
import com.obtetix.lib.mc.services.IMCBoostServiceCallback;
import com.obtetix.lib.mc.services.MCBoostService;
import com.obtetix.lib.mc.views.MCRecommendView;

import java.util.ArrayList;
import java.util.List;

@BaseActivity.PageName("page_boost_result")
public class MCBoostResultActivity extends RecommendActivity implements MCBoostService.BoostCallback {
    /**
     * Message codes used only between serviceCallback, which posts them, and uiHandler, which
     * dispatches them.
     */
    private static final int   MSG_SCAN_START    = 100;
    private static final int   MSG_APP_UPDATE    = 101;
    private static final int   MSG_APP_LIST      = 102;
    private static final int   MSG_SCAN_END      = 103;
    private static final int   MSG_PROGRESS      = 104;
    private static final int   MSG_MEMORY_UPDATE = 105;

    /**
     * Both ID tables have four entries, and findViews sizes startViews and shootingViews from
     * their lengths, so adding an ID here also adds an animated view.
     */
    private static final int[] startViewIds = new int[]{R.id.start1, R.id.start2, R.id.start3,
            R.id.start4};
    private static final int[] shootingStartViewIds = new int[]{R.id.shooting_start1,
            R.id.shooting_start2, R.id.shooting_start3, R.id.shooting_start4};

    private boolean resultShown2;
    private boolean resumed;

    private IMCBoostService boostService;
    private long            boostedSize;

    private View       rocketView;
    private View[]     startViews;
    private View[]     shootingViews;
    private View       boostingContainer;
    private TextView   boostingNumView;
    private TextView   boostingUnitView;
    private View       descView;
    private View       backgroundCloudView;
    private View       foregroundCloudView;
    private View       rocketJetView;
    private View       doneView;
    private TextView   boostedSizeView;
    /**
     * Collects only the looping effect sets built by animateStartView, animateShootingView and
     * animateRocket, so that stopAnimators can end them together when the counter finishes.
     */
    private final List<Animator> animators = new ArrayList<>();

    /**
     * Guards the one-time setBoostEnabled call so that a second onServiceConnected, after a
     * rebind, does not send the mode again.
     */
    private boolean silenceModeSent = false;

    /**
     * Turns the posted service events back into this activity's own BoostCallback methods. Both
     * messages that mark a scan start and a scan end go to onKillStarted.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The activity is passed as the Context argument, while the callback reference calls
            // the same object through its BoostCallback interface.
            final MCBoostResultActivity        activity = MCBoostResultActivity.this;
            final MCBoostService.BoostCallback callback = MCBoostResultActivity.this;
            switch (msg.what) {
                case MSG_SCAN_START:
                    callback.onKillStarted(activity);
                    break;
                case MSG_APP_UPDATE:
                    int current = msg.arg1;
                    int total = msg.arg2;
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof MCAppsListItem) {
                        callback.onScanProgress(activity, current, total, (MCAppsListItem) obj);
                    }
                    break;
                case MSG_APP_LIST:
                    Object obj1 = msg.obj;
                    if (obj1 != null && obj1 instanceof List) {
                        // The raw List is passed on unchecked, so its element type rests on
                        // onAppsUpdated being the only sender of this code.
                        callback.onScanFinished(activity, (List) obj1);
                    }
                    break;
                case MSG_SCAN_END:
                    callback.onKillStarted(activity);
                    break;
                case MSG_PROGRESS:
                    // arg1 and arg2 come from onUsageUpdated as total and available size, already
                    // narrowed to int, and widen back to long here.
                    callback.onKillProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_MEMORY_UPDATE:
                    // Only onLevelChanged sends this code, and it always attaches a boxed Long.
                    long totalMemory = (Long) msg.obj;
                    callback.onKillFinished(activity, totalMemory);
                    break;
            }

        }
    };

    /**
     * Incoming AIDL calls run on binder threads, so each method only posts a message; uiHandler,
     * created during construction with the no-argument Handler constructor, delivers them on the
     * activity's thread, where views may be touched.
     */
    private IMCBoostServiceCallback.Stub serviceCallback = new IMCBoostServiceCallback.Stub() {

        @Override
        public void onStarted() {
            uiHandler.sendEmptyMessage(MSG_SCAN_START);
        }

        @Override
        public void onItemChanged(int current, int total, MCAppsListItem item) {
            Message msg = uiHandler.obtainMessage(MSG_APP_UPDATE, current, total, item);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onAppsUpdated(List<MCAppsListItem> list) {
            // A full list supersedes any per-item updates still queued, so those are dropped
            // before the list is posted.
            uiHandler.removeMessages(MSG_APP_UPDATE);
            Message msg = uiHandler.obtainMessage(MSG_APP_LIST, 0, 0, list);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onStopped() {
            uiHandler.sendEmptyMessage(MSG_SCAN_END);
        }

        @Override
        public void onUsageUpdated(long totalSize, long availableSize) {
            // Both sizes are cast to int so they fit the message's int arguments arg1 and arg2.
            Message msg = uiHandler.obtainMessage(MSG_PROGRESS, (int) totalSize,
                    (int) availableSize);
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onLevelChanged(long availableSize) {
            // A new level reading makes queued usage-progress messages stale, so they are removed
            // before the level message is sent.
            uiHandler.removeMessages(MSG_PROGRESS);
            Message msg = uiHandler.obtainMessage(MSG_MEMORY_UPDATE, 0, 0, new Long(availableSize));
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Read from the "silence_mode" extra; it is sent to the service once, and when true it also
     * skips the usage-access prompt in requestUsageAccess.
     */
    private boolean silenceMode = false;

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.mc_activity_boost_result_recommend;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so silenceMode already holds its intent value when the
        // inherited onCreate runs.
        cancelAnimatorsOnMain();
        super.onCreate(savedInstanceState);
        // serviceClass and serviceConnection must be assigned before bindServiceDelayed is called,
        // so this order cannot be swapped.
        initServiceConnection();
        bindServiceDelayed();
    }

    private void cancelAnimatorsOnMain() {
        Intent intent = getIntent();
        if (intent != null) {
            silenceMode = intent.getBooleanExtra("silence_mode", false);
        }
    }

    private void initServiceConnection() {
        serviceClass = MCBoostService.class;
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(@Nullable ComponentName name,
                                           @Nullable IBinder service) {
                // A null binder leaves boostService unset, so later calls such as onScanFinished
                // have no service to talk to.
                if (service == null) {
                    return;
                }
                boostService = IMCBoostService.Stub.asInterface(service);
                if (boostService != null) {
                    try {
                        boostService.registerCallback(serviceCallback);
                    } catch (RemoteException e) {
                        // ignore
                    }
                    if (!silenceModeSent) {
                        try {
                            // The flag is marked sent even when this call throws, so a failed
                            // attempt is not retried on reconnect.
                            boostService.setBoostEnabled(silenceMode);
                        } catch (RemoteException e) {
                            // ignore
                        }
                        silenceModeSent = true;
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (boostService == null) {
                    return;
                }
                try {
                    // Passing null clears the registered callback; if the remote side is already
                    // gone the RemoteException is ignored and the reference is dropped anyway.
                    boostService.registerCallback(null);
                } catch (RemoteException e) {
                    // ignore
                }
                boostService = null;
            }
        };
    }

    @Override
    protected void setupListeners() {
        checkRecommend(MCRecommendView.RecommendType.BOOST);
    }

    @Nullable
    @Override
    protected String getProcessingAdId() {
        // Falls back to the LibConfig2 key whenever the inherited value is null or empty.
        String adId = super.getProcessingAdId();
        if (TextUtils.isEmpty(adId)) {
            adId = LibConfig2.getProcessingCallbackKey();
        }
        return adId;
    }

    @Nullable
    @Override
    protected String getDoneAdId() {
        // Same fallback rule as getProcessingAdId, using LibConfig2's done ID instead.
        String adId = super.getDoneAdId();
        if (TextUtils.isEmpty(adId)) {
            adId = LibConfig2.getDoneAdId();
        }
        return adId;
    }

    @Nullable
    @Override
    protected AdActionListener createProcessingCallback() {
        return LibConfig2.getCallback(LibConfig2.getVersionTag());
    }

    @Nullable
    @Override
    protected AdActionListener createDoneCallback() {
        return LibConfig2.getCallback(LibConfig2.getUnitDescription());
    }

    @Override
    protected void initRandom() {
        super.initRandom();

        // boostedSize must be set here before setupViews, since startCounting reads it as the
        // counter's end value and onKillFinished compares new reports against it.
        boostedSize = BoostStats.takeCachedFreeSize();
        // With recommendations on, only the formatted size is shown; otherwise it is wrapped in
        // the mc_memory_result string.
        if (recommendEnabled) {
            boostedSizeView.setText(FormattedSize.formatBytes(boostedSize));
        } else {
            boostedSizeView.setText(
                    getString(R.string.mc_memory_result, FormattedSize.formatBytes(boostedSize)));
        }

        requestUsageAccess();
    }

    /**
     * The shorter overloads default silenceMode to false and the follow-up intent to null.
     */
    public static Intent createIntent(@NonNull Context context) {
        return createIntent(context, false, null);
    }

    public static Intent createIntent(@NonNull Context context, @Nullable Intent subIntent) {
        return createIntent(context, false, subIntent);
    }

    public static Intent createIntent(@NonNull Context context, boolean silenceMode) {
        return createIntent(context, silenceMode, null);
    }

    public static Intent createIntent(@NonNull Context context, boolean silenceMode,
                                      @Nullable Intent subIntent) {
        return new BaseActivity.IntentBuilder(MCBoostResultActivity.class)
                .setSilenceMode(silenceMode)
                .setNextIntent(subIntent)
                .build(context);
    }

    @Override
    protected void findViews() {
        super.findViews();

        rocketView = findViewById(R.id.rocketIV);

        startViews = new View[startViewIds.length];
        for (int i = 0; i < startViewIds.length; i++) {
            startViews[i] = findViewById(startViewIds[i]);
        }
        shootingViews = new View[shootingStartViewIds.length];
        for (int i = 0; i < shootingStartViewIds.length; i++) {
            shootingViews[i] = findViewById(shootingStartViewIds[i]);
        }
        boostingContainer = findViewById(R.id.boostingContainer);
        boostingNumView = (TextView) findViewById(R.id.boostingNumTV);
        boostingUnitView = (TextView) findViewById(R.id.boostingUnitTV);
        descView = (TextView) findViewById(R.id.descTV);
        backgroundCloudView = findViewById(R.id.backgroundCloudIV);
        foregroundCloudView = findViewById(R.id.foregroundCloudIV);
        rocketJetView = findViewById(R.id.rocketJetIV);
        doneView = findViewById(R.id.doneIV);
        boostedSizeView = (TextView) findViewById(R.id.boostedSizeTV);
    }

    @Override
    protected void onFinishAd() {
        // Marks the ad as finished. From now on showResult picks the result views, and
        // onKillFinished stops updating the size.
        resumed = true;

        cancelAnimators();
        // If the done view is already up, it fades out over 100 ms and the result views scale and
        // fade in over 400 ms; if not, showResult later reads resumed and goes straight to the
        // result views.
        if (resultShown2) {
            hideResultViews(100);
            showResultViews(400);
        }
    }

    @Override
    protected void setupViews() {
        // All four effects start at once; only the counter's end drives the rest of the sequence
        // through onCountEnd.
        startCounting();
        animateStartViews();
        animateShootingViews();
        animateRocket(rocketView);
    }

    private void startCounting() {
        // 数字增加动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, boostedSize);
        valueAnimator.setDuration(15000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FormattedSize fs = FormattedSize.fromBytes(((Float) animation.getAnimatedValue()).longValue());
                boostingNumView.setText(fs.value);
                boostingUnitView.setText(fs.unit);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onCountEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
        // The counter is registered through the inherited addAnimator, not the local animators
        // list, so stopAnimators does not end it.
        addAnimator(valueAnimator);
    }

    private void animateStartViews() {
        for (View v : startViews) {
            animateStartView(v);
        }
    }

    private void animateStartView(View view) {
        // 抖动、闪烁、渐隐
        final int rotateDegrees = random.nextInt(6) + 5;
        final float alpha = (random.nextInt(4) + 2) * 0.1f;
        final float scale = (random.nextInt(5) + 1) * 0.1f;
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation",
                -rotateDegrees, 0, rotateDegrees);
        rotateAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, alpha, 0);
        alphaAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, scale, 1);
        scaleXAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, scale, 1);
        scaleYAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(rotateAnimator, alphaAnimator, scaleXAnimator, scaleYAnimator);
        as.start();
        animators.add(as);
    }

    private void animateShootingViews() {
        for (View v : shootingViews) {
            animateShootingView(v);
        }
    }

    private void animateShootingView(View view) {
        // Each view falls 500 to 799 px, after a 200 to 399 ms delay, with one fall lasting 500 to
        // 699 ms; alpha runs at double the duration, so a 600 ms fall fades over 1200 ms and the
        // view is only half faded when the fall restarts.
        final int translationY = random.nextInt(300) + 500;
        final long delay = random.nextInt(200) + 200;
        final long duration = random.nextInt(200) + 500;

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0,
                translationY);
        translationYAnimator.setDuration(duration).setInterpolator(new LinearInterpolator());
        translationYAnimator.setStartDelay(delay);
        translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alphaAnimator.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(translationYAnimator, alphaAnimator);
        as.start();
        animators.add(as);
    }

    private void animateRocket(View rocketView) {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(rocketView, "translationX",
                -10, 0, 10);
        translationXAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator translationXYAnimator = ObjectAnimator.ofFloat(rocketView, "translationY",
                10, 0, -10);
        translationXYAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        translationXYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        translationXYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rocketView, "scaleX", 1, 0.9f, 1);
        scaleXAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rocketView, "scaleY", 1, 0.9f, 1);
        scaleYAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet as = new AnimatorSet();
        // Only the vertical shake is played; the set loops indefinitely until stopAnimators ends
        // it.
        as.playTogether(translationXYAnimator);
        as.start();
        animators.add(as);
    }

    private void onCountEnd() {
        // Ends the looping effects and clears the list, then fades the effect and counter views in
        // 10 ms before the rocket sequence starts.
        stopAnimators();
        hideEffectViews();
        animateRocketDrop();
    }

    private void stopAnimators() {
        for (Animator animator : animators) {
            animator.end();
        }
        animators.clear();
    }

    private void hideEffectViews() {
        for (View v : startViews) {
            AnimationHelper.fadeOut(v, 10);
        }
        for (View v : shootingViews) {
            AnimationHelper.fadeOut(v, 10);
        }
        AnimationHelper.fadeOut(boostingContainer, 10);
        AnimationHelper.fadeOut(descView, 10);
    }

    private void animateRocketDrop() {
        // The distance that puts the rocket's bottom on the jet's bottom; for example a jet bottom
        // of 900 px and rocket bottom of 700 px moves the rocket 200 px down.
        int bottom = rocketJetView.getBottom() - rocketView.getBottom();
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(rocketView, "translationY",
                0, bottom);
        translationYAnimator.setDuration(200).setInterpolator(new LinearInterpolator());
        translationYAnimator.setRepeatCount(0);
        translationYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each one-shot step starts the next from its end listener: drop, launch, exit,
                // then hideRocketShowDone and showResult.
                animateRocketLaunch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationYAnimator.start();
    }

    private void animateRocketLaunch() {
        int bottom = rocketJetView.getBottom() - rocketView.getBottom();
        // Returns the rocket from the dropped offset to its place while the jet slides up from one
        // full height below and both clouds fade in, all over 200 ms.
        Animator translationYAnimator = animateTranslationY(rocketView, bottom, 0, 200);
        animateTranslationY(rocketJetView, rocketJetView.getHeight(), 0, 200);
        fadeInView(backgroundCloudView, 200);
        fadeInView(foregroundCloudView, 200);

        translationYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateRocketExit();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator animateTranslationY(View view, int startTranslationY, int endTranslationY,
                                         int duration) {
        // Makes the view visible first, so views hidden in the layout, such as the jet, appear as
        // they start moving.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                startTranslationY, endTranslationY);
        translationYAnimator.setDuration(duration).setInterpolator(new LinearInterpolator());
        translationYAnimator.setRepeatCount(0);
        translationYAnimator.start();
        return translationYAnimator;
    }

    private void fadeInView(View view, int duration) {
        fadeInViews(duration, view);
    }

    private void fadeInViews(int duration, View... views) {
        for (View v : views) {
            // Null views are skipped, so callers may pass optional views such as recommendView.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
                alphaAnimator.setInterpolator(new AccelerateInterpolator());
                alphaAnimator.setDuration(duration);
                alphaAnimator.start();
            }
        }
    }

    private void animateRocketExit() {
        // Moves the rocket up by its own bottom coordinate so its bottom edge reaches the parent's
        // top; a rocket bottom of 700 px gives a target of -700.
        int topLine = 0 - rocketView.getBottom();
        Animator animator = animateTranslationY(rocketView, 0, topLine, 200);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideRocketShowDone();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void hideRocketShowDone() {
        rocketView.setVisibility(View.GONE);
        // showResult is triggered by the jet fade's end; the clouds fade with 100 ms and 200 ms
        // delays and are not waited for.
        Animator rocketFadeAnimator = AnimationHelper.fadeOut(rocketJetView, 200);
        fadeOutView(backgroundCloudView, 200, 100);
        fadeOutView(foregroundCloudView, 200, 200);

        rocketFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showResult();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private Animator fadeOutView(View view, int duration, int startDelay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        return objectAnimator;
    }

    private void showResult() {
        rocketJetView.setVisibility(View.GONE);
        rocketJetView.setVisibility(View.GONE);
        rocketJetView.setVisibility(View.GONE);

        // resumed is set only in onFinishAd; before that the done view is shown and onFinishAd
        // swaps it later.
        if (resumed) {
            showResultViews(400);
        } else {
            showDoneView(400);
        }
    }

    private void showResultViews(int duration) {
        AnimationHelper.showWithScale(resultContainer, duration);
        // Without recommendations, layoutViews runs before the ad placeholder fades in; with them,
        // the recommend view fades in alongside it.
        if (recommendEnabled) {
            fadeInViews(duration, adPlaceholder, recommendView);
        } else {
            layoutViews();
            fadeInViews(duration, adPlaceholder);
        }
    }

    private void showDoneView(int duration) {
        // Re-shows the counter container and description that hideEffectViews faded out, now
        // beside the done mark.
        fadeInView(boostingContainer, duration);
        fadeInView(descView, duration);
        AnimationHelper.showWithScale(doneView, duration);

        // Tells onFinishAd to swap in the result views, and blocks further size updates in
        // onKillFinished.
        resultShown2 = true;
    }

    private void hideResultViews(int duration) {
        AnimationHelper.fadeOut(boostingContainer, duration);
        AnimationHelper.fadeOut(descView, duration);
        AnimationHelper.fadeOut(doneView, duration);
    }

    @Override
    public void onScanStarted(Context context) {

    }

    @Override
    public void onKillStarted(Context context) {

    }

    @Override
    public void onScanProgress(Context context, int position, int total, MCAppsListItem item) {

    }

    @Override
    public void onScanFinished(Context context, List<MCAppsListItem> list) {
        // A null or empty list is not sent back to the service.
        if (list != null && !list.isEmpty()) {
            try {
                boostService.updateAppsList(list);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    @Override
    public void onKillProgress(long total, long current) {

    }

    @Override
    public void onKillFinished(Context context, long totalMemory) {
        // Once the done view or the result views are up, or the activity is finishing, reported
        // sizes are ignored.
        if (isFinishing() || resultShown2 || resumed) {
            return;
        }
        // The displayed size only grows: with 300 MB shown, a 250 MB report is ignored and a 400
        // MB report replaces it.
        if (totalMemory < boostedSize) {
            return;
        }
        boostedSize = totalMemory;
        // Always uses the mc_memory_result wording, even when initRandom showed the bare size
        // because recommendations were on.
        boostedSizeView.setText(
                getString(R.string.mc_memory_result, FormattedSize.formatBytes(boostedSize)));
    }

    private void requestUsageAccess() {
        // The prompt is skipped on API 23 and below, in silence mode, or when usage access is
        // already granted.
        if (Build.VERSION.SDK_INT <= 23 || silenceMode || hasUsageAccess()) {
            return;
        }
        // Request code 1101 is matched in onActivityResult to check the outcome.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101) {
            // A short toast is shown only if access is still missing after returning from the
            // settings screen.
            if (!hasUsageAccess()) {
                Toast.makeText(this, R.string.mc_permission_lack, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageAccess() {
        boolean granted = false;
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts as granted; any other mode, or any exception while asking
            // AppOpsManager, yields false.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process
                    .myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            }
        } catch (Exception e) {
            granted = false;
        }
        return granted;
    }
}
