/*
 * Runs the memory boost screen: it binds MCBoostService on the application context, checking
 * usage-access permission first on API 24 and up, and registers an AIDL callback whose events are
 * posted as Handler messages so all UI work runs on the main thread. Scan progress tints the
 * header and status bar and shows an estimated percentage. When the app list arrives, the header
 * collapses and the list and boost button appear. Pressing the button sends the list back to the
 * service. Kill start and finish slide the visible rows off screen, and the finish path caches the
 * freed size and opens MCBoostResultActivity.
 */
package com.obtetix.lib.mc.activities;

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
import com.ixvonix.lib.R;
import com.ixvonix.lib.StatusBarHelper;
import com.ixvonix.lib.SystemUtils;
import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCBoostService;
import com.obtetix.lib.mc.services.IMCBoostServiceCallback;
import com.obtetix.lib.mc.services.MCBoostService;
import com.obtetix.lib.mc.views.MCCustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速页面activity
 */

@BaseActivity.PageName("page_boost")
public class MCBoostActivity extends BaseActivity implements MCBoostService.BoostCallback {
   /**
    * Request code for the usage-access settings screen; onActivityResult matches only this code
    * before rechecking the permission and binding.
    */
   private static final int REQUEST_USAGE_ACCESS = 1101;
    /**
     * Handler message codes; each is posted by one method of serviceCallback and routed by
     * handler3 to one BoostCallback method, whatever the name suggests (for example MSG_SCAN_END
     * leads to onKillStarted).
     */
    private static final int MSG_SCAN_START = 100;

   private static final int MSG_SCAN_PROGRESS = 101;
    private static final int MSG_APPS_LIST = 102;

    private static final int MSG_SCAN_END = 103;

    private static final int MSG_CLEAN_PROGRESS = 104;

    private static final int MSG_SCAN_START_ANIMATE = 105;
    private View topContainer;

    private ImageView fanImage;

    private TextView counterText;

    private  TextView suffixText,usedText;

    private View boostButton;

    private  RecyclerView resultList;
    private  View scanningAppContainer;
    private ImageView scanningAppIcon;

    private  TextView scanningAppName;

    private AppListAdapter adapter;

    private MCCustomLinearLayoutManager layoutManager;

    private IMCBoostService boostService ;
    private boolean serviceBound = false;
    /**
     * Passed to setBoostEnabled on the first connection; nothing shown here changes it from false.
     */
    private boolean fullScan = false;

    /**
     * App list from the last onScanFinished, sent back to the service when the boost button is
     * pressed; null until a scan finishes.
     */
    private List<MCAppsListItem> apps;


    /**
     * Staggered row slide animators kept so onKillFinished can cancel them, and so the first row's
     * end listener can force the rest to their end state.
     */
    private final List<Animator> animators = new ArrayList<>();




    public static Intent createIntent(@NonNull Context context) {
        // The cast picks the two-argument overload with no follow-up intent.
        return createIntent(context, (Intent) null);
    }

    public static Intent createIntent(@NonNull Context context, @Nullable Intent nextIntent) {
        return new IntentBuilder(MCBoostActivity.class).setNextIntent(nextIntent).build(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mc_white)));
        setContentView(R.layout.mc_activity_boost);
        // Binding is asynchronous and onServiceConnected arrives on the main thread after onCreate
        // returns, so the views found below are ready before any callback touches them.
        startBoostService();
        initToolbar();
        initRecyclerView();
        setupBoostButton();
        handleNotificationIntent();


    }

    void initToolbar(){
        topContainer = findViewById(R.id.topContainer);
        fanImage = (ImageView)findViewById(R.id.fanIVBoost);
        counterText = (TextView)findViewById(R.id.textCounter);
        boostButton = findViewById(R.id.boostFAB);
        resultList = (RecyclerView)findViewById(R.id.scanBoostResultRV);
        scanningAppContainer = findViewById(R.id.scanningAppContainer);
        scanningAppIcon = (ImageView)findViewById(R.id.scanningAppIV);
        scanningAppName = (TextView)findViewById(R.id.scanningAppTV);
        suffixText = (TextView)findViewById(R.id.tv_sufix);
        usedText = (TextView)findViewById(R.id.tv_used);
        // 初始化计数文字的字体
        try {
            Typeface fontFace = Typeface
                    .createFromAsset(getAssets(),
                            "fonts/Arial Rounded Bold.ttf");
            counterText.setTypeface(fontFace);
            suffixText.setTypeface(fontFace);
            usedText.setTypeface(fontFace);
        } catch (Exception ignore) { }
    }
    // 初始化recycleView
    void initRecyclerView(){
        adapter = new AppListAdapter(true);

        layoutManager = new MCCustomLinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);
        resultList.addItemDecoration(new DividerItemDecoration2(this));
    }
    //初始加速按钮
    private void setupBoostButton(){
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 24 and up without usage access, the press only opens the settings screen;
                // onActivityResult then rebinds and scales the button back in.
                if (Build.VERSION.SDK_INT > 23 && !hasUsageStatsPermission()){
                    startActivityForResult(new Intent(
                            Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
                    GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
                }else {
                    AnimationHelper.scaleOutWithListener(boostButton, 200L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Records when the boost was last triggered, before the list goes to
                            // the service.
                            CleanPrefs.getSharedPrefs().putLong("key_latest_boosted", System.currentTimeMillis());
                            if (boostService != null){
                                try {
                                    // apps is whatever onScanFinished stored; a RemoteException is
                                    // swallowed and the button is still hidden.
                                    boostService.updateAppsList(apps);
                                } catch (RemoteException e) {

                                }
                            }
                            // Dropping the listener stops a second press from repeating the boost
                            // while the view is being hidden.
                            boostButton.setOnClickListener(null);
                            boostButton.setVisibility(View.GONE);
                            FirebaseEventLogger.logContentEvent(
                                    "CATEGORY_CLICK", "CLICK_BOOST_FLOAT_BUTTON", null);

                        }
                    });
                }

            }
        });
    }
    /**
     * Logs an analytics event only when the launching intent carries one of the two known
     * notification tags; any other value or a missing extra logs nothing.
     */
    private void handleNotificationIntent() {

        String tmpTag = getIntent().getStringExtra("NOTIFICATION_NAME");
        if ("NOTIFICATION_BOOST_CLICK".equals(tmpTag)) {
            FirebaseEventLogger.logContentEvent(
                    "CATEGORY_CLICK",
                    "boost", "NOTIFICATION_BOOST_CLICK");
        }
        if ("NOTIFICATION_MEMORY_CLICK".equals(tmpTag)) {
            FirebaseEventLogger.logContentEvent(
                    "CATEGORY_CLICK",
                    "boost", "NOTIFICATION_MEMORY_CLICK");
        }
    }
    @Override
    public void onScanStarted(Context context) {
        showSweeperAnimation();
        Log.d("onScanStarted","start");
    }

    @Override
    public void onScanProgress(Context context, int current, int total, MCAppsListItem item) {
        // Fraction of apps scanned, e.g. current 3 of total 12 gives 0.25, which drives both the
        // colour blend and the counter.
        float percent = current * 1.0f / total;
        int topColor = SystemUtils.blendColors(percent, ContextCompat.getColor(this, R.color.mc_scan_start_top), ContextCompat.getColor(this, R.color.mc_scan_end_top));
        int bottomColor = SystemUtils.blendColors(percent, ContextCompat.getColor(this, R.color.mc_scan_start_bottom), ContextCompat.getColor(this, R.color.mc_scan_end_bottom));
        // The gradient is rebuilt on every progress step, so the header moves from the start
        // colours toward the end colours as the scan advances.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor}); // 根据这个曲线算他的渐变色

        StatusBarHelper.setStatusBarColor(this, topColor);
        topContainer.setBackgroundDrawable(gradient);
        if(item != null) {
            // Scales the full estimate by progress: with an estimate of 40 and percent 0.25 the
            // counter shows 10; onScanFinished later sets the full 40.
            int estimatePercent = (int) (percent * BoostStats.estimateBoostPercent(getApplicationContext()));
            // The counter views are made visible on the first progress item only; later calls just
            // update the text and icon.
            if(suffixText.getVisibility() != View.VISIBLE) {
                suffixText.setVisibility(View.VISIBLE);
                usedText.setVisibility(View.VISIBLE);
                counterText.setVisibility(View.VISIBLE);
            }
            counterText.setText(String.valueOf(estimatePercent));
            scanningAppIcon.setImageDrawable(item.getIcon());
            scanningAppName.setText(item.getPackageName());
        }
    }

    @Override
    public void onScanFinished(Context context, List<MCAppsListItem> appsList) {
        // Kept for the boost button, which passes this same list to updateAppsList.
        this.apps = appsList;
        collapseScanningContainer();
        adapter.setItems(appsList);
        // Replays the RecyclerView layout animation for the newly set items.
        resultList.scheduleLayoutAnimation();
        counterText.setText(String.valueOf(BoostStats.estimateBoostPercent(getApplicationContext())));

    }

    @Override
    public void onKillStarted(Context context) {
        // Scrolling is locked so the visible range read here still matches the rows when
        // onKillFinished animates them again.
        layoutManager.lockScroll();
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int total = end - start + 1;
        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder vh = resultList.findViewHolderForAdapterPosition(i);

            if (vh != null) {
                View child = vh.itemView;
                // The delay uses the absolute adapter position, e.g. start 2, end 5 (total 4)
                // gives delays of 500 ms for row 2 up to 1250 ms for row 5; rows slide to half
                // their width.
                Animator smoothSlide = AnimationHelper.slideX(child, 1000, (1000 * i / total), 0, child.getWidth() / 2);
                animators.add(smoothSlide);
            }
        }
    }
    @Override
    public void onKillProgress(long percent, long cleanSize) {
        // percent and cleanSize arrive from handler3 as ints cast from the service's long values.
        Log.d("clean size" + percent , "clean count" + cleanSize);
    }

    @Override
    public void onKillFinished(Context context, final long freedSize) {
        // Any slides still running from onKillStarted are stopped before the exit slides start
        // from each row's current translationX.
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        int start = layoutManager.findFirstVisibleItemPosition();
        // With no visible row there is nothing to animate, so the result page opens at once.
        if (start == RecyclerView.NO_POSITION) {
            showResultPage(freedSize);
            return;
        }
        int end = layoutManager.findLastVisibleItemPosition();
        int total = end - start + 1;

        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder vh = resultList.findViewHolderForAdapterPosition(i);
            if (vh != null) {
                View child = vh.itemView;
                // A 400 ms slide to the full row width, staggered by 400 * i / total ms; e.g.
                // start 2, end 5 gives 200 ms for row 2 and 500 ms for row 5.
                Animator smoothSlide = AnimationHelper.slideX(child, 400, (400 * i / total), (int) child.getTranslationX(), child.getWidth());
                // Only the first visible row's slide carries the listener that leads to
                // showResultPage, and it is not stored in animators.
                if (i == start) {
                    smoothSlide.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Ending the later, longer-delayed slides jumps them to their final
                            // position so the result page opens as soon as the first row finishes.
                            for (Animator animator : animators) {
                                animator.end();
                            }
                            showResultPage(freedSize);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else if (i > start) {
                    animators.add(smoothSlide);
                }
            }
        }
    }
    private void showResultPage(long freedSize) {
        // The freed size is cached in BoostStats before the result activity starts.
        BoostStats.setCachedFreeSize(freedSize);
        MCBoostActivity.super.startPage(MCBoostResultActivity.class);
    }
    private ServiceConnection serviceConnection3 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            boostService = IMCBoostService.Stub.asInterface(service);
            if (boostService != null){
                try {
                    // The callback is registered on every connection, so events resume after a
                    // reconnect.
                    boostService.registerCallback(serviceCallback);
                } catch (RemoteException e) {

                }
                // serviceBound is set only here, so setBoostEnabled and the scanning label happen
                // on the first connection only.
                if (!serviceBound) {
                    serviceBound = true;
                    try {
                        boostService.setBoostEnabled(fullScan);
                    } catch (RemoteException e) {
                    }
                    counterText.setVisibility(View.VISIBLE);
                    counterText.setText(R.string.mc_scanning_now);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This clears the service reference and the connection field, so a later
            // onActivityResult will not rebind and onDestroy will not unbind.
            unbindBoostService();
        }
    };

    /**
     * Constructed without a Looper while the activity is created, so messages are handled on the
     * main thread; this is where the BoostCallback methods actually run.
     */
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Context ctx = MCBoostActivity.this;
            MCBoostService.BoostCallback cb = MCBoostActivity.this;
            switch (what) {
                case MSG_SCAN_START:
                    cb.onScanStarted(ctx);
                    break;
                case MSG_SCAN_PROGRESS:
                    int current = msg.arg1;
                    int total = msg.arg2;
                    Object obj = msg.obj;
                    // instanceof also rejects null, so progress messages without an item are
                    // dropped.
                    if (obj !=  null && obj instanceof MCAppsListItem) {
                        cb.onScanProgress(ctx, current, total, (MCAppsListItem) obj);
                    }
                    break;
                case MSG_APPS_LIST:
                    Object objApps = msg.obj;
                    if (objApps !=  null && objApps instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<MCAppsListItem> apps = (List<MCAppsListItem>) objApps;
                        cb.onScanFinished(ctx, apps);
                    }
                    break;
                case MSG_SCAN_END:
                    cb.onKillStarted(ctx);
                    break;
                case MSG_CLEAN_PROGRESS:
                    cb.onKillProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_SCAN_START_ANIMATE:
                    // onLevelChanged always boxes the freed size as a Long, so the unboxing here
                    // matches what that path sends.
                    long freeSize = ((Long)msg.obj).longValue();
                    cb.onKillFinished(ctx, freeSize);
                    break;
            }
        }
    };
    /**
     * Runs on binder threads, so each method only posts a message to handler3 and does no view
     * work itself.
     */
    private IMCBoostServiceCallback.Stub serviceCallback = new IMCBoostServiceCallback.Stub() {

        @Override
        public void onStarted() throws RemoteException {
            handler3.sendEmptyMessage(MSG_SCAN_START);
        }

        @Override
        public void onItemChanged(int current, int total, MCAppsListItem item) throws RemoteException {
            Message msg = handler3.obtainMessage(MSG_SCAN_PROGRESS, current, total, item);
            handler3.sendMessage(msg);
        }

        @Override
        public void onStopped() throws RemoteException {
            handler3.sendEmptyMessage(MSG_SCAN_END);
        }

        @Override
        public void onAppsUpdated(List<MCAppsListItem> apps) throws RemoteException {
            // Queued progress messages are dropped so a late progress update cannot repaint the
            // header after the final list is shown.
            handler3.removeMessages(MSG_SCAN_PROGRESS);
            Message msg = handler3.obtainMessage(MSG_APPS_LIST, 0, 0, apps);
            handler3.sendMessage(msg);
        }

        @Override
        public void onUsageUpdated(long size, long count) throws RemoteException {
            // Both longs are narrowed to int to fit the message args; values above 2147483647
            // wrap, e.g. 3000000000 arrives as a negative number.
            Message msg = handler3.obtainMessage(MSG_CLEAN_PROGRESS, (int)size, (int)count);
            handler3.sendMessage(msg);
        }

        @Override
        public void onLevelChanged(long freeSize) {
            // Pending clean-progress messages are discarded so they are not handled after the kill
            // has finished.
            handler3.removeMessages(MSG_CLEAN_PROGRESS);
            Message msg = handler3.obtainMessage(MSG_SCAN_START_ANIMATE, 0, 0, new Long(freeSize));
            handler3.sendMessage(msg);
        }
    };
    private void startBoostService() {
        // Usage access is checked only on API 24 and up; older versions bind straight away.
        if (Build.VERSION.SDK_INT > 23 ) {
            if (!hasUsageStatsPermission()) {
                startActivityForResult(new Intent(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
                GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
            }else {
                // Binding uses the application context, so onDestroy must unbind through the
                // application context too.
                getApplication().bindService(new Intent(this, MCBoostService.class), serviceConnection3, Context.BIND_AUTO_CREATE);
            }
        }else {
            getApplication().bindService(new Intent(this, MCBoostService.class), serviceConnection3, Context.BIND_AUTO_CREATE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USAGE_ACCESS) {

            if (!hasUsageStatsPermission()) {
                Toast.makeText(this, R.string.mc_permission_lack, Toast.LENGTH_SHORT).show();
            }else {
                // serviceConnection3 is null once unbindBoostService has run, and then no rebind
                // is attempted.
                if (serviceConnection3 != null) {
                    getApplication().bindService(new Intent(this, MCBoostService.class), serviceConnection3, Context.BIND_AUTO_CREATE);
                    // The button is scaled back in once permission is granted, because the earlier
                    // press only opened settings.
                    AnimationHelper.scaleInWithListener(boostButton, 320L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            boostButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, ignored or errored modes, and any
            // exception all return false.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            return granted;
        } catch (Exception e) {
            return false;
        }
    }
    private void showSweeperAnimation() {
        fanImage.setVisibility(View.VISIBLE);
        //fan动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.mc_rotate_sweeper);
        fanImage.setAnimation(animation);
        fanImage.startAnimation(animation);
    }

    private void hideSweeperAnimation() {
        fanImage.setAnimation(null);
        fanImage.setVisibility(View.GONE);
        // Hides the same view as fanImage a second time through a fresh lookup.
        findViewById(R.id.fanIVBoost).setVisibility(View.GONE);
    }
    private void collapseScanningContainer() {
        final RelativeLayout scanningContainer = ((RelativeLayout) findViewById(R.id.scanningContainer));
        final RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) scanningContainer.getLayoutParams());
        // Shrinks the container by 100 dp from its current layout height, so the height must
        // already be a fixed pixel value rather than MATCH_PARENT or WRAP_CONTENT.
        ValueAnimator viewHeightAnimator = ValueAnimator.ofFloat(p.height, p.height -
                SystemUtils.dpToPx(this, 100.0f));
        viewHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                // Each frame writes the interpolated height back through setViewHeight so the
                // layout is redone.
                setViewHeight(scanningContainer, (int) val);
            }
        });
        hideSweeperAnimation();
        boostButton.setVisibility(View.VISIBLE);
        scanningAppContainer.setVisibility(View.GONE);
        viewHeightAnimator.setDuration(320L).setInterpolator(new LinearInterpolator());
        viewHeightAnimator.start();
    }

    /**
     * Reassigning the LayoutParams is what makes the view request a new layout with the changed
     * height.
     */
    public void setViewHeight(View view, int val) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = val;
        view.setLayoutParams(params);
    }
    @Override
    protected void onDestroy() {
        // The connection is captured first, because unbindBoostService nulls the field before
        // unbindService needs it.
        ServiceConnection conn = serviceConnection3;
        unbindBoostService();
        if (conn != null) {
            try {
                // If the service was never bound, for example when permission was refused,
                // unbindService throws and the exception is only printed.
                getApplication().unbindService(conn);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
    private void unbindBoostService() {
        if (boostService != null) {
            try {
                // Registering a null callback detaches this activity from the service before the
                // reference is dropped.
                boostService.registerCallback((IMCBoostServiceCallback) null);
            } catch (RemoteException e) {
            }
            boostService = null;
        }
        // Nulling the connection marks the binding as finished for onActivityResult and onDestroy.
        serviceConnection3 = null;
    }
}
