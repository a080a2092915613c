/*
 * Binds to MCBatteryService, shows its app scan, lists the apps it reports, and on a button press
 * sends that list back to the service, then slides the rows away and opens
 * MCBatteryResultActivity. Service callbacks come in through an AIDL stub and may arrive off the
 * main thread, so each one only posts a Message to handler2, which replays it on the main thread
 * through the BatteryListener methods this class implements. The expected order is onScanStarted,
 * onScanProgress per app, onScanFinished (which stores appList), the FAB click that calls
 * updateAppsList, onKillStarted, then onKillFinished. On API levels above 23 binding waits for
 * usage access, which is requested through the settings screen and rechecked in onActivityResult.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonix.lib.AnimationHelper;
import com.ixvonix.lib.AppListAdapter;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.CleanPrefs;
import com.ixvonix.lib.DividerItemDecoration2;
import com.ixvonix.lib.FirebaseEventLogger;
import com.ixvonix.lib.GuideWindowLauncher;
import com.ixvonix.lib.StatusBarHelper;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCBatteryService;
import com.obtetix.lib.mc.services.IMCBatteryServiceCallback;
import com.obtetix.lib.mc.services.MCBatteryService;
import com.obtetix.lib.mc.views.MCCustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

@BaseActivity.PageName(value = "page_battery")
public class MCBatteryActivity extends BaseActivity implements MCBatteryService.BatteryListener {
    /**
     * Codes that map service callbacks to listener calls; the names do not match the calls one to
     * one: MSG_SCAN_FINISHED runs onKillStarted and MSG_CLEAN_FINISHED runs onKillFinished.
     */
    private static final int MSG_SCAN_STARTED = 100;
    private static final int MSG_APP_SCANNED = 101;
    private static final int MSG_APPS_LOADED = 102;
    private static final int MSG_SCAN_FINISHED = 103;
    private static final int MSG_CLEAN_PROGRESS = 104;
    private static final int MSG_CLEAN_FINISHED = 105;

    /**
     * Makes refresh run at most once per activity instance, even if onServiceConnected fires again
     * after a reconnect or a second bindService from onActivityResult.
     */
    private boolean scanRequested = false;

    private static final String TAG = "MCBatteryActivity";
    /**
     * Null until onScanFinished; the FAB click passes it to updateAppsList, and
     * updateRemainingTime iterates it.
     */
    private List<MCAppsListItem> appList;
    private View topContainer, scanningAppContainer, fabButton;
    private ImageView fanView, scanningAppIcon, batteryOutline;
    private View batteryLevelView;
    private TextView batteryLevelText;
    private AppListAdapter adapter;
    private MCCustomLinearLayoutManager layoutManager;
    private TextView scanningAppLabel, infoText, hourLabel, minuteLabel, hourValue, minuteValue;
    private RecyclerView resultRecyclerView;
    private static final int REQUEST_CODE_USAGE_ACCESS = 1101;
    /**
     * Null before connection and after disconnect; the FAB click only proceeds when it is set.
     */
    private IMCBatteryService batteryService;

    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread that
     * constructs the activity, the main thread, and every listener call below runs there.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            BaseActivity activity = MCBatteryActivity.this;
            MCBatteryService.BatteryListener listener = MCBatteryActivity.this;
            switch (msg.what) {
                case MSG_SCAN_STARTED: {
                    listener.onScanStarted(activity);
                    break;
                }
                case MSG_APP_SCANNED: {
                    final int progress = msg.arg1;
                    final int max = msg.arg2;
                    Object obj = msg.obj;
                    // The instanceof test already rejects null; a message whose obj is not an
                    // MCAppsListItem is dropped.
                    if (obj != null && obj instanceof MCAppsListItem) {
                        final MCAppsListItem appItem = (MCAppsListItem) obj;
                        listener.onScanProgress(activity, progress, max, appItem);
                    }
                    break;
                }
                case MSG_APPS_LOADED: {
                    Object obj = msg.obj;
                    // Unchecked cast: the elements are assumed to be MCAppsListItem, as the
                    // service callback declares.
                    if (obj != null && obj instanceof List) {
                        final List<MCAppsListItem> fullList = (List<MCAppsListItem>) obj;
                        listener.onScanFinished(activity, fullList);
                    }
                    break;
                }
                case MSG_SCAN_FINISHED: {
                    listener.onKillStarted(activity);
                    break;
                }
                case MSG_CLEAN_PROGRESS: {
                    listener.onKillProgress(msg.arg1, msg.arg2);
                    break;
                }
                case MSG_CLEAN_FINISHED: {
                    listener.onKillFinished(activity, msg.arg1);
                    break;
                }
            }
        }
    };

    /**
     * Holds row slide animators so onKillFinished can cancel the halfway slides from onKillStarted
     * and later force the trailing full slides to finish.
     */
    private final List<Animator> pendingAnimators = new ArrayList<>();

    /**
     * Same as the two-argument form with no follow-up intent.
     */
    public static Intent createIntent(@NonNull Context context) {
        return createIntent(context, null);
    }

    /**
     * The optional intent is handed to IntentBuilder.setNextIntent; null is passed through
     * unchanged.
     */
    public static Intent createIntent(@NonNull Context context, @Nullable Intent intent) {
        return new IntentBuilder(MCBatteryActivity.class)
                .setNextIntent(intent)
                .build(context);
    }

    /**
     * Each method only turns its arguments into a handler message, so no view is touched from the
     * calling thread.
     */
    private IMCBatteryServiceCallback.Stub serviceCallback = new IMCBatteryServiceCallback.Stub() {

        @Override
        public void onStarted() {
            handler2.sendEmptyMessage(MSG_SCAN_STARTED);
        }

        @Override
        public void onItemChanged(int current, int max, MCAppsListItem item) {
            final Message msg = handler2.obtainMessage(MSG_APP_SCANNED, current, max, item);
            handler2.sendMessage(msg);
        }

        @Override
        public void onAppsUpdated(List<MCAppsListItem> mcMemoryTypeIntegerMap) {
            // Drops per-app progress still queued, so no stale scanning update runs after the full
            // list has collapsed the scanning area.
            handler2.removeMessages(MSG_APP_SCANNED);
            final Message msg = handler2.obtainMessage(MSG_APPS_LOADED, 0, 0, mcMemoryTypeIntegerMap);
            handler2.sendMessage(msg);

        }

        @Override
        public void onStopped() {
            handler2.sendEmptyMessage(MSG_SCAN_FINISHED);
        }

        @Override
        public void onUsageUpdated(long done, long total) {
            // Message args are ints, so done and total are narrowed with a plain cast; values
            // above Integer.MAX_VALUE wrap.
            final Message msg = handler2.obtainMessage(MSG_CLEAN_PROGRESS, (int) done, (int) total);
            handler2.sendMessage(msg);
        }

        @Override
        public void onLevelChanged(int level) {
            // Queued progress messages are removed so none is handled after the finish message.
            handler2.removeMessages(MSG_CLEAN_PROGRESS);
            final Message msg = handler2.obtainMessage(MSG_CLEAN_FINISHED, level, 0, null);
            handler2.sendMessage(msg);
        }
    };


    private ServiceConnection serviceConnection2 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // asInterface gives either the local object or a proxy for the binder.
            batteryService = IMCBatteryService.Stub.asInterface(service);
            if (batteryService != null) {
                try {
                    // A RemoteException here leaves the callback unregistered, and no scan events
                    // will reach handler2.
                    batteryService.registerCallback(serviceCallback);
                } catch (RemoteException e) {
                    // fall through
                }
                // Only the first successful connection starts a scan and shows the analyzing text.
                if (!scanRequested) {
                    scanRequested = true;
                    try {
                        batteryService.refresh();
                    } catch (RemoteException e) {
                        // fall through
                    }
                    // infoText is already set here: the connection callback is delivered on the
                    // main thread, so it cannot run before onCreate has finished initToolbar.
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.mc_battery_analyzing);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clears the stored reference afterwards so the FAB ignores clicks until the service
            // connects again.
            try {
                batteryService.registerCallback(null);
            } catch (RemoteException e) {
                // fall through
            }
            batteryService = null;
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mc_white)));
        setContentView(R.layout.mc_activity_battery);
        // Binding happens before the views are looked up; this is fine because the connection
        // result is only delivered after onCreate returns.
        bindBatteryService();
        initToolbar();
        setupRecyclerView();
        setupFabClick();
        handleNotificationIntent();
    }

    void initToolbar() {
        topContainer = (RelativeLayout) findViewById(R.id.topContainer);
        fanView = (ImageView) findViewById(R.id.iv_fan_battery);
        infoText = (TextView) findViewById(R.id.tv_info_text);
        fabButton = (ImageView) findViewById(R.id.batteryFAB);
        resultRecyclerView = (RecyclerView) findViewById(R.id.scanBoostResultRV);
        scanningAppContainer = (LinearLayout) findViewById(R.id.scanningAppContainer);
        scanningAppIcon = (ImageView) findViewById(R.id.scanningAppIV);
        scanningAppLabel = (TextView) findViewById(R.id.scanningAppTV);
        hourLabel = (TextView) findViewById(R.id.tv_hour_text);
        minuteLabel = (TextView) findViewById(R.id.tv_minute_text);
        hourValue = (TextView) findViewById(R.id.tv_hour_value);
        minuteValue = (TextView) findViewById(R.id.tv_minute_value);
        batteryOutline = (ImageView) findViewById(R.id.iv_battery_outline);
        batteryLevelView = (ImageView) findViewById(R.id.iv_battery_level);
        batteryLevelText = (TextView) findViewById(R.id.tv_battery_level);
        // If the font asset fails to load, the exception is swallowed and every view keeps its
        // default typeface.
        try {
            Typeface mTypefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
            infoText.setTypeface(mTypefaceMedium);
            hourLabel.setTypeface(mTypefaceMedium);
            minuteLabel.setTypeface(mTypefaceMedium);
            hourValue.setTypeface(mTypefaceMedium);
            minuteValue.setTypeface(mTypefaceMedium);
            batteryLevelText.setTypeface(mTypefaceMedium);
        } catch (Exception e) {
        }
    }

    void setupRecyclerView() {
        // The list hides sizes and lets the user select items; the custom layout manager is kept
        // so scrolling can be locked during the row animations.
        adapter = new AppListAdapter(false);
        adapter.setHideSize(true);
        adapter.setSelectable(true);
        layoutManager = new MCCustomLinearLayoutManager(this);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.setAdapter(adapter);
        resultRecyclerView.addItemDecoration(new DividerItemDecoration2(this));
    }

    private void setupFabClick() {
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 24 and above without usage access, the click opens the usage-access
                // settings and a guide overlay instead of cleaning; onActivityResult then binds
                // and shows the FAB again.
                if (Build.VERSION.SDK_INT > 23 && !hasUsageStatsPermission()) {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_USAGE_ACCESS);
                    GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
                } else if (batteryService != null) {
                    // Work runs only after the 200 ms scale-out ends, so the button is gone before
                    // the service starts killing.
                    AnimationHelper.scaleOutWithListener(fabButton, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Stores the current time in milliseconds under this key as the latest
                            // optimisation time.
                            CleanPrefs.getSharedPrefs().putLong("key_latest_battery_optimized", System.currentTimeMillis());
                            try {
                                // appList is the list from onScanFinished; a RemoteException is
                                // ignored and no kill callbacks follow.
                                batteryService.updateAppsList(appList);
                            } catch (RemoteException e) {
                                // fall through
                            }
                            // Removing the listener and hiding the button stops a second click
                            // from sending the list again.
                            fabButton.setOnClickListener(null);
                            fabButton.setVisibility(View.GONE);
                            FirebaseEventLogger.logContentEvent("CATEGORY_CLICK",
                                    "CLICK_BATTERY_FLOAT_BUTTON", null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs an analytics event when the launch intent carries one of two notification names; a
     * missing extra yields null, which matches neither.
     */
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        String notificationName = intent.getStringExtra("NOTIFICATION_NAME");
        if ("NOTIFICATION_BOOST_CLICK".equals(notificationName)){
            FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "boost", "NOTIFICATION_BOOST_CLICK");
        }
        if ("NOTIFICATION_MEMORY_CLICK".equals(notificationName)){
            FirebaseEventLogger.logContentEvent("CATEGORY_CLICK", "boost", "NOTIFICATION_MEMORY_CLICK");
        }
    }

    @Override
    public void onScanStarted(final Context context) {
        startSweeperAnimation();
        Log.d(TAG, "onBatteryScanStarted");
    }

    @Override
    public void onScanProgress(final Context context, int current, int max, final MCAppsListItem appItem) {
        // Fraction of the scan done, for example 3 of 12 gives 0.25; float division means a max of
        // 0 gives infinity or NaN rather than an exception.
        final float progress = current * 1.0f / max;

        int startColorTop = ContextCompat.getColor(this, R.color.mc_green_gradient_top);
        int endColorTop = ContextCompat.getColor(this, R.color.mc_green_gradient_top);
        int startColorBottom = ContextCompat.getColor(this, R.color.mc_green_gradient_bottom);
        int endColorBottom = ContextCompat.getColor(this, R.color.mc_green_gradient_bottom);
        int blendedColorTop = SystemUtils.blendColors(progress, startColorTop, endColorTop);
        int blendedColorBottom = SystemUtils.blendColors(progress, startColorBottom, endColorBottom);
        // Vertical gradient from the blended top colour to the bottom colour; the status bar takes
        // the top colour so the two join seamlessly.
        final GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{blendedColorTop, blendedColorBottom});
        StatusBarHelper.setStatusBarColor(this, blendedColorTop);
        topContainer.setBackgroundDrawable(grad);
        if (appItem != null) {
            scanningAppIcon.setImageDrawable(appItem.getIcon());
            // The label shows the package name, not an app title.
            scanningAppLabel.setText(appItem.getPackageName());
        }
    }

    @Override
    public void onScanFinished(final Context context, final List<MCAppsListItem> appList) {
        // Kept for the FAB click and updateRemainingTime; the scanning area collapses before the
        // adapter is filled and the layout animation runs.
        this.appList = appList;
        collapseScanningContainer();
        adapter.setItems(appList);
        resultRecyclerView.scheduleLayoutAnimation();
        updateBatteryLevel();
        updateRemainingTime();
    }

    private void updateBatteryLevel() {
        // The level is used as a fraction: at 0.6 with a full height of 200 px, the fill and its
        // text both get 120 px and the text shows 60.
        float percentage = BoostStats.getBatteryLevel(getApplicationContext());
        RelativeLayout.LayoutParams batteryLevelLayoutParams = ((RelativeLayout.LayoutParams) batteryLevelView.getLayoutParams());
        batteryLevelLayoutParams.height = (int) (getResources().getDimension(R.dimen.mc_battery_full_height) * percentage);
        batteryLevelView.requestLayout();
        batteryOutline.setVisibility(View.VISIBLE);
        batteryLevelView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams batteryLevelTextLayoutParams = ((RelativeLayout.LayoutParams) batteryLevelText.getLayoutParams());
        // The text gets the same height as the fill so its label sits over the filled part.
        batteryLevelTextLayoutParams.height = batteryLevelLayoutParams.height;
        batteryLevelText.requestLayout();
        batteryLevelText.setText(getString(R.string.mc_percentage_text, (int) (percentage * 100)));
        batteryLevelText.setVisibility(View.VISIBLE);
    }

    private void updateRemainingTime() {
        // The first call reveals the time fields and battery-life label and hides the info text;
        // later calls only update the numbers.
        if (hourLabel.getVisibility() != View.VISIBLE) {
            hourLabel.setVisibility(View.VISIBLE);
            minuteLabel.setVisibility(View.VISIBLE);
            hourValue.setVisibility(View.VISIBLE);
            minuteValue.setVisibility(View.VISIBLE);
            TextView timeTextView = (TextView) findViewById(R.id.tv_battery_life);
            timeTextView.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }

        // Sums getCacheSize over all items except one whose package name is exactly "System
        // process".
        long totalMemorySize = 0;
        for (MCAppsListItem item : appList) {
            if (!"System process".equals(item.getPackageName())) {
                totalMemorySize += item.getCacheSize();
            }
        }

        // The result of BoostStats.bytesToEightMiB is taken as minutes and split into hours and
        // remainder; for example 135 gives 2 and 15.
        int totalMinutes = BoostStats.bytesToEightMiB(totalMemorySize);
        int hourAsInteger = totalMinutes / 60;
        int minuteAsInteger = totalMinutes % 60;
        // Tracing the adjustments: 25 total minutes shows 0 and 2 (25 / 10), and 135 shows 0 and
        // 15 because hours above 1 are set to 0.
        if (totalMinutes < 30) {
            minuteAsInteger /= 10;
        }
        if (hourAsInteger > 1) {
            hourAsInteger = 0;
        }
        hourValue.setText(String.valueOf(hourAsInteger));
        minuteValue.setText(String.valueOf(minuteAsInteger));
    }

    @Override
    public void onKillStarted(final Context context) {
        // Locking scroll keeps the visible range fixed, so onKillFinished later finds the same
        // rows that are animated here.
        layoutManager.lockScroll();

        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Number of rows in the visible range, used to spread the start delays.
        final int count = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
            final RecyclerView.ViewHolder holder = resultRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                final View view = holder.itemView;
                final int duration = 1000;
                // The delay uses the absolute adapter position: with rows 2 to 5 visible, count is
                // 4 and the delays are 500, 750, 1000 and 1250 ms.
                final int startDelay = duration * position / count;
                final int startX = 0;
                // Each row slides to half its width and stays there until onKillFinished takes
                // over.
                final int endX = view.getWidth() / 2;
                final Animator animator = AnimationHelper.slideX(view, duration, startDelay, startX, endX);
                // Kept so onKillFinished can cancel it; rows without a bound holder get no
                // animator.
                pendingAnimators.add(animator);
            }
        }
    }

    @Override
    public void onKillProgress(final long size, final long count) {
        // Kill progress is only logged.
        Log.d("clean size" + size, "clean count" + count);
    }

    @Override
    public void onKillFinished(final Context context, final int percent) {
        // Cancelling leaves each row at its current translation, which the new slides read as
        // their start point.
        for (Animator animator : pendingAnimators) {
            animator.cancel();
        }
        pendingAnimators.clear();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // With no visible rows there is nothing to animate, so the result page opens at once.
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            openResultScreen(percent);
            return;
        }
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        final int count = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
            final RecyclerView.ViewHolder holder = resultRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                final View view = holder.itemView;
                final int duration = 400;
                // Same stagger as onKillStarted with 400 ms: rows 2 to 5 start at 200, 300, 400
                // and 500 ms.
                final int startDelay = duration * position / count;
                final int startX = (int) view.getTranslationX();
                final int endX = view.getWidth();
                final Animator animator = AnimationHelper.slideX(view, duration, startDelay, startX, endX);
                // The first visible row has the shortest delay and the same duration, so it ends
                // first; its end listener forces every later slide to its end and opens the result
                // page.
                if (position == firstVisibleItemPosition) {
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            for (final Animator item : pendingAnimators) {
                                item.end();
                            }
                            openResultScreen(percent);
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    });
                } else if (position > firstVisibleItemPosition) {
                    // Later rows are stored so the first row's listener can end them.
                    pendingAnimators.add(animator);
                }
            }
        }
    }

    private void openResultScreen(int percent) {
        // The percent is cached in BoostStats before the result page starts.
        BoostStats.setCachedPercent(percent);
        super.startPage(MCBatteryResultActivity.class);
    }

    /**
     * Binding goes through the Application context, and onDestroy unbinds through the same
     * context, since an unbind must use the context that bound.
     */
    private void bindBatteryService() {
        if (Build.VERSION.SDK_INT > 23) {
            // check for usage stats
            if (!hasUsageStatsPermission()) {
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_USAGE_ACCESS);
                GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
            } else {
                getApplication().bindService(new Intent(this,
                        MCBatteryService.class), serviceConnection2, Context.BIND_AUTO_CREATE);
            }
        } else {
            getApplication().bindService(new Intent(this,
                    MCBatteryService.class), serviceConnection2, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from usage-access settings the permission is checked again; without it a toast
        // is shown and nothing is bound.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS) {
            // get permission result
            if (!hasUsageStatsPermission()) {
                Toast.makeText(this, R.string.mc_permission_lack, Toast.LENGTH_SHORT).show();
                return;
            }
            if (serviceConnection2 != null) {
                // Binds the service and scales the FAB back in over 320 ms, making it visible when
                // the animation ends.
                getApplication().bindService(new Intent(this,
                        MCBatteryService.class), serviceConnection2, Context.BIND_AUTO_CREATE);

                AnimationHelper.scaleInWithListener(fabButton, 320L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fabButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        boolean result = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(
                    "android:get_usage_stats", android.os.Process.myUid(), getPackageName());
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private void startSweeperAnimation() {
        fanView.setVisibility(View.VISIBLE);
        // Loads the rotation resource and starts it on the fan view, which is made visible first.
        final Animation rotateSweeper = AnimationUtils.loadAnimation(this, R.anim.mc_rotate_sweeper);
        fanView.setAnimation(rotateSweeper);
        fanView.startAnimation(rotateSweeper);
    }

    private void stopSweeperAnimation() {
        // Clearing the animation stops the rotation before the view is hidden.
        fanView.setAnimation(null);
        fanView.setVisibility(View.GONE);
    }

    private void collapseScanningContainer() {
        final RelativeLayout scanningContainer = (RelativeLayout) findViewById(R.id.scanningContainer);
        // Shrinks the container from its current height to 100 dp less; this expects a fixed pixel
        // height in its layout params, not a match or wrap constant.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(scanningContainer.getLayoutParams().height, scanningContainer.getLayoutParams().height - SystemUtils.dpToPx(this, 100));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // Each frame writes the animated height back through setViewHeight.
                setViewHeight(scanningContainer, (int) currentValue);
            }
        });
        // The fan, FAB and scanning row switch at once, while the height shrink runs for 320 ms at
        // a linear rate.
        stopSweeperAnimation();
        fabButton.setVisibility(View.VISIBLE);
        scanningAppContainer.setVisibility(View.GONE);
        valueAnimator.setDuration(320).setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Reassigning the layout params makes the view lay itself out again at the new height.
     */
    public void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // unbindService throws if nothing was bound, for example when usage access was never
        // granted, so the exception is caught and printed.
        try {
            if (serviceConnection2 != null) {
                getApplication().unbindService(serviceConnection2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
