/*
 * Drives a junk-cache scan and clean screen that binds to MCCleanerService and turns its remote
 * callbacks into UI updates. Each callback in cleanerCallback packs its arguments into a Message
 * for messageHandler, which calls back into this activity's CleanerListener methods. Those methods
 * run the sweeper, progress gradient and cleaned-size text, then the result list and clean button,
 * animate the visible rows, and finally open MCResultActivity. The service reference is shared
 * state: it is set on connect, cleared on disconnect, and used by the progress, click and destroy
 * paths.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.AppListAdapter;
import com.ixvonix.lib.AppRuntime;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.CleanPrefs;
import com.ixvonix.lib.DividerItemDecoration2;
import com.ixvonix.lib.FirebaseEventLogger;
import com.ixvonix.lib.FormattedSize;
import com.ixvonix.lib.StatusBarHelper;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCCleanerService;
import com.obtetix.lib.mc.services.IMCCleanerServiceCallback;
import com.obtetix.lib.mc.services.MCCleanerService;
import com.obtetix.lib.mc.views.MCCustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@BaseActivity.PageName(value = "page_cleaner")
public class MCCleanerActivity extends BaseActivity implements MCCleanerService.CleanerListener {
    private static final String TAG = "MCCleanerActivity";

    /**
     * Message codes sent to messageHandler, one per service callback; each is mapped back to
     * exactly one listener method in handleMessage.
     */
    private static final int MSG_SCAN_START     = 100;
    private static final int MSG_SCAN_PROGRESS  = 101;
    private static final int MSG_SCAN_RESULT    = 102;
    private static final int MSG_SCAN_END       = 103;
    private static final int MSG_SIZE_UPDATE    = 104;
    private static final int MSG_CLEAN_DONE     = 105;

    /**
     * Start a separate Service to check if application cached files. On Result {@link #onScanFinished(Context, List)} this results list will be shown.
     */
    private RecyclerView scanResultList;

    /**
     * Custom Layout manager to lock scrolling while Result items animating.
     */
    private MCCustomLinearLayoutManager layoutManager;

    /**
     * While scanning running the aka "Sweeping" will run till all find apps that have cached files.
     */
    private View fanView;

    /**
     * fab for executing cleaning process. Shown once scanning has finished.
     */
    private View cleanButton;

    /**
     * Total cached files size
     */
    private TextView cacheSizeText;

    /**
     * Holds the unit part of a FormattedSize while cacheSizeText holds the number, so both are
     * written together from the same FormattedSize.
     */
    private TextView suffixText;

    /**
     * Shows Apps that has cached files
     */
    private AppListAdapter resultAdapter;

    /**
     * Formatted clean size handed on when the result page is opened.
     */
    private String lastSummary;

    /**
     * Scanning Progress bar Shows while are scanning apps that has cached files.
     */
    private ProgressBar scanProgressBar;

    /**
     * Read in onServiceConnected, where startClean is requested only while this is false.
     */
    private boolean scanStarted = false;

    /**
     * Shows the app package names that were scanned.
     */
    private TextView scanningAppText;

    /**
     * The topContainer colors changes considering how many application were scanned.
     */
    private View topContainerView;

    /**
     * Slide-in animators for every visible row after the first, collected in animateResultItems;
     * the first row's end listener ends them all so no row is still moving when the result page
     * opens.
     */
    @NonNull
    private final List<Animator> pendingAnimators = new ArrayList<>();

    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected; the clean button handler and
     * onDestroy check it for null before calling into it.
     */
    @Nullable
    private IMCCleanerService cleanerService = null;

    /**
     * Overload that passes no follow-up intent.
     */
    public static Intent createIntent(@NonNull Context context) {
        return createIntent(context, (Intent) null);
    }

    /**
     * Builds the launch intent through IntentBuilder, passing nextIntent along even when it is
     * null.
     */
    public static Intent createIntent(@NonNull Context context, @Nullable Intent nextIntent) {
        return new IntentBuilder(MCCleanerActivity.class)
                .setNextIntent(nextIntent)
                .build(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mc_white)));

        setContentView(R.layout.mc_activity_cleaner);

        // The connection and service class are filled in, and views and adapter are ready, before
        // bindServiceDelayed runs, because service callbacks write straight into those views.
        initServiceConnection();

        bindViews();

        setupRecyclerView();

        bindServiceDelayed();

        // A missing extra yields null, and the equals call on the constant then returns false, so
        // the event is logged only for that notification click.
        final String notificationName = getIntent().getStringExtra("NOTIFICATION_NAME");
        if ("NOTIFICATION_CLEAN_TOGGLE_CLICK".equals(notificationName)) {
            FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "boost", "NOTIFICATION_CLEAN_TOGGLE_CLICK");
        }
    }

    /**
     * On connect, the binder is wrapped with Stub.asInterface and cleanerCallback is registered so
     * service events reach messageHandler, then the scan is requested; on disconnect the callback
     * is cleared by registering null. A RemoteException is swallowed, so a failed registration
     * simply leaves the screen without updates.
     */
    private void initServiceConnection() {
        serviceClass = MCCleanerService.class;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(@Nullable ComponentName name, @Nullable IBinder service) {
                // A null binder leaves cleanerService unset, so no callback is registered and no
                // scan starts.
                if (service == null) return;
                cleanerService = IMCCleanerService.Stub.asInterface(service);
                if (cleanerService != null) {
                    try {
                        cleanerService.registerCallback(cleanerCallback);
                        if (!scanStarted) {
                            cleanerService.startClean();
                        }
                    } catch (RemoteException e) { /*ignored*/}
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Returns early when no connection was ever made.
                if (cleanerService == null) return;
                try {
                    if (cleanerService != null) {
                        cleanerService.registerCallback(null);
                    }
                } catch (RemoteException e) { /*ignored*/}
                cleanerService = null;
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void bindViews() {
        topContainerView = findViewById(R.id.topContainer);
        cacheSizeText = (TextView) findViewById(R.id.totalCacheSizeTV);
        scanProgressBar = (ProgressBar) findViewById(R.id.scanningPB);
        scanningAppText = (TextView) findViewById(R.id.scanningAppTV);
        scanResultList = (RecyclerView) findViewById(R.id.scanResultRV);
        fanView = findViewById(R.id.fanIV);
        cleanButton = findViewById(R.id.cleanFAB);
        suffixText = (TextView) findViewById(R.id.tv_sufix);
    }

    private void setupRecyclerView() {
        resultAdapter = new AppListAdapter(false);
        layoutManager = new MCCustomLinearLayoutManager(this);
        scanResultList.setLayoutManager(layoutManager);
        scanResultList.setAdapter(resultAdapter);
        scanResultList.addItemDecoration(new DividerItemDecoration2(this));
    }

    /**
     * The work runs only after the 200 ms scale-out finishes: it stores the time under
     * key_latest_cleaned, calls cancelClean on the service if connected, then hides the button and
     * logs the click.
     */
    private void setupCleanButton() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationHelper.scaleOutWithListener(cleanButton, 200, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        CleanPrefs.getSharedPrefs().putLong("key_latest_cleaned", System.currentTimeMillis());
                        if (cleanerService != null) {
                            try {
                                cleanerService.cancelClean();
                            } catch (RemoteException e) {/*ignored*/}
                        }
                        cleanButton.setVisibility(View.GONE);
                        // Detaching the listener keeps a second tap on the hidden button from
                        // repeating the work.
                        cleanButton.setOnClickListener(null);
                        FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "CLICK_JUNK_FLOAT_BUTTON", null);

                    }
                });
            }
        });
    }

    /**
     * Loads the rotation and both attaches and starts it; stopSweeperAnimation undoes this by
     * clearing the animation and hiding the view.
     */
    private void startSweeperAnimation() {
        fanView.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.mc_rotate_sweeper);
        fanView.setAnimation(rotation);
        fanView.startAnimation(rotation);
    }

    private void stopSweeperAnimation() {
        fanView.setAnimation(null);
        fanView.setVisibility(View.GONE);
    }

    /**
     * Shrinks scanningContainer by 100 dp over 320 ms with a linear interpolator, starting from
     * its current layout height. For example, at density 3 a 600 px container ends at 300 px. The
     * start value comes from lp.height, so the container needs a fixed pixel height rather than
     * MATCH_PARENT or WRAP_CONTENT.
     */
    private void collapseScanningContainer() {
        final RelativeLayout scanningContainer = (RelativeLayout) findViewById(R.id.scanningContainer);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scanningContainer.getLayoutParams();
        ValueAnimator headerAnim = ValueAnimator.ofFloat(lp.height, lp.height - SystemUtils.dpToPx(this, 100));
        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame truncates the animated float to whole pixels and writes it back as
                // the container height.
                Float progress = (float) animation.getAnimatedValue();
                setViewHeight(scanningContainer, progress.intValue());
            }
        });
        headerAnim.addListener(new AnimatorListenerAdapter() {

            // The three category rows are hidden and the total text is resized when the collapse
            // begins, not when it ends, so the header already shows its compact layout while it
            // shrinks.
            @Override
            public void onAnimationStart(Animator animation) {

                super.onAnimationStart(animation);
                RelativeLayout cache_layout = (RelativeLayout) findViewById(R.id.cache_files_id);
                RelativeLayout residual_layout = (RelativeLayout) findViewById(R.id.residual_files_id);
                RelativeLayout adFiles_layout = (RelativeLayout) findViewById(R.id.ad_files_id);
                cache_layout.setVisibility(View.GONE);
                residual_layout.setVisibility(View.GONE);
                adFiles_layout.setVisibility(View.GONE);
                cacheSizeText.setTextSize(SystemUtils.spToPx(MCCleanerActivity.this, 17));

            }
        });
        headerAnim.setDuration(320).setInterpolator(new LinearInterpolator());
        headerAnim.start();
    }

    /**
     * Writing the height back through setLayoutParams is what makes the view lay out again;
     * changing the params object alone would not.
     */
    public void setViewHeight(View view, int containerHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = containerHeight;
        view.setLayoutParams(params);
    }

    @Override
    public void onScanStarted(Context context) {
        startSweeperAnimation();
    }

    /**
     * Blends both gradient colors by progress = position / size. Example: position 3 of 12 gives
     * 0.25, a quarter of the way from each start color to its end color, and the bar shows
     * 3*100/12 = 25. The percentage multiplies before dividing so that integer division does not
     * yield 0, and size must be nonzero because the integer division uses it.
     */
    @Override
    public void onScanProgress(Context context, int position, int size, MCAppsListItem app) {
        final float progress = position * 1.0f / size;

        final int startColorTop = ContextCompat.getColor(this, R.color.mc_scan_start_top);
        final int endColorTop = ContextCompat.getColor(this, R.color.mc_scan_end_top);
        final int topColor = SystemUtils.blendColors(progress, startColorTop, endColorTop);

        final int startColorBottom = ContextCompat.getColor(this, R.color.mc_scan_start_bottom);
        final int endColorBottom = ContextCompat.getColor(this, R.color.mc_scan_end_bottom);
        final int bottomColor = SystemUtils.blendColors(progress, startColorBottom, endColorBottom);

        // The status bar takes the top color so it runs on seamlessly from the gradient header.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {topColor, bottomColor});

        StatusBarHelper.setStatusBarColor(this, topColor);
        topContainerView.setBackgroundDrawable(gradient);

        // show already cleared size
        FormattedSize size2Show;
        try {
            size2Show = FormattedSize.fromBytes(cleanerService.getCleanedSize());
        } catch (RemoteException e) {
            size2Show = FormattedSize.fromBytes(new Random(System.currentTimeMillis()).nextInt());
        }
        cacheSizeText.setText(size2Show.value);
        suffixText.setText(size2Show.unit);

        // show scanning application package name
        if (app != null) {
            // The handler forwards only non-null MCAppsListItem objects, so the empty-name branch
            // is reached only by direct callers.
            scanningAppText.setText(getString(R.string.mc_scanning, app.getPackageName()));
        } else {
            scanningAppText.setText(getString(R.string.mc_scanning, ""));
        }

        // update progress
        scanProgressBar.setProgress(position * 100 / size);
    }

    /**
     * Hides all scanning views and collapses the header, fades in the clean button and wires its
     * click, shows the estimated clean size, fills the list, and schedules the RecyclerView's
     * layout animation.
     */
    @Override
    public void onScanFinished(Context context, List<MCAppsListItem> apps) {
        // hide scanning views
        collapseScanningContainer();
        stopSweeperAnimation();
        scanProgressBar.setVisibility(View.GONE);
        scanningAppText.setVisibility(View.GONE);
        // show clean button
        Animation a = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        cleanButton.setAnimation(a);
        a.start();
        cleanButton.setVisibility(View.VISIBLE);
        setupCleanButton();

        // Kept for initToolbar, which hands this string to the result page.
        lastSummary = FormattedSize.formatBytes(BoostStats.estimateCleanSize(getApplicationContext()));

        FormattedSize size2Show = FormattedSize.fromBytes(BoostStats.estimateCleanSize(getApplicationContext()));
        cacheSizeText.setText(size2Show.value);
        suffixText.setText(size2Show.unit);

        resultAdapter.setItems(apps);

        scanResultList.scheduleLayoutAnimation();
    }

    /**
     * Locks scrolling and slides in each visible row over 400 ms, with a delay of
     * 400*i/totalVisible. Example: rows 0 to 3 give totalVisible 4 and delays of 0, 100, 200 and
     * 300 ms. The first row's end listener then opens the result page; with no visible rows it
     * opens straight away.
     */
    @Override
    public void animateResultItems(Context context) {
        layoutManager.lockScroll();

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) {
            initToolbar();
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int totalVisible = lastVisible - firstVisible + 1;

        for (int i = firstVisible; i <= lastVisible; i++) {
            Animator animator;
            // Rows without a bound view holder get no animator and are skipped.
            RecyclerView.ViewHolder vh = scanResultList.findViewHolderForAdapterPosition(i);
            if (vh != null) {
                animator = AnimationHelper.slideIn(vh.itemView, 400, 400 * i / totalVisible);
                // Only the first row's animator carries the listener; every later row's animator
                // is queued in pendingAnimators to be ended from that listener.
                if (i == firstVisible) {
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ends the remaining row animations at once, jumping them to their
                            // final state before the page switch.
                            for (Animator anim : pendingAnimators) {
                                anim.end();
                            }
                            initToolbar();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                } else if (i > firstVisible) {
                    pendingAnimators.add(animator);
                }
            }
        }
    }

    @Override
    public void onCleanFinished(Context context, boolean success) {
    }

    @Override
    public void onSizeUpdated(long beforeBytes, long afterBytes) {
        // Shows only the difference afterBytes - beforeBytes, formatted as a single string.
        cacheSizeText.setText(FormattedSize.formatBytes(afterBytes - beforeBytes));
    }

    /**
     * Stores lastSummary in BoostStats for the next page before starting MCResultActivity through
     * startPage.
     */
    protected void initToolbar() {
        BoostStats.setPendingMessage(lastSummary);
        super.startPage(MCResultActivity.class);
    }

    /**
     * Service callbacks come in on binder threads, so none of these methods touch views; each
     * forwards its arguments as a Message to messageHandler, which runs on the thread that created
     * it.
     */
    private IMCCleanerServiceCallback.Stub cleanerCallback = new IMCCleanerServiceCallback.Stub() {
        @Override
        public void onStart() {
            messageHandler.sendEmptyMessage(MSG_SCAN_START);
        }

        @Override
        public void onAppCleaned(int currAppIdx, int totalApps, MCAppsListItem processingApp) {
            Message msg = messageHandler.obtainMessage(MSG_SCAN_PROGRESS, currAppIdx, totalApps, processingApp);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onAppsLoaded(List<MCAppsListItem> apps) {
            // Drops queued progress messages so a stale progress update cannot repaint the header
            // after the result list has been shown.
            messageHandler.removeMessages(MSG_SCAN_PROGRESS);
            Message msg = messageHandler.obtainMessage(MSG_SCAN_RESULT, 0, 0, apps);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
            messageHandler.sendEmptyMessage(MSG_SCAN_END);
        }

        @Override
        public void onSizeUpdate(long sizeFrom, long sizeTo) {
            // Message only has int argument slots, so both sizes are cast to int; only values
            // within int range pass through unchanged.
            Message msg = messageHandler.obtainMessage(
                    MSG_SIZE_UPDATE, (int) sizeFrom, (int) sizeTo
            );
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onResult(boolean cleaned) {
            // Drops queued size updates so none of them is handled after the clean result.
            messageHandler.removeMessages(MSG_SIZE_UPDATE);
            Message msg = messageHandler.obtainMessage(MSG_CLEAN_DONE, cleaned ? 1 : 0, 0);
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is being built, so it uses that
     * thread's looper. It dispatches each message code to the matching listener method on this
     * activity, and messages whose object is missing or of the wrong type are dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = MCCleanerActivity.this;
            MCCleanerService.CleanerListener listener = MCCleanerActivity.this;
            switch (msg.what) {
                case MSG_SCAN_START:
                    listener.onScanStarted(context);
                    break;
                case MSG_SCAN_PROGRESS:
                    int curr = msg.arg1;
                    int total = msg.arg2;
                    Object obj = msg.obj;
                    if (obj == null || !(obj instanceof MCAppsListItem)) {
                        break;
                    }
                    listener.onScanProgress(context, curr, total, (MCAppsListItem) obj);
                    break;
                case MSG_SCAN_RESULT:
                    obj = msg.obj;
                    if (obj == null || !(obj instanceof List)) {
                        break;
                    }
                    // The instanceof check covers only List, so the element type is assumed to be
                    // MCAppsListItem.
                    listener.onScanFinished(context, (List<MCAppsListItem>) obj);
                    break;
                case MSG_SCAN_END:
                    listener.animateResultItems(context);
                    break;
                case MSG_SIZE_UPDATE:
                    listener.onSizeUpdated(msg.arg1, msg.arg2);
                    break;
                case MSG_CLEAN_DONE:
                    listener.onCleanFinished(context, msg.arg1 == 1);
                    break;
            }
        }
    };

    /**
     * Removes a still-pending bind task from the worker handler, asks a connected service to reset
     * (ignoring a RemoteException), and records key_latest_scanned before the base class tears
     * down.
     */
    @Override
    protected void onDestroy() {
        AppRuntime.getWorkerHandler().removeCallbacks(bindServiceTask);
        if (cleanerService != null) {
            try {
                cleanerService.reset();
            } catch (RemoteException e) {
            }
        }
        CleanPrefs.getSharedPrefs().putLong("key_latest_scanned", System.currentTimeMillis());
        super.onDestroy();
    }
}
