/*
 * Runs the first-launch setup flow: it shows a welcome or wallpaper-choice page, then on Start
 * decides where the user goes. The choices are a theme or wallpaper detail page picked by
 * RedirectDetailLoader, the theme or wallpaper store, or the launcher itself. The loader reports
 * through statusListener into the shared fields redirectState and selectedTheme. When a redirect
 * page is shown, a 10-second Timer and the loader's completion both end in checkRunnable, which
 * calls onStartClicked again. Because pendingCheck is then set, that second call routes onward
 * instead of showing the redirect page again. Each exit path marks landing complete, starts the
 * next activity and finishes this one.
 */
package com.android.launcher3.landing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.BaseFragment;
import com.ixvonix.lib.ChooseDefaultWallpaperFragment;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.DeviceCapabilities;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.FinishTarget;
import com.ixvonix.lib.InstallChannelManager;
import com.ixvonix.lib.InstalledThemeLoader;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.Logger3;
import com.ixvonix.lib.OnSetupActionListener;
import com.ixvonix.lib.PendingTargetStore;
import com.ixvonix.lib.PreInstalledPkgInfo;
import com.ixvonix.lib.PreloadThemeFragment;
import com.ixvonix.lib.RedirectDetailLoader;
import com.ixvonix.lib.RedirectFragment;
import com.ixvonix.lib.NetworkHelper;
import com.ixvonix.lib.SetAsDefaultDialogs;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ThemeItemsCallback;
import com.ixvonix.lib.WallpaperTabAdapter;
import com.ixvonix.lib.WelcomeFragment;
import com.ixvonix.lib.AdHelper;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.test.launcher.vn.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BaseActivity3.PageName("LandingActivity")
public class LandingActivity extends BaseActivity3 implements OnSetupActionListener {
    private static final String TAG = "LandingActivity";

    /**
     * Firebase event names and a user-property key; each event is logged with an empty Bundle.
     */
    private static final String SETUP_WELCOME_PAGE_SHOW = "setup_welcome_page_show";
    private static final String SETUP_CHOOSE_WALLPAPER_PAGE_SHOW = "setup_choose_wallpaper_page_show";
    private static final String SHOW_SETUP_WELCOME_PAGE = "show_setup_welcome_page";
    /**
     * Boolean fragment argument key: the welcome page always gets true, and the wallpaper page
     * gets true only when the welcome page was skipped.
     */
    public static final String SHOW_TOC_VIEW = "show_toc_view";

    /**
     * Set by initPages; onCreate passes true for both, so the welcome page and loader start are
     * the paths taken here.
     */
    private boolean showWelcomePage;
    private boolean fromSetup;

    /**
     * Starts true so that an openLauncher call before the first onResume is deferred through
     * pendingLaunchTarget rather than starting an activity.
     */
    private boolean paused = true;
    private boolean stopped = false;

    /**
     * Daemon timer that carries the redirect timeout; null whenever no timeout is armed, which
     * makes scheduleTimeout a no-op.
     */
    private Timer redirectTimer = null;
    /**
     * Becomes true the first time checkRunnable runs, even while stopped. From then on
     * showRedirectPage will not show the page again, and onStart replays the check.
     */
    private boolean pendingCheck = false;
    /**
     * Last state reported by the loader; 0 until the first report. The redirect page is shown only
     * at 1, and 2 starts preload or finishes landing.
     */
    private int redirectState = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the asynchronous installed-theme load; stays false until that callback arrives.
     */
    private boolean hasLocalThemes = false;


    /**
     * Runs on the main thread after the timeout or after loading finishes. pendingCheck is set
     * before the stopped test so onStart can replay a check that arrived in the background.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        @MainThread
        public void run() {
            pendingCheck = true;
            if (stopped) {
                return;
            }

            // It advances only while the redirect page is on top. The second onStartClicked then
            // skips the redirect page because pendingCheck is true.
            final Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (topFragment instanceof RedirectFragment) {
                onStartClicked();
            }
        }
    };

    /**
     * Removing queued copies first keeps at most one pending check. It runs inline on the main
     * thread; Timer and io-thread callers get it posted instead.
     */
    private void runCheckOnMainThread() {
        mainHandler.removeCallbacks(checkRunnable);
        if (mainHandler.getLooper() == Looper.myLooper()) {
            checkRunnable.run();
        } else {
            mainHandler.post(checkRunnable);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LandingActivity.class);
        return intent;
    }

    /**
     * Replaces any running timer with a fresh daemon timer so an old timeout cannot fire alongside
     * the new one.
     */
    private void restartTimer() {
        cancelTimer();
        redirectTimer = new Timer(true);
    }

    /**
     * cancel stops future tasks and purge drops them from the queue; nulling the field marks that
     * no timeout is armed.
     */
    private void cancelTimer() {
        if (redirectTimer != null) {
            redirectTimer.cancel();
            redirectTimer.purge();
        }
        redirectTimer = null;
    }

    /**
     * Arms one task for 10 s (10000 ms) on the timer thread. The task hands the check to the main
     * thread and then cancels its own timer, which Timer permits from inside a task.
     */
    private void scheduleTimeout() {
        if (redirectTimer != null) {
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    runCheckOnMainThread();
                    cancelTimer();
                }
            };

            redirectTimer.schedule(timeoutTask, TimeUnit.SECONDS.toMillis(10));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing);

        // Records that this component was already the default home app before the landing flow
        // ran.
        if (SetAsDefaultDialogs.isComponentDefault(this, getComponentName())) {
            final SharedPreferences globalPrefs = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
            if (globalPrefs != null) {
                globalPrefs.edit().putString("sp_set_as_default_launcher_by", "before_first_launch")
                        .apply();
            }
        }
        hideSystemUi();
        // Must run after setContentView, because initPages looks up and adds fragments in
        // R.id.content. Local themes load asynchronously afterwards.
        initPages(true, true);
        loadLocalThemes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Replays a launch that openLauncher deferred while paused. It goes through onLandingStep,
        // so no theme package extras are passed.
        if (pendingLaunchTarget != null) {
            onLandingStep(pendingLaunchTarget);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;

        // A check arrived while stopped. Cancelling the timer keeps the timeout from firing a
        // second check after this replay.
        if (pendingCheck) {
            cancelTimer();
            runCheckOnMainThread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader and drops any queued check so neither calls back into a destroyed
        // activity.
        presenter.release();
        mainHandler.removeCallbacks(checkRunnable);
    }

    private void hideSystemUi() {
        // ORs the fullscreen and layout flags into the current visibility so flags already set on
        // the decor view are kept.
        int flags = getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private void initPages(boolean showWelcomePage, boolean fromSetup) {
        this.showWelcomePage = showWelcomePage;
        this.fromSetup = fromSetup;
        // A content fragment already exists when the activity is recreated with restored
        // fragments; the first page and user property are then not added again.
        final boolean hasContentFragment = hasContentFragment();

        if (!hasContentFragment) {
            final String welcomeShow = this.showWelcomePage ? "true" : "false";
            FirebaseAnalytics.getInstance(this).setUserProperty(SHOW_SETUP_WELCOME_PAGE, welcomeShow);
            initTracker();
        }

        if (this.fromSetup) {
            // Starts the redirect loader, whose results arrive through statusListener and drive
            // redirectState and selectedTheme.
            presenter.startLoading();
        }
    }


    private boolean hasContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content) != null;
    }

    @Override
    public void initTracker() {
        if (!showWelcomePage) {
            // Not show Welcome page. Skip to show wallpaper page directly.
            showWallpaperPage();
            return;
        }

        if (DeviceCapabilities.hasNavigationBar(getResources())) {
            DeviceCapabilities.hideNavigationBar(getWindow().getDecorView());
        }
        // The welcome page is added with no back-stack entry, making it the root page of
        // R.id.content.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final WelcomeFragment fragment = new WelcomeFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_TOC_VIEW, true);
        fragment.setArguments(bundle);
        transaction.add(R.id.content, fragment);
        transaction.commitAllowingStateLoss();
        fragment.reportEnter();
        FirebaseAnalytics.getInstance(this).logEvent(SETUP_WELCOME_PAGE_SHOW, new Bundle());
    }

    /**
     * Routing priority: redirect page, loaded target, stored theme key, the startup
     * wallpaper-store flag, launcher when not from setup, else the wallpaper page. For example,
     * with no redirect page, no selectedTheme and a stored key "k", the theme store opens for "k".
     */
    @Override
    public void onStartClicked() {
        if (showRedirectPage()) {
            // Showing the redirect page arms a 10-second timeout, so the flow continues even if
            // loading never reports state 2.
            restartTimer();
            scheduleTimeout();
        } else {
            // About to leave this screen, so any armed timeout is dropped.
            cancelTimer();
            final PreInstalledPkgInfo target = getSelectedTheme();
            final String themeKey = PendingTargetStore.instance.getTargetKey();
            if (target != null) {
                redirectToTarget(target);
            } else if (!TextUtils.isEmpty(themeKey)) {
                goThemeCenter(themeKey, PendingTargetStore.instance.getCampaignRef());
            } else if (ConfigManager.getInstance().isEnableGoToWallpaperAtStartUp()) {
                goWallpaperCenter();
            } else if (!fromSetup) {
                onLandingStep(Launcher.LaunchSource.LANDING);
            } else {
                showWallpaperPage();
            }
        }
    }

    private void preloadAndRedirect() {
        // On an io thread, waits for both the ad preload and the preview image, then finishes
        // landing on the main thread. Success and error both call finishLanding, so the flow
        // continues either way.
        Single.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return awaitLoads();
            }

            public Boolean awaitLoads() throws Exception {
                // Waits for both the preload and the preview image
                loadLatch = new CountDownLatch(2);
                preloadLocalData();
                loadPreviewImage();
                loadLatch.await();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Boolean)o);
                    }

                    public void handleResult(Boolean result) {
                        finishLanding();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLanding();
                    }
                });
    }

    /**
     * Drops the timeout and runs the check at once, since loading has ended.
     */
    private void finishLanding() {
        cancelTimer();
        runCheckOnMainThread();
    }

    private void loadPreviewImage() {
        if (isFinishing()) {
            return;
        }
        // Chooses the launcher-detail or wallpaper-detail endpoint by the selected item's store
        // type, querying with its item key.
        final Call<ResultData<com.obtetix.lib.kika.model.Launcher>> launcherCall =
                selectedTheme.getStoreType() == PreInstalledPkgInfo.StoreType.Theme ?
                        RequestManager.getInstance().getService().fetchLauncherByKey(selectedTheme.getItemKey()) :
                        RequestManager.getInstance().getService().fetchWallpaperByKey(selectedTheme.getItemKey());

        launcherCall.enqueue(new RequestManager.ResponseCallback<ResultData<com.obtetix.lib.kika.model.Launcher>>() {
            @Override
            public void onResponse(Response<ResultData<com.obtetix.lib.kika.model.Launcher>> rsp, ResultData<com.obtetix.lib.kika.model.Launcher> body) {
                if (isFinishing()) {
                    return;
                }
                if (body == null) {
                    return;
                }
                com.obtetix.lib.kika.model.Launcher detail = body.data;
                if (detail == null) {
                    return;
                }
                final ImageView imagePreview = (ImageView) findViewById(R.id.image_preview);
                // Placeholder and error colour keep the preview area filled whether or not the
                // image arrives.
                Glide.with(LandingActivity.this).load(detail.preview).centerCrop()
                        .placeholder(com.obtetix.lib.cw.R.color.image_place_holder)
                        .error(com.obtetix.lib.cw.R.color.image_place_holder)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object o, Target target, boolean isFirstResource) {
                                return handleException(e, (String)o, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return handleResourceReady((GlideDrawable)o, (String)o2, target, isFromMemoryCache, isFirstResource);
                            }

                            // Both Glide outcomes count the latch down once. Returning false lets
                            // Glide still apply its error drawable or the loaded image to the
                            // view.
                            public boolean handleException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                loadLatch.countDown();
                                return false;
                            }
                            public boolean handleResourceReady(GlideDrawable o, String o2, Target<GlideDrawable> target, boolean b, boolean b2) {
                                loadLatch.countDown();
                                return false;
                            }
                        })
                        .into(imagePreview);
            }
        });
    }

    /**
     * Counts down on success and on failure, so the waiting thread resumes whatever the ad
     * outcome.
     */
    private void preloadLocalData() {
        AdHelper.loadThemeDetailAd(new AdHelper.LoadAdCallback() {
            @Override
            public void onPreloadSuccess() {
                super.onPreloadSuccess();
                loadLatch.countDown();
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                loadLatch.countDown();
            }
        });

    }

    /**
     * Opens the theme or wallpaper store page for the target, then tracks a "redirecting" event.
     * Its params include only values that are present, plus the install channel when known.
     */
    private void redirectToTarget(@NonNull PreInstalledPkgInfo target) {
        final PreInstalledPkgInfo.StoreType type = target.getStoreType();
        if (PreInstalledPkgInfo.StoreType.Theme == type) {
            goThemePage(target.getPageIndex(), target.getItemKey(), target.getItemPkgName());
        } else if (PreInstalledPkgInfo.StoreType.Wallpaper == type) {
            goWallpaperPage(target.getPageIndex(), target.getItemKey(), target.getItemPkgName());
        }

        final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        params.put("tab", Integer.toString(target.getPageIndex()));
        if (target.getStoreType().name() != null) {
            params.put("goto", target.getStoreType().name());
        }
        if (target.getCondition() != null) {
            params.put("condition", target.getCondition());
        }
        if (target.getItemKey() != null) {
            params.put("detail_page_key", target.getItemKey());
        }
        if (!TextUtils.isEmpty(target.getItemPkgName())) {
            params.put("installed_theme", target.getItemPkgName());
        }
        if (InstallChannelManager.getInstance().getInstallChannel() != null) {
            params.put("channel", InstallChannelManager.getInstance().getInstallChannel());
        }
        LauncherTracker.trackEvent(LauncherApplication.getInstance(),"LandingActivity" , "", "redirecting", params);
    }

    /**
     * Launch source saved while paused; onResume replays it.
     */
    private Launcher.LaunchSource pendingLaunchTarget;

    public void openLauncher(@NonNull Launcher.LaunchSource launchTarget, @Nullable String themePkgName, @Nullable String themePkgTitle) {
        // While paused, only the launch source is kept and nothing is started.
        if (paused) {
            pendingLaunchTarget = launchTarget;
        } else {
            if (DeviceCapabilities.hasNavigationBar(getResources())) {
                DeviceCapabilities.showNavigationBar(getWindow().getDecorView());
            }
            Intent launcherIntent;
            if (!TextUtils.isEmpty(themePkgName)) {
                final Bundle launchExtra = new Bundle();
                launchExtra.putString("theme_pkg_name", themePkgName);
                launchExtra.putString("theme_pkg_title", themePkgTitle);
                launcherIntent = Launcher.getLaunchIntent(this, launchTarget, launchExtra);
            } else {
                launcherIntent = Launcher.getLaunchIntent(this, launchTarget);
            }
            // Marks landing complete before starting the launcher; finish removes this activity so
            // Back does not return to setup.
            LauncherPrefs.getInstance().setLandingComplete(true);
            startActivity(launcherIntent);
            finish();
        }
    }

    @Override
    public void onLandingStep(@NonNull Launcher.LaunchSource launchTarget) {
        openLauncher(launchTarget, null, null);
    }

    /**
     * The wallpaper page replaces the current page and is added to the back stack, so Back can
     * return to the welcome page beneath it.
     */
    private void showWallpaperPage() {
        if (DeviceCapabilities.hasNavigationBar(getResources())) {
            DeviceCapabilities.showNavigationBar(getWindow().getDecorView());
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ChooseDefaultWallpaperFragment fragment = new ChooseDefaultWallpaperFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_TOC_VIEW, !showWelcomePage);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        fragment.reportEnter();
        FirebaseAnalytics.getInstance(this).logEvent(SETUP_CHOOSE_WALLPAPER_PAGE_SHOW, new Bundle());
    }

    /**
     * Created anew by each preloadAndRedirect run and counted down by the ad and Glide callbacks.
     */
    private CountDownLatch loadLatch;
    private boolean hasLocalThemeItems() {
        return hasLocalThemes;
    }

    /**
     * Asynchronous: a Start click before onResult sees hasLocalThemes as false. Both an empty and
     * a null list also count as none.
     */
    private void loadLocalThemes() {
        InstalledThemeLoader.loadInstalledThemes(new ThemeItemsCallback<List<LocalThemeItem>>() {
            @Override
            public void onResult(List<LocalThemeItem> results) {
                hasLocalThemes = results != null && results.size() > 0;
            }

            @Override
            public void onFailure(Throwable error) {
                hasLocalThemes = false;
            }
        });
    }

    private boolean hasThemeRedirectConfig() {
        return hasRedirectTarget(InstallChannelManager.getInstance().getFlowJson());
    }

    private boolean hasWallpaperRedirectConfig() {
        return hasRedirectTarget(ConfigManager.getInstance().getDetailRedirectFromStartup());
    }

    /**
     * Parses a JSON array in which the first entry whose channel is missing, empty or equal to the
     * install channel decides the result. That result is true only if the entry has "goto". With
     * install channel "b", [{"channel":"a"},{"goto":"x"}] skips the first entry, matches the
     * second and returns true. Malformed JSON is logged and yields false.
     */
    private boolean hasRedirectTarget(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        final String installChannel = InstallChannelManager.getInstance().getInstallChannel();
        try {
            final JSONArray redirectCfg = new JSONArray(json);
            for (int i = 0, count = redirectCfg.length(); i < count; ++i) {
                final JSONObject item = redirectCfg.getJSONObject(i);
                final String channel = item.has("channel") ? item.getString("channel") : "";
                final String gotoKey = "goto";
                if (TextUtils.isEmpty(channel) || TextUtils.equals(channel, installChannel)) {
                    return item.has(gotoKey);
                }
            }
        } catch (JSONException e) {
            Logger3.logVerboseError(TAG, "Fail to get redirect target by config", e);
        }

        return false;
    }

    /**
     * Target from the loader; null means no detail page to redirect to, and at state 2 that leads
     * straight to finishLanding.
     */
    private PreInstalledPkgInfo selectedTheme;
    private RedirectDetailLoader presenter;
    private RedirectDetailLoader.RedirectLoaderCallback statusListener = new RedirectDetailLoader.RedirectLoaderCallback() {
        @Override
        public void onResult(@Nullable PreInstalledPkgInfo result) {
            selectedTheme = result;
        }

        @Override
        public void onLoadingStateChange(int state) {
            // At state 2, the decision uses whichever target onResult last delivered.
            redirectState = state;
            if (redirectState == 2) {
                if (selectedTheme != null) {
                    preloadAndRedirect();
                } else {
                    finishLanding();
                }
            }
        }
    };

    {
        // Instance initializers run in textual order after field initializers above them, so
        // statusListener is already set here. The loader exists before onCreate and onDestroy use
        // it.
        presenter = new RedirectDetailLoader(statusListener);
    }

    private boolean showRedirectPage() {
        // The page shows only when a redirect source exists, no check has run yet and the loader
        // is at state 1. For example, local themes with state 1 shows it and the caller arms the
        // timeout; the same with state 2 does not.
        final boolean showPage = hasLocalThemeItems() || hasThemeRedirectConfig() || hasWallpaperRedirectConfig();
        if (showPage && !pendingCheck && redirectState == 1) {
            if (DeviceCapabilities.hasNavigationBar(getResources())) {
                DeviceCapabilities.showNavigationBar(getWindow().getDecorView());
            }
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            final RedirectFragment fragment = new RedirectFragment();
            transaction.replace(R.id.content, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            fragment.reportEnter();
            return true;
        }
        // Loading finished with no target: a "deny" event is logged on the worker handler, with
        // its reason chosen by network availability.
        if (redirectState == 2 && selectedTheme == null) {
            LauncherApplication.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    final LauncherApplication application = LauncherApplication.getInstance();
                    if (application == null) {
                        return;
                    }
                    final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    if (!NetworkHelper.isNetworkAvailable(application)) {
                        params.put("reason", "network_error");
                    } else {
                        params.put("reason", "unknown");
                    }
                    LauncherTracker.trackEvent(application, "setup_redirect_page", "", "deny", params);
                }
            });
        }
        return false;
    }

    /**
     * Opens the theme store at the campaign detail key, with the launcher as finish target and the
     * campaign reference attached.
     */
    private void goThemeCenter(String campaignKey, String campaignRef) {
        LauncherPrefs.getInstance().setLandingComplete(true);
        Intent intent = ThemeCenterActivity.createStoreIntent(this);
        intent = ThemeCenterActivity.putDetailExtras(intent, campaignKey, null);
        intent = ThemeCenterActivity.putFinishTarget(intent, FinishTarget.LAUNCHER);
        intent = ThemeCenterActivity.putCampaignRef(intent, campaignRef);
        startActivity(intent);
        finish();
    }

    private void goWallpaperCenter() {
        LauncherPrefs.getInstance().setLandingComplete(true);
        Intent intent = WallpaperCenterActivity.createWallpaperIntent(this);
        intent = WallpaperCenterActivity.putFinishTarget(intent, FinishTarget.LAUNCHER);
        startActivity(intent);
        finish();
    }

    /**
     * The caller passes the item key as packageName and the installed package name separately; the
     * store opens on the given sub-page index.
     */
    private void goThemePage(int position, String packageName, String installedPackageName) {
        LauncherPrefs.getInstance().setLandingComplete(true);
        Intent intent = ThemeCenterActivity.putSubPageIndex(ThemeCenterActivity.createStoreIntent(this), position);
        intent = ThemeCenterActivity.putDetailExtras(intent, packageName, installedPackageName);
        intent = ThemeCenterActivity.putFinishTarget(intent, FinishTarget.LAUNCHER);
        intent.putExtra("start_from", "installed_theme");
        startActivity(intent);
        finish();
    }

    private void goWallpaperPage(int position, String packageName, String installedPackageName) {
        Logger3.logVerbose(TAG, "goWallpaperPage, pageIndex: " + position + ", themeKey: " + packageName + ", pkgName: " + installedPackageName);
        LauncherPrefs.getInstance().setLandingComplete(true);
        Intent intent = WallpaperCenterActivity.createWallpaperIntent(this);
        intent = WallpaperCenterActivity.putSubPageIndex(intent, position);
        if (!TextUtils.isEmpty(packageName)) {
            // The 3D wallpaper tab uses wallpaper type 2, the other tabs type 1
            final int wallpaperType = position == WallpaperTabAdapter.WallpaperTab.WALLPAPER_3D.getId() ? 2 : 1;
            intent = WallpaperCenterActivity.putResourceType(
                    WallpaperCenterActivity.putDetailExtras(intent, packageName, installedPackageName), wallpaperType);
        }
        intent = WallpaperCenterActivity.putFinishTarget(intent, FinishTarget.LAUNCHER);
        intent.putExtra("start_from", "installed_theme");
        // Sets the component explicitly on the built intent.
        intent.setClass(this, WallpaperCenterActivity.class);
        startActivity(intent);
        finish();
    }

    @Nullable
    private PreInstalledPkgInfo getSelectedTheme() {
        return selectedTheme;
    }

    @Override
    @NonNull
    public String getCategory() {
        return "LandingActivity";
    }

    /**
     * Back does nothing on the welcome, preload and redirect pages, and on the wallpaper page when
     * it is the root page. Otherwise the base handling runs.
     */
    @Override
    public void onBackPressed() {
        if (DeviceCapabilities.hasNavigationBar(getResources())) {
            DeviceCapabilities.hideNavigationBar(getWindow().getDecorView());
        }
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        boolean needSkipCategoryCheck = true;
        boolean needHandleBack;
        if ((fragment instanceof BaseFragment)) {
            final BaseFragment baseFragment = (BaseFragment) fragment;
            // The non-short-circuit | calls both fragment handlers; the result is true if either
            // returned false.
            needHandleBack = !baseFragment.handleBackPressed() | !baseFragment.handleBackClick();
            needSkipCategoryCheck = false;
        } else {
            needHandleBack = true;
        }
        if ((fragment instanceof WelcomeFragment) || (fragment instanceof PreloadThemeFragment) || (fragment instanceof RedirectFragment)) {
            return;
        }
        if ((fragment instanceof ChooseDefaultWallpaperFragment) && !showWelcomePage) {
            return;
        }
        // True also when the top fragment is not a BaseFragment, since needSkipCategoryCheck then
        // stays true.
        super.handleBackPressed(needSkipCategoryCheck || needHandleBack);
    }

    @Nullable
    @Override
    public String getSubPage() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentById(R.id.content) : null;
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getCategory();
        }
        return null;
    }
}
