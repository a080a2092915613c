/*
 * Shows a cooling screen: a scan bar sweeps over a thermometer beside the current battery
 * temperature, and then the screen switches to a list of apps and a pulsing cooler button. The
 * list appears once the bound MCBoostService has reported its app list and at least five seconds
 * have passed. Service callbacks arrive on binder threads through boostCallback, which packs each
 * one into a message for messageHandler, so the BoostCallback methods run on the main thread.
 * onScanFinished sorts and filters the apps into appsList, and tapping the cooler sends that list
 * back to the service. When onScanStarted later runs, it slides the visible rows away and opens
 * the result page as the first row finishes.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.AppListAdapter;
import com.ixvonix.lib.AppUtils;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.CleanPrefs;
import com.ixvonix.lib.DividerItemDecoration2;
import com.ixvonix.lib.FirebaseEventLogger;
import com.ixvonix.lib.StatusBarHelper;
import com.ixvonix.lib.SystemUtils;
import com.ixvonix.lib.UsageAccessActivity;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCBoostService;
import com.obtetix.lib.mc.services.IMCBoostServiceCallback;
import com.obtetix.lib.mc.services.MCBoostService;
import com.obtetix.lib.mc.views.MCCustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Implements BoostCallback so messageHandler can dispatch service events straight to this
 * activity's own methods.
 */
@BaseActivity.PageName(value = "page_cooler")
public class MCCoolerActivity extends UsageAccessActivity implements MCBoostService.BoostCallback {
    private View topContainer, thermometerView, cpuScanView;
    private View cupTemperatureContainer;
    private TextView cupTemperatureText;
    private TextView cpuStateText;
    private View cpuHintText;
    private RecyclerView appsRecyclerView;
    private View coolerView;
    private AppListAdapter appsAdapter;
    private MCCustomLinearLayoutManager layoutManager;
    /**
     * Target size for filterAppsList: installed user apps are appended only while fewer than seven
     * apps were kept from the scan, and appending stops at seven.
     */
    private final int maxAppCount = 7;
    /**
     * Random factor drawn once in onCreate; openResultActivity stores it with
     * BoostStats.setCachedRatio, and the result page reads it back as the temperature it shows.
     */
    private float scanSeed;
    /**
     * Null until onScanFinished runs, and null again if filterAppsList fails; the five-second
     * runnable checks it before showing the list.
     */
    private List<MCAppsListItem> appsList;
    /**
     * Set by the five-second runnable; onScanFinished shows the list straight away only when this
     * is already true.
     */
    private boolean delayElapsed;
    /**
     * Slide animators of the visible rows after the first, ended together when the first row's
     * slide finishes so every row settles before the result page opens.
     */
    private final List<Animator> runningAnimators = new ArrayList<Animator>();
    /**
     * Set on the first service connection so setBoostEnabled is sent once even if the connection
     * is established again.
     */
    private boolean callbackRegistered = false;
    private Handler uiHandler = new Handler();
    /**
     * Starts false and is the value sent with setBoostEnabled on the first connection.
     */
    private boolean forceScan = false;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every use checks it for null
     * first.
     */
    private IMCBoostService boostService;


    public static Intent createIntent(@NonNull Context context) {
        return new BaseActivity.IntentBuilder(MCCoolerActivity.class)
                .build(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mc_white)));

        setContentView(R.layout.mc_activity_cooler);

        // Only fills the inherited serviceClass and serviceConnection fields and checks nothing;
        // it has to come before any binding, since onUsageAccessGranted binds with
        // serviceConnection.
        hasUsageAccess();

        findViews();

        // The adapter must exist before showAppsList hands it the apps.
        setupRecyclerView();

        // View heights are zero until the first layout pass, and startCpuScanAnimation computes
        // its travel from them, so it waits for layout and removes the listener to start only
        // once.
        cpuScanView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cpuScanView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                startCpuScanAnimation();
            }
        });

        scanSeed = BoostStats.randomScoreFactor(new Random());

        // Above 30 degrees the state reads overheated, otherwise a bit hot; 31.5 shows overheated
        // and exactly 30 shows a bit hot.
        float temperature = BoostStats.getBatteryTemperature(getApplicationContext());
        if (temperature > 30) {
            cpuStateText.setText(R.string.mc_cpu_overheated);
        }else {
            cpuStateText.setText(R.string.mc_cpu_a_bit_hot);
        }
        // Unit preference 0 means Celsius; any other stored value converts the same reading to
        // Fahrenheit.
        if (CleanPrefs.getSharedPrefs().getInt("key_user_selected_temperature_unit", 0) == 0){
            cupTemperatureText.setText(getString(R.string.mc_cooled_result_centigrade, temperature));
        }else {
            cupTemperatureText.setText(getString(R.string.mc_cooled_result_fahrenheit, SystemUtils.celsiusToFahrenheit(temperature)));
        }

        // SDK_INT above M means Android 7.0 or newer; earlier versions skip the usage-access
        // request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            requestUsageAccess();
        }
        bindServiceDelayed();
        // Holds the list back for at least five seconds so the scan animation is seen; if a
        // non-empty list has already arrived it is shown here, otherwise onScanFinished shows it
        // when it arrives.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                if (appsList != null && appsList.size() > 0){
                   showAppsList();
                }
            }
        };
        uiHandler.postDelayed(r, 5000L);
    }

    /**
     * On connect it wraps the binder, registers boostCallback and, on the first connection only,
     * sends setBoostEnabled; on disconnect it passes a null callback and drops the reference.
     */
    private void hasUsageAccess() {
        serviceClass = MCBoostService.class;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                boostService = IMCBoostService.Stub.asInterface(service);
                if (boostService != null) {
                    try {
                        // A RemoteException here or below is swallowed, so a failing service
                        // leaves the screen without updates rather than crashing it.
                        boostService.registerCallback(boostCallback);
                    } catch (RemoteException e) {
                    }
                    if (callbackRegistered == false) {
                        try {
                            boostService.setBoostEnabled(forceScan);
                        } catch (RemoteException e) {
                        }
                        callbackRegistered = true;
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (boostService != null) {
                    try {
                        boostService.registerCallback((IMCBoostServiceCallback) null);
                    } catch (RemoteException e) {
                    }
                    boostService = null;
                }
            }
        };
    }

    private void findViews() {
        topContainer = findViewById(R.id.topContainer);
        thermometerView = findViewById(R.id.thermometerIV);
        cpuScanView = findViewById(R.id.cpuScanIV);
        cupTemperatureContainer = findViewById(R.id.cupTemperatureContainer);
        cupTemperatureText = (TextView) findViewById(R.id.cupTemperatureTV);
        cpuStateText = (TextView) findViewById(R.id.cpuStateTV);
        cpuHintText = (TextView) (findViewById(R.id.cpuHintTV));
        appsRecyclerView = (RecyclerView) findViewById(R.id.appsRV);
        coolerView = findViewById(R.id.coolerIV);

    }


    /**
     * Wires the adapter, the custom layout manager whose lockScroll onScanStarted relies on, and
     * the row dividers.
     */
    private void setupRecyclerView() {
        appsAdapter = new AppListAdapter(false);
        appsAdapter.setHideSize(true);
        layoutManager = new MCCustomLinearLayoutManager(this);
        appsRecyclerView.setLayoutManager(layoutManager);
        appsRecyclerView.setAdapter(appsAdapter);
        appsRecyclerView.addItemDecoration(new DividerItemDecoration2(this));

    }

    /**
     * Armed only from showAppsList, so the button works only once the list is visible. A tap
     * records the time under key_latest_cooled, sends appsList to the service, then hides the
     * button and removes its listener so the list is sent only once.
     */
    private void setupCoolerButton() {
        coolerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanPrefs.getSharedPrefs().putLong("key_latest_cooled", System.currentTimeMillis());
                if (boostService != null) {
                    try {
                        boostService.updateAppsList(appsList);
                    } catch (RemoteException e) {
                    }
                }
                coolerView.setVisibility(View.GONE);
                coolerView.setOnClickListener(null);
                FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "CLICK_JUNK_FLOAT_BUTTON", null);
            }
        });
        AnimationHelper.pulse(coolerView, true);
    }

    /**
     * Moves the scan bar from half its own height above its laid-out spot to above the thermometer
     * and back, forever, one second each way. With a 400 px thermometer and a 100 px bar, startY
     * is -50 and endY is -(400 + 120) = -520. It is not kept in runningAnimators, so onScanStarted
     * leaves it running.
     */
    private void startCpuScanAnimation() {
        final float startY = -cpuScanView.getHeight() * 0.5f;
        final float endY = -(thermometerView.getHeight() + cpuScanView.getHeight() * 1.2f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(cpuScanView, View.TRANSLATION_Y, startY, endY);
        animator.setDuration(1000);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onUsageAccessGranted() {
        super.onUsageAccessGranted();
        if (boostService != null) {
            Intent intent = new Intent(this, MCBoostService.class);
            // Binding through the application context keeps the connection from being tied to this
            // activity's lifecycle.
            getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Scrolling is locked so the visible positions stay fixed while each visible row slides for
     * 400 ms after a delay that grows with its position. With rows 0 to 3 visible, totalCount is 4
     * and the delays are 0, 100, 200 and 300 ms; positions are absolute, so rows 2 to 5 get 200,
     * 300, 400 and 500 ms.
     */
    @Override
    public void onScanStarted(Context context) {
        layoutManager.lockScroll();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalCount = lastVisibleItem - firstVisibleItem + 1;
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            RecyclerView.ViewHolder viewHolder = appsRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                // 400 * i is multiplied before dividing, so delays are truncated to whole
                // milliseconds.
                Animator animator = AnimationHelper.slideIn(viewHolder.itemView, 400, 400 * i / totalCount);
                // The first visible row has the shortest delay and the same 400 ms duration, so
                // its slide ends first; its end listener ends the other slides, which jumps them
                // to their final state, and then opens the result page.
                if (i == firstVisibleItem) {
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for (Animator animator : runningAnimators) {
                                animator.end();
                            }
                            openResultActivity();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                } else if (i > firstVisibleItem) {
                    runningAnimators.add(animator);
                }
            }

        }
    }

    /**
     * Message codes shared by boostCallback, which posts them from binder threads, and
     * messageHandler, which dispatches them on the main thread.
     */
    private static final int MSG_SCAN_START = 100;
    private static final int MSG_APP_SCANNED = 101;
    private static final int MSG_APPS_LOADED = 102;
    private static final int MSG_SCAN_FINISHED = 103;
    private static final int MSG_PROGRESS = 104;
    private static final int MSG_SIZE_FREED = 105;

    // Moves service callbacks from the binder thread to the main thread
    private Handler messageHandler = new Handler() {
        // Bound to the looper of the thread that constructs the activity, which is the main
        // thread; each case unpacks arg1, arg2 and obj as boostCallback packed them.
        @Override
        public void handleMessage(Message msg) {
            Context context = MCCoolerActivity.this;
            MCBoostService.BoostCallback l = MCCoolerActivity.this;
            switch (msg.what) {
                case MSG_SCAN_FINISHED:
                    l.onScanStarted(context);
                    break;
                case MSG_APP_SCANNED:
                    // instanceof already rejects null, so malformed payloads are dropped instead
                    // of failing the cast.
                    if (msg.obj != null && msg.obj instanceof MCAppsListItem) {
                        l.onScanProgress(context, msg.arg1, msg.arg2, (MCAppsListItem) msg.obj);
                    }
                    break;

                case MSG_APPS_LOADED:
                    if (msg.obj != null && msg.obj instanceof List) {
                        l.onScanFinished(context, (List<MCAppsListItem>) msg.obj);
                    }
                    break;
                case MSG_PROGRESS:
                    l.onKillProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_SCAN_START:
                    l.onScanStarted(context);
                    break;
                case MSG_SIZE_FREED:
                    // Unboxes the Long that onLevelChanged packed into obj.
                    l.onKillFinished(context, (Long) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the service's callbacks on binder threads and never touches views; each method only
     * posts a message so the work runs in messageHandler.
     */
    private IMCBoostServiceCallback.Stub boostCallback = new IMCBoostServiceCallback.Stub() {

        @Override
        public void onStarted() {
            messageHandler.sendEmptyMessage(MSG_SCAN_START);
        }

        @Override
        public void onItemChanged(int i, int total, MCAppsListItem proc) {

            Message message = messageHandler.obtainMessage(
                    MSG_APP_SCANNED, i, total, proc);
            messageHandler.sendMessage(message);
        }

        @Override
        public void onAppsUpdated(List<MCAppsListItem> procs) {
            // Pending per-item progress messages are removed first so the full list is not
            // preceded by queued progress repaints.
            messageHandler.removeMessages(MSG_APP_SCANNED);
            Message message = messageHandler.obtainMessage(
                    MSG_APPS_LOADED, 0, 0, procs);
            messageHandler.sendMessage(message);
        }

        @Override
        public void onStopped() {
            messageHandler.sendEmptyMessage(MSG_SCAN_FINISHED);
        }

        @Override
        public void onUsageUpdated(long freed, long total) {
            Message message = messageHandler.obtainMessage(
                    MSG_PROGRESS, (int) freed, (int) total);
            messageHandler.sendMessage(message);
        }

        @Override
        public void onLevelChanged(long used) {
            // Queued progress messages are dropped because this final value supersedes them; the
            // Long rides in obj because the args hold only ints.
            messageHandler.removeMessages(MSG_PROGRESS);
            Message message = messageHandler.obtainMessage(
                    MSG_SIZE_FREED, 0, 0, new Long(used));
            messageHandler.sendMessage(message);
        }
    };

    /**
     * The kill callbacks do nothing here, so progress and freed-size messages reach them without
     * effect.
     */
    @Override
    public void onKillStarted(Context context) {

    }

    @Override
    public void onKillProgress(long progress, long total) {

    }

    @Override
    public void onKillFinished(Context context, long cleanedBytes) {

    }

    /**
     * Blends the header gradient from the start colours to the end colours as the scan advances;
     * item 3 of 12 gives a rate of 0.25. Float division means a total of 0 yields Infinity or NaN
     * instead of throwing. The status bar takes the top colour to match the gradient.
     */
    @Override
    public void onScanProgress(Context context, int progress, int total, MCAppsListItem app) {
        float rate = progress * 1.0f / total;

        int colorStart = SystemUtils.blendColors(rate, ContextCompat.getColor(this, R.color.mc_scan_start_top), ContextCompat.getColor(this, R.color.mc_scan_end_top));
        int colorEnd = SystemUtils.blendColors(rate, ContextCompat.getColor(this, R.color.mc_scan_start_bottom), ContextCompat.getColor(this, R.color.mc_scan_end_bottom));

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorStart, colorEnd });
        StatusBarHelper.setStatusBarColor(this, colorStart);
        topContainer.setBackgroundDrawable(gradientDrawable);
    }

    @Override
    public void onScanFinished(Context context, List<MCAppsListItem> apps) {
        //Sort apps size descending.
        Collections.sort(apps, new Comparator<MCAppsListItem>() {
            @Override
            public int compare(MCAppsListItem lhs, MCAppsListItem rhs) {
                // Null entries compare as equal to everything rather than throwing on
                // getCacheSize.
                if (lhs == null || rhs == null) {
                    return 0;
                }
                // Returning -1 when lhs is larger puts it first, so 30 MB sorts ahead of 10 MB.
                if (rhs.getCacheSize() < lhs.getCacheSize()) {
                    return -1;
                } else if (rhs.getCacheSize() == lhs.getCacheSize()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // The sorted list is reduced and topped up before it is kept, and it is displayed only
        // once delayElapsed is set.
        appsList = filterAppsList(apps);
        if (delayElapsed) {
            showAppsList();
        }
    }

    /**
     * Swaps the scanning header for the result views and fills the adapter;
     * scheduleLayoutAnimation replays the list's layout animation for the new rows.
     */
    private void showAppsList() {
        topContainer.setVisibility(View.GONE);
        cupTemperatureContainer.setVisibility(View.VISIBLE);
        cpuHintText.setVisibility(View.VISIBLE);
        appsRecyclerView.setVisibility(View.VISIBLE);
        coolerView.setVisibility(View.VISIBLE);
        setupCoolerButton();
        appsAdapter.setItems(appsList);
        appsRecyclerView.scheduleLayoutAnimation();
    }

    // Keeps non-system apps and tops the list up with installed user apps
    private List<MCAppsListItem> filterAppsList(List<MCAppsListItem> oldList) {
        List<MCAppsListItem> newList = new ArrayList<MCAppsListItem>();
        for (MCAppsListItem process : oldList) {
            if (!TextUtils.isEmpty(process.getName()) && !process.getName().equals(getPackageName())
                    && !AppUtils.isSystemApp(this, process.getName())) {
                // Inserting at index 0 reverses the incoming order, so after the descending sort
                // the kept apps run smallest cache first: sizes 30, 20, 10 end up as 10, 20, 30.
                newList.add(0, process);
                Log.d("memory","size"+process.getCacheSize());
            }
        }
        // The top-up runs only when fewer than maxAppCount apps were kept; with 3 kept, installed
        // user apps are appended until 7 are present or the installed list runs out.
        if (newList.size() < maxAppCount) {
            List<MCAppsListItem> list = null;
            try {
                list = AppUtils.getInstalledUserApps(this);
                if (list != null && list.size() > 0) {
                    for (MCAppsListItem process : list) {
                        boolean repeatFlag = false;
                        for (MCAppsListItem oldProcess : newList) {
                            // Apps with an empty name never count as duplicates, so they are
                            // always appended.
                            if (!TextUtils.isEmpty(process.getName())
                                    && process.getName().equals(oldProcess.getName())) {
                                repeatFlag = true;
                                break;
                            }
                        }
                        if (!repeatFlag) {
                            newList.add(process);
                        }
                        if (newList.size() >= maxAppCount) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading installed apps returns null, which also discards the
                // apps kept from the scan.
                newList = null;
            }
        }
        return newList;
    }

    /**
     * Hands scanSeed to the result page through BoostStats before starting it, because the result
     * page reads the value in initRandom.
     */
    private void openResultActivity() {
        BoostStats.setCachedRatio(scanSeed);
        super.startPage(MCCoolerResultActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending five-second runnable so showAppsList cannot run after the activity is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
