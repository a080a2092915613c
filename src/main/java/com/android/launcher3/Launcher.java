/*
 * The home-screen activity ties together the workspace, the drag layer, one DragController, the
 * apps-and-folder pager and the panels opened from the workspace. onCreate wires the views and
 * drop targets to the controller, starts the model's loader and registers the screen receiver and
 * the theme and font listeners; onDestroy removes them again. The model calls bindItems with the
 * stored items: it builds each view, adds pages as needed and keeps one Folder per FolderInfo in
 * the folders list, which addToFolder, removeItem and the pager use. Panels are tracked by
 * Workspace.State: each show sets a state and each close returns to NORMAL, and back presses,
 * outside touches and two-finger swipes branch on that state.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.kikawidget.BatteryIconView;
import com.android.launcher3.kikawidget.CPUCoolerIconView;
import com.android.launcher3.kikawidget.JunkCleanerIconView;
import com.android.launcher3.kikawidget.KikaWidgetListActivity;
import com.android.launcher3.kikawidget.LuckyBoxIconView;
import com.ixvonix.lib.TransitionEffect;
import com.ixvonix.lib.TransitionEffectKt;
import com.ixvonix.lib.BadgeManager;
import com.ixvonix.lib.KikaWidgetItem;
import com.ixvonix.lib.KikaWidgetsModel;
import com.ixvonix.lib.LauncherCallbacks;
import com.ixvonix.lib.LauncherPerformanceDashboardCallbacks;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.hideapp.widget.HiddenAppsContainer;
import com.android.launcher3.search.activities.KikaSearchActivity;
import com.android.launcher3.services.CheckIsDefaultServiceCompact;
import com.android.launcher3.widget.AppsFolderPagerContainer;
import com.android.launcher3.widget.boost.BoostWidgetIcon;
import com.android.launcher3.widget.boost.BoostWidgetView;
import com.android.launcher3.launchscreen.greeting.view.GreetingView;
import com.android.launcher3.settings.FeedbackActivity;
import com.android.launcher3.settings.KikaSettingsActivity;
import com.android.launcher3.settings.OtherSettingsActivity;
import com.android.launcher3.themes.ThemeCenterActivity;
import com.android.launcher3.wallpapers.WallpaperCenterActivity;
import com.android.launcher3.widget.RecommendPanelView;
import com.ixvonix.lib.AdHelper;
import com.ixvonix.lib.ConfigManager;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.AppsDrawerController;
import com.ixvonix.lib.BoostWidgetInfo;
import com.ixvonix.lib.ButtonDropTarget;
import com.ixvonix.lib.PopupGuideManager;
import com.ixvonix.lib.AllAppsSearchBarController;
import com.ixvonix.lib.AppSearchProvider;
import com.ixvonix.lib.ContainerController;
import com.ixvonix.lib.DropTargetItem;
import com.ixvonix.lib.PopupDataProvider;
import com.ixvonix.lib.SearchProvider;
import com.ixvonix.lib.SearchWidgetSettings;
import com.ixvonix.lib.DeviceProfile;
import com.ixvonix.lib.DragController;
import com.ixvonix.lib.DragOptions;
import com.ixvonix.lib.DragSource;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.GreetingManager;
import com.ixvonix.lib.GridSpec;
import com.ixvonix.lib.HiddenAppsManager;
import com.ixvonix.lib.HideAppGuide;
import com.ixvonix.lib.MainThreadTaskQueue;
import com.ixvonix.lib.OnboardingFlowBuilder;
import com.ixvonix.lib.IconCache;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.LauncherPrefs;
import com.ixvonix.lib.LauncherSwipeGestureListener;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RateUsDialogManager;
import com.ixvonix.lib.RecentAppsManager;
import com.ixvonix.lib.SetAsDefaultDialogs;
import com.ixvonix.lib.SetAsDefaultHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.ThemeManager2;
import com.ixvonix.lib.FontManager;
import com.ixvonix.lib.WeatherClockWidgetInfo;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the workspace's pages of app icons; a tap starts the app, a long press drags
 * it to another cell or onto a drop target, a two-finger swipe up opens the hidden apps.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    /** Why another part of the app brings the home screen to the front (the landing steps among them). */
    public enum LaunchSource {
        /**
         * Sent as the enum's name in EXTRA_LAUNCH_SOURCE. onLaunchSource compares names, and every
         * name that starts with LANDING starts the onboarding.
         */
        APPLY_THEME, SPLASH, DETECT_NOT_DEFAULT, THEME_CENTER, LANDING, LANDING_CHOOSE_WALLPAPER, LANDING_PRELOAD_THEME
    }

    /**
     * The extra that holds a LaunchSource name. onNewIntent treats an intent without it that has
     * the home category as the home button.
     */
    private static final String EXTRA_LAUNCH_SOURCE = "launch_source";
    /**
     * The request code for the widget list; onActivityResult matches on it.
     */
    private static final int REQUEST_PICK_KIKA_WIDGET = 11;
    private LauncherCallbacks launcherCallbacks;

    /** Brings the home screen to the front, from a receiver or a screen of another task, with the extras given. */
    public static Intent getLaunchIntent(Context context, LaunchSource source, Bundle... extras) {
        // Activities above the launcher in its task are cleared. onCreate or onNewIntent then
        // reads the source through onLaunchSource.
        Intent intent = new Intent(context, Launcher.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_LAUNCH_SOURCE, source.name());
        // Later bundles overwrite the keys of earlier ones, and a bundle can even overwrite the
        // launch source itself.
        for (Bundle extra : extras) {
            intent.putExtras(extra);
        }
        return intent;
    }

    /** The page left of the workspace: told when it shows, how far it has scrolled in and when it hides. */
    public interface CustomContentCallbacks {
        boolean isScrollingAllowed();

        void onShow(boolean fromResume);

        void onScrollProgressChanged(float progress);

        void onHide();
    }

    /** Told when the launcher comes to the front (true) and when it leaves it (false). */
    public interface LauncherStateListener {
        void onLauncherStateChanged(boolean resuming);
    }

    private DragLayer dragLayer;
    private Workspace workspace;
    private IconCache iconCache;
    private DeviceProfile deviceProfile;
    private GridSpec gridSpec;
    private DragController dragController;
    /**
     * The shared app model from LauncherState. Its loader is started in onCreate and stopped in
     * onDestroy.
     */
    private AppChooserListener model;
    /** The apps started from the launcher, newest first: all apps lists them first. */
    private RecentAppsManager recentAppsManager;
    /**
     * Finds the actions for an icon's long-press menu.
     */
    private PopupDataProvider popupDataProvider;
    /**
     * Fed every touch in dispatchTouchEvent so it can spot two-finger swipes.
     */
    private LauncherSwipeGestureListener swipeGestureListener;
    /** The memory figure, shown while the "debug.show_mem" preference is on. */
    public TextView memUsageView;
    /** The boost widgets' icons, told when the launcher comes and goes. */
    private final List<LauncherStateListener> stateListeners = new ArrayList<>();
    /** The icon scale the workspace's icons were drawn with. */
    private float iconScale;
    /** The search widget: opens the search screen. */
    private View searchBar;
    /** The pages of the folders on the workspace, in the order they were bound. */
    private final ArrayList<Folder> folders = new ArrayList<>();
    /** The folders' pages and all apps, over the workspace while open. */
    private AppsFolderPagerContainer appsFolderPager;
    /** The recommend center's panel (Workspace.State.RECOMMEND): shortcuts to the app's screens under an ad. */
    private RecommendPanelView recommendPanel;
    /** The page effects (Workspace.State.PAGE_EFFECTS), opened by the recommend center's effects button. */
    private View pageEffectsPanel;
    /** The overview (Workspace.State.OVERVIEW), opened by the recommend center's screens button. */
    private ViewGroup overviewPanel;
    /** The recommend center's ad goes in the panel's slot; a failed load leaves the placeholder there. */
    private final AdHelper.LoadAdCallback recommendAdCallback = new AdHelper.LoadAdCallback() {
        @Override
        public void onSuccess(Object ad) {
            if (ad != null) {
                recommendPanel.setNativeAd(ad);
            }
        }

        @Override
        public void onFail(Throwable throwable) {
            recommendPanel.clearExistingAd();
        }
    };
    /** Unlocking the phone may ask to set the launcher as default home; the screen turning on may greet. */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                SetAsDefaultHelper.getInstance().onUserPresent(Launcher.this);
            } else {
                showGreeting();
            }
        }
    };
    /**
     * Non-null once onboarding has started, which keeps the flow from starting twice.
     */
    private MainThreadTaskQueue onboardingQueue;
    private ViewGroup greetingContainer;
    /**
     * Non-null while a greeting is on screen. showGreeting, closeGreeting, onNewIntent and
     * onBackPressed all test it.
     */
    private GreetingView greetingView;
    /** The greeting closes when its ad is ready (the ad's screen opens), fails, or the wait is over. */
    private final GreetingManager.StateListener greetingListener = new GreetingManager.StateListener() {
        @Override
        public void onAdLoaded() {
            // Posted with runOnUiThread because the view is removed on the UI thread.
            // closeGreeting's null check makes any later callback do nothing.
            runOnUiThread(Launcher.this::closeGreeting);
        }

        @Override
        public void onAdFailed() {
            runOnUiThread(Launcher.this::closeGreeting);
        }

        @Override
        public void onTimesUp() {
            runOnUiThread(Launcher.this::closeGreeting);
        }
    };

    /** An applied theme gives the icons its icons and label colour. */
    private final ThemeManager2.ThemeChangeListener themeListener = new ThemeManager2.ThemeChangeListener() {
        @Override
        public void onThemeApplied(String ownerPackage) {
            updateIcons();
        }

        @Override
        public void onThemeRefreshed() {
            updateIcons();
        }
    };
    /** The labels take the current font; a font removed after a delay is told from the worker thread. */
    private final FontManager.FontChangeListener fontListener = () -> runOnUiThread(this::updateIcons);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The icon cache, device profile and model all come from LauncherState, so they are the
        // same objects other screens use.
        LauncherState state = LauncherState.getInstance();
        iconCache = state.getIconCache();
        deviceProfile = state.getDeviceProfile();
        model = state.getAppChooserListener();
        // One controller for every drag. The workspace, the pager, the hidden apps and the drop
        // targets all register with it below.
        dragController = new DragController(this);
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setup(dragController);
        workspace = (Workspace) findViewById(R.id.workspace);
        // A long press on the workspace opens the recommend center
        workspace.setOnLongClickListener(this);
        setupRecommendPanel();
        setupPageEffects();
        overviewPanel = (ViewGroup) findViewById(R.id.overview_panel);
        dragController.addDropTarget(workspace);
        appsFolderPager = (AppsFolderPagerContainer) findViewById(R.id.apps_folder_pager_container);
        appsFolderPager.setup(this, dragController);
        // A tap on an item of the folder's recommend panel opens its detail page
        appsFolderPager.setFolderRecommendItemClickListener(this::startActivity);
        appsFolderPager.setSearchBarController(new AllAppsSearchBarController() {
            @Override
            protected SearchProvider createSearchProvider() {
                return new AppSearchProvider();
            }
        });
        ((HiddenAppsContainer) getHiddenAppsView()).setDragController(dragController);
        // Every child of the drop target bar must be a ButtonDropTarget, because setupDropTargets
        // casts each one.
        setupDropTargets((ViewGroup) findViewById(R.id.drop_target_bar));
        swipeGestureListener = new LauncherSwipeGestureListener(this);
        popupDataProvider = new PopupDataProvider(this);
        memUsageView = (TextView) findViewById(R.id.mem_usage);
        // The preference defaults to true, so the memory figure shows until it is turned off.
        memUsageView.setVisibility(PreferenceHelper.getPreferences(this).getBoolean("debug.show_mem", true)
                ? View.VISIBLE : View.GONE);
        searchBar = findViewById(R.id.search_bar);
        searchBar.setOnClickListener(v -> startSearch());
        // Kept so that onResume can compare against it and rebind the icons only when the scale
        // has changed.
        iconScale = LauncherPrefs.getInstance().getIconResizeScale();
        recentAppsManager = new RecentAppsManager(this, iconCache);
        recentAppsManager.loadRecentApps();
        // The loader is given this activity; stopLoader with the same activity in onDestroy ends
        // it.
        model.startLoader(this);
        // The performance dashboard page, left of the workspace
        launcherCallbacks = new LauncherPerformanceDashboardCallbacks(this);
        launcherCallbacks.onCreate(savedInstanceState);
        // The left page is built only when the callbacks say they have one.
        if (launcherCallbacks.hasCustomContentToLeft()) {
            launcherCallbacks.populateCustomContentContainer();
        }
        AppsDrawerController.getInstance().setLauncher(this);
        SetAsDefaultHelper.getInstance().restoreState(this);
        greetingContainer = (ViewGroup) findViewById(R.id.greeting_container);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered in onDestroy, so it stays live for the whole activity
        // lifetime, paused or not.
        registerReceiver(screenReceiver, screenFilter);
        ThemeManager2.getInstance().addListener(themeListener);
        // The stored theme's config, read again when the app has started anew
        ThemeManager2.getInstance().reloadTheme(false);
        FontManager.getInstance().addFontChangeListener(fontListener);
        // The intent that created the activity is handled the same way as the ones onNewIntent
        // gets.
        onLaunchSource(getIntent());
    }

    /** Each of the recommend center's buttons opens its screen; a long press on one taps it. */
    private void setupRecommendPanel() {
        recommendPanel = (RecommendPanelView) findViewById(R.id.recommend_panel);
        // All eight buttons share onRecommendButtonClick, which tells them apart by id.
        for (View button : new View[] {recommendPanel.getMBtnEffects(), recommendPanel.getMBtnThemes(),
                recommendPanel.getMBtnScreenManager(), recommendPanel.getMBtnWallpapers(),
                recommendPanel.getMBtnWidgets(), recommendPanel.getMBtnFeedback(),
                recommendPanel.getMBtnSystemSettings(), recommendPanel.getMBtnKikaSettings()}) {
            button.setOnClickListener(this::onRecommendButtonClick);
        }
        // A long press runs the same action as a tap.
        recommendPanel.setOnLongClickButtonListener(View::performClick);
        // The panel tracks the buttons' touches while this listener is set
        recommendPanel.setOnTouchButtonListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            // Returning false lets the touch go on to the button's click and long-click handling.
            return false;
        });
    }

    private void onRecommendButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_effects) {
            showPageEffects();
        } else if (id == R.id.btn_screen_manager) {
            showOverview();
        } else if (id == R.id.btn_themes) {
            startActivity(ThemeCenterActivity.createStoreIntent(this));
        } else if (id == R.id.btn_wallpapers) {
            startActivity(new Intent(this, WallpaperCenterActivity.class));
        } else if (id == R.id.btn_add_widgets) {
            // Started for a result; onActivityResult adds the chosen widget to the workspace.
            startActivityForResult(KikaWidgetListActivity.Companion.newIntent(this), REQUEST_PICK_KIKA_WIDGET);
        } else if (id == R.id.btn_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.btn_system_settings) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            // Every id not matched above, including the settings button's, opens
            // KikaSettingsActivity.
            startActivity(new Intent(this, KikaSettingsActivity.class));
        }
    }

    /** The recommend center: its panel shows and loads the ad of the type the remote config names. */
    public void showRecommendPanel() {
        // The state is set first, so dispatchTouchEvent and back already treat the panel as open.
        workspace.setState(Workspace.State.RECOMMEND);
        recommendPanel.setVisibility(View.VISIBLE);
        // Each ad type has its own loader, and an unknown type falls through to the widget native
        // ad. All of them report to recommendAdCallback.
        switch (ConfigManager.getInstance().getRecommendAdType()) {
            case RecommendPanelView.TYPE_ADMOB:
                AdHelper.loadRecommendPanelTopAd(recommendAdCallback, false);
                break;
            case RecommendPanelView.TYPE_EXCHANGE_MID_RECT:
                AdHelper.loadWidgetRectangleAd(recommendAdCallback, false);
                break;
            default:
                AdHelper.loadWidgetNativeAd(recommendAdCallback, false);
                break;
        }
    }

    /** One button an effect, its picture over its name; a tap turns the pages with it from then on. */
    private void setupPageEffects() {
        pageEffectsPanel = findViewById(R.id.page_effects_panel);
        final ViewGroup list = (ViewGroup) findViewById(R.id.page_effects_list);
        for (final TransitionEffect effect : TransitionEffectKt.getTransitionEffects()) {
            TextView item = new TextView(this);
            item.setText(effect.getDisplayNameRes());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            item.setPadding(24, 16, 24, 16);
            item.setCompoundDrawablesWithIntrinsicBounds(0, effect.getMetaphorRes(), 0, 0);
            item.setOnClickListener(v -> {
                // Saved, then applied to both the workspace and the pager, so both turn their
                // pages the same way.
                TransitionEffectKt.saveCachedTransitionEffect(effect);
                workspace.setPageTransformer(false, effect);
                appsFolderPager.setPageTransformer(effect);
                showChosenEffect(list, v);
            });
            // The effect is used as the tag so that showPageEffects can find this button with
            // findViewWithTag.
            item.setTag(effect);
            list.addView(item);
        }
    }

    /** The chosen effect's button stands out; the others are dimmed. */
    private static void showChosenEffect(ViewGroup list, View chosen) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A null chosen view, when no button carries the cached effect, dims all of them.
            list.getChildAt(i).setAlpha(list.getChildAt(i) == chosen ? 1f : 0.5f);
        }
    }

    /** The page effects take the recommend center's place. */
    private void showPageEffects() {
        // Clears the recommend center's ads and sets the PAGE_EFFECTS state.
        leaveRecommendPanel(Workspace.State.PAGE_EFFECTS);
        ViewGroup list = (ViewGroup) findViewById(R.id.page_effects_list);
        showChosenEffect(list, list.findViewWithTag(TransitionEffectKt.getCachedTransitionEffect()));
        pageEffectsPanel.setVisibility(View.VISIBLE);
    }

    public void closePageEffects() {
        pageEffectsPanel.setVisibility(View.GONE);
        workspace.setState(Workspace.State.NORMAL);
    }

    /** The overview takes the recommend center's place: each page shrunk, side by side; a tap on one shows it. */
    private void showOverview() {
        leaveRecommendPanel(Workspace.State.OVERVIEW);
        Drawable background = ThemeManager2.getInstance().getOverviewPanelBackground(this);
        if (background != null) {
            overviewPanel.setBackground(background);
        }
        // The thumbnails are rebuilt on every open, so they show the pages as they are now.
        overviewPanel.removeAllViews();
        // These are 0 before the workspace's first layout. The Math.max calls below still make a
        // 1x1 bitmap in that case.
        int w = workspace.getWidth(), h = workspace.getHeight();
        for (int i = 0; i < workspace.getPageCount(); i++) {
            // A page the workspace has not shown yet is laid out for its picture
            CellLayout page = workspace.getPageAt(i);
            page.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            page.layout(page.getLeft(), page.getTop(), page.getLeft() + w, page.getTop() + h);
            // Quarter size, matched by the 0.25 canvas scale. For example, a 1080 by 1800
            // workspace gives 270 by 450 thumbnails.
            Bitmap picture = Bitmap.createBitmap(Math.max(w / 4, 1), Math.max(h / 4, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.scale(0.25f, 0.25f);
            page.draw(canvas);
            ImageView thumbnail = new ImageView(this);
            thumbnail.setImageBitmap(picture);
            thumbnail.setPadding(16, 16, 16, 16);
            // Copied to a final local because the lambda cannot capture the loop variable.
            final int index = i;
            thumbnail.setOnClickListener(v -> {
                closeOverview();
                workspace.snapToPage(index);
            });
            // A width of 0 with weight 1 gives every thumbnail an equal share of a horizontal row.
            overviewPanel.addView(thumbnail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        overviewPanel.setVisibility(View.VISIBLE);
    }

    public void closeOverview() {
        overviewPanel.setVisibility(View.GONE);
        workspace.setState(Workspace.State.NORMAL);
    }

    public void closeRecommendPanel() {
        leaveRecommendPanel(Workspace.State.NORMAL);
    }

    /** The recommend center goes, its ads with it, and the workspace takes the next state. */
    private void leaveRecommendPanel(Workspace.State next) {
        // The ads are cleared even when the workspace moves on to another panel.
        AdHelper.clearRecommendPanelTopAds();
        recommendPanel.setVisibility(View.GONE);
        workspace.setState(next);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the first one.
        setIntent(intent);
        // The home button brings the launcher back while another app may be the default home
        if (!intent.hasExtra(EXTRA_LAUNCH_SOURCE) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            // The home button also closes a greeting that is showing.
            if (greetingView != null) {
                GreetingManager.getInstance().onHomePressed();
                closeGreeting();
            }
            SetAsDefaultHelper.getInstance().trySetHomeAsDefault(this, false);
        }
        // Runs after the home check. An intent that carries a source skips that check.
        onLaunchSource(intent);
    }

    /** The greeting card over the home screen, while its rules (switches, interval, daily cap) allow. */
    void showGreeting() {
        final GreetingManager greeting = GreetingManager.getInstance();
        // Only one greeting at a time: it returns when one already shows or when the greeting's
        // rules say no.
        if (greetingView != null || !greeting.shouldShow()) {
            return;
        }
        // The callback belongs to the greeting's settings button: it records the press, closes the
        // greeting and opens the settings screen.
        greetingView = greeting.createView(getLayoutInflater(), () -> {
            greeting.onSettingsPressed();
            closeGreeting();
            startActivity(OtherSettingsActivity.createIntent(this));
        });
        greetingContainer.addView(greetingView);
        greeting.recordShown();
        greeting.attach(greetingView, greetingListener);
    }

    private void closeGreeting() {
        // Does nothing when no greeting shows, so the back button, home and each listener callback
        // may all call it.
        if (greetingView != null) {
            greetingContainer.removeView(greetingView);
            greetingView = null;
            GreetingManager.getInstance().dismiss();
        }
    }

    /** What the part that brought the launcher to the front asks of it. */
    private void onLaunchSource(Intent intent) {
        // The source is null for the home button or a plain launch, and then none of the branches
        // below runs.
        String source = intent.getStringExtra(EXTRA_LAUNCH_SOURCE);
        if (LaunchSource.SPLASH.name().equals(source)) {
            SetAsDefaultHelper.getInstance().onLauncherIconClick(this);
        } else if (LaunchSource.DETECT_NOT_DEFAULT.name().equals(source)) {
            SetAsDefaultHelper.getInstance().onCheckNotDefault(this);
        } else if (LaunchSource.APPLY_THEME.name().equals(source)) {
            SetAsDefaultHelper.getInstance().recordAppliedTheme(this, null);
        } else if (source != null && source.startsWith(LaunchSource.LANDING.name())) {
            startOnboarding();
        }
    }

    /** The steps after the first run, in the order OnboardingFlowBuilder's flow lists them. */
    private void startOnboarding() {
        if (onboardingQueue != null) {
            return;
        }
        onboardingQueue = new MainThreadTaskQueue();
        // The queue follows activity lifecycles through these callbacks; onDestroy unregisters it.
        getApplication().registerActivityLifecycleCallbacks(onboardingQueue);
        onboardingQueue.setTasks(OnboardingFlowBuilder.buildFlow(this, this, this));
        onboardingQueue.start();
    }

    /** The boost widget's boost (at once done where none stands on the workspace); done runs when it ends. */
    public void startBoost(boolean fromHome, final Runnable done) {
        // The first view on the workspace that is a BoostWidgetView.
        final BoostWidgetView widget = (BoostWidgetView) workspace.getFirstMatch((item, view) -> view instanceof BoostWidgetView);
        if (widget == null) {
            // With no widget, the boost counts as done and done runs at once.
            LauncherPrefs.getInstance().setBoostAfterSetupComplete(true);
            done.run();
            return;
        }
        widget.setBoostWidgetStatusListener(new BoostWidgetIcon.BoostWidgetStatusListener() {
            @Override
            public void onBoostingBegin() {
            }

            @Override
            public void onBoostFinished(BoostWidgetIcon.BoostTarget target) {
                // The listener removes itself, so a later boost from a tap does not run done
                // again.
                widget.setBoostWidgetStatusListener(null);
                LauncherPrefs.getInstance().setBoostAfterSetupComplete(true);
                done.run();
            }

            @Override
            public void onSubtractStart() {
            }
        });
        widget.getBoostWidgetIcon().startBoost(fromHome);
    }

    /** Runs once the boost's result has settled on screen. */
    public void runAfterBoost(Runnable runnable) {
        // Posted on the workspace, so it runs on the main thread after whatever is already queued
        // there.
        workspace.post(runnable);
    }

    /** The guide to the apps the launcher keeps hidden (two-finger swipe up). */
    public void showAppsGuide() {
        HideAppGuide.getInstance().showHideAppGuide(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        launcherCallbacks.onResume();
        RateUsDialogManager.getInstance().onLauncherResume(this);
        // While the launcher is the default home, a watchdog tells when it stops being it
        if (SetAsDefaultDialogs.isComponentDefault(this, new ComponentName(this, Launcher.class))) {
            CheckIsDefaultServiceCompact.startCheckIsDefaultService(this);
        }
        // The cleaner's clean window, when its criteria allow it
        PopupGuideManager.getInstance(this).maybeShowLogWindow(this, false);
        // The search widget stands while it is on in the widget list (SearchWidgetSettings)
        searchBar.setVisibility(SearchWidgetSettings.getInstance().isEnabled(this) ? View.VISIBLE : View.GONE);
        // The used and total memory are read on every resume.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
        // >> 20 turns bytes into MiB. For example, 3221225472 used out of 4294967296 total shows
        // as 3072 and 4096.
        memUsageView.setText(getString(R.string.mem_usage_format, (info.totalMem - info.availMem) >> 20,
                info.totalMem >> 20));
        // The boost widgets' icons are told the launcher is in front; onPause tells them it has
        // left.
        for (LauncherStateListener listener : stateListeners) {
            listener.onLauncherStateChanged(true);
        }
        // The icon size may have been changed meanwhile (ChangeIconSizeActivity)
        float scale = LauncherPrefs.getInstance().getIconResizeScale();
        // An exact float compare, so any change to the stored scale rebinds every icon.
        if (scale != iconScale) {
            iconScale = scale;
            updateIcons();
        }
    }

    /** Binds the workspace's and all apps' icons again: their size, theme and font. */
    private void updateIcons() {
        // Used as a walk over all items: the operator always returns false, so nothing matches and
        // every icon is visited.
        workspace.getFirstMatch((item, view) -> {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).updateIcon();
            }
            return false;
        });
        appsFolderPager.updateAllAppsView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        launcherCallbacks.onPause();
        for (LauncherStateListener listener : stateListeners) {
            listener.onLauncherStateChanged(false);
        }
    }

    public void addToCustomContentPage(View view, CustomContentCallbacks callbacks, String description) {
        view.setContentDescription(description);
        workspace.addCustomContentPage(view, callbacks);
    }

    /** The dashboard page came into view. */
    public void onDashboardShown() {
        LauncherApplication.reportPage("performance_dashboard");
    }

    /** The widget picked in the widget list goes onto the workspace. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        launcherCallbacks.onActivityResult(requestCode, resultCode, data);
        // Only the widget list's result is handled here, and only when an item came back. The
        // callbacks see every result first.
        if (requestCode == REQUEST_PICK_KIKA_WIDGET && resultCode == RESULT_OK && data != null) {
            KikaWidgetsModel.INSTANCE.onAddKikaWidgetToWorkspace((KikaWidgetItem)
                    data.getSerializableExtra(KikaWidgetListActivity.RESULT_EXTRA_WIDGET_ITEM));
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations. The receiver and the singletons' listeners would
        // otherwise keep pointing at this activity.
        model.stopLoader(this);
        unregisterReceiver(screenReceiver);
        ThemeManager2.getInstance().removeListener(themeListener);
        FontManager.getInstance().removeFontChangeListener(fontListener);
        launcherCallbacks.onDestroy();
        if (onboardingQueue != null) {
            getApplication().unregisterActivityLifecycleCallbacks(onboardingQueue);
        }
        super.onDestroy();
    }

    /**
     * The bar shows while an icon of the workspace is dragged; its targets take it when it's
     * dropped on them.
     */
    private void setupDropTargets(final ViewGroup bar) {
        DragController.DragEventListener barListener = new DragController.DragEventListener() {
            @Override
            public void onDragStart(DragSource dragSource, ItemInfo dragInfo, DragOptions options) {
                // Only drags from the workspace show the bar.
                if (dragSource == workspace) {
                    bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragEnd() {
                // Every drag end hides the bar, whatever the drag's source. INVISIBLE keeps its
                // space in the layout.
                bar.setVisibility(View.INVISIBLE);
            }
        };
        dragController.addDragEventListener(barListener);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child is cast, so only ButtonDropTargets may stand in the bar.
            ButtonDropTarget target = (ButtonDropTarget) bar.getChildAt(i);
            target.setLauncher(this);
            target.setDropTargetBar(barListener);
            dragController.addDragEventListener(target);
            dragController.addDropTarget(target);
        }
    }

    /** Opens the search screen with the installed apps to match, its field focused. */
    public void startSearch() {
        Intent intent = new Intent(this, KikaSearchActivity.class);
        // The apps travel as parcels through AppInfo.writeToParcel, so their icon bitmaps are not
        // sent.
        intent.putParcelableArrayListExtra(KikaSearchActivity.KEY_APP_LIST, model.getApps());
        intent.putExtra(KikaSearchActivity.KEY_FOCUS_SEARCH_VIEW, true);
        startActivity(intent);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /** The all-apps grid, from the home screen's. */
    public GridSpec getGridSpec() {
        // Built on first call and kept for the rest of the activity's life.
        if (gridSpec == null) {
            gridSpec = new GridSpec(this, deviceProfile);
        }
        return gridSpec;
    }

    /** The drawable sized as the workspace's icons at the chosen icon size. */
    public Drawable resizeIconDrawable(Drawable icon) {
        // For example, iconSizePx 144 at scale 0.8 gives 115, since the cast truncates. The given
        // drawable is changed and returned.
        int size = (int) (deviceProfile.iconSizePx * LauncherPrefs.getInstance().getIconResizeScale());
        icon.setBounds(0, 0, size, size);
        return icon;
    }

    public AppChooserListener getAppChooserListener() {
        return model;
    }

    public HiddenAppsManager getHiddenAppsManager() {
        return model.getHiddenAppsManager();
    }

    public int getViewIdForItem(ItemInfo info) {
        // The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap around.
        return (int) info.id;
    }

    public boolean isDragAllowed() {
        return !dragController.isDragging();
    }

    /** An icon for the item, tapped to start it and long-pressed to drag it. */
    public View createShortcut(ShortcutInfo info) {
        // Inflated against the workspace for its layout params but not attached; the caller adds
        // it to a page.
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(this)
                .inflate(R.layout.folder_application, workspace, false);
        icon.applyFromShortcutInfo(info, iconCache);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);
        return icon;
    }

    private static boolean isLiveIcon(ItemInfo info) {
        KikaWidgetItem item = KikaWidgetItem.transferToKikaWidget(info);
        return item == KikaWidgetItem.JUNK_CLEANER || item == KikaWidgetItem.CPU_COOLER
                || item == KikaWidgetItem.BATTERY || item == KikaWidgetItem.LUCKY_BOX;
    }

    /** The live icon of the app's own tool: junk cleaner, CPU cooler, battery or lucky box. */
    private View createLiveIcon(ViewGroup page, ShortcutInfo info) {
        View view;
        // Called only after isLiveIcon, so the default branch means LUCKY_BOX.
        switch (KikaWidgetItem.transferToKikaWidget(info)) {
            case JUNK_CLEANER:
                view = JunkCleanerIconView.fromXml(R.layout.layout_junk_cleaner_icon_view, this, page, info);
                break;
            case CPU_COOLER:
                view = CPUCoolerIconView.fromXml(R.layout.layout_cooler_icon_view, this, page, info);
                break;
            case BATTERY:
                view = BatteryIconView.fromXml(R.layout.layout_battery_icon_view, this, page, info);
                break;
            default:
                view = LuckyBoxIconView.fromXml(R.layout.layout_lucky_box_icon_view, this, page, info);
                break;
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    /** Puts the items' views on their pages, adding pages up to the last item's screen. */
    public void bindItems(List<? extends ItemInfo> items) {
        for (ItemInfo info : items) {
            // A folder's items stand in its page, not on the desktop
            if (info.container >= 0) {
                continue;
            }
            // Pages are added until screenId exists. For example, an item on screen 2 with one
            // page adds pages 1 and 2.
            while (workspace.getPageCount() <= info.screenId) {
                workspace.addPage(deviceProfile.countX, deviceProfile.countY);
            }
            CellLayout page = workspace.getPageAt((int) info.screenId);
            View view;
            if (info instanceof BoostWidgetInfo) {
                BoostWidgetView boost = BoostWidgetView.create(R.layout.boost_widget, this, page, info);
                // The icon is told when the launcher comes and goes, and nothing here removes it
                // from stateListeners.
                stateListeners.add(boost.getBoostWidgetIcon());
                view = boost;
            } else if (info instanceof WeatherClockWidgetInfo) {
                view = LayoutInflater.from(this).inflate(R.layout.weather_clock_widget, page, false);
                // onClick reads this tag for the widget's intent.
                view.setTag(info);
                view.setOnClickListener(this);
            } else if (info instanceof FolderInfo) {
                view = FolderIcon.fromXml(this, page, (FolderInfo) info);
                // One Folder page per folder icon, in bind order; getFolder finds it by the
                // FolderInfo instance.
                folders.add(Folder.fromXml(this, (FolderInfo) info));
            } else if (isLiveIcon(info)) {
                view = createLiveIcon(page, (ShortcutInfo) info);
            } else {
                view = createShortcut((ShortcutInfo) info);
            }
            // An item whose cells fall outside the page is refused by addViewToCellLayout and gets
            // no view.
            page.addViewToCellLayout(view, -1,
                    getViewIdForItem(info),
                    new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY), true);
        }
        // An empty model still leaves one page.
        if (workspace.getPageCount() == 0) {
            workspace.addPage(deviceProfile.countX, deviceProfile.countY);
        }
        // The pager gets the whole list again after every bind.
        appsFolderPager.setFolderList(folders);
    }

    /**
     * Puts the dragged app in the folder of the target icon, or, when the target is an app's
     * icon, in a new folder that takes the target's cell with both apps in it.
     */
    public void addToFolder(View target, ShortcutInfo item, boolean stored) {
        FolderInfo folderInfo;
        if (target.getTag() instanceof FolderInfo) {
            folderInfo = (FolderInfo) target.getTag();
        } else {
            ShortcutInfo targetItem = (ShortcutInfo) target.getTag();
            // The icon's parent is the page's inner container, so the page is two levels up.
            CellLayout page = (CellLayout) target.getParent().getParent();
            folderInfo = new FolderInfo();
            // The new folder takes the target's screen and cell, and it is stored before the
            // target item moves into it.
            folderInfo.title = "";
            folderInfo.container = ItemInfo.CONTAINER_DESKTOP;
            folderInfo.screenId = targetItem.screenId;
            folderInfo.cellX = targetItem.cellX;
            folderInfo.cellY = targetItem.cellY;
            model.addItemToDatabase(folderInfo);
            // The target's icon goes now. bindItems then puts the folder's icon in the freed cell.
            page.removeView(target);
            folderInfo.add(targetItem);
            model.updateItemInDatabase(targetItem);
            ArrayList<FolderInfo> added = new ArrayList<>();
            added.add(folderInfo);
            // bindItems also makes the Folder page that getFolder finds below.
            bindItems(added);
        }
        folderInfo.add(item);
        // An item that is already stored is updated in place; otherwise it is added as new.
        if (stored) {
            model.updateItemInDatabase(item);
        } else {
            model.addItemToDatabase(item);
        }
        Folder folder = getFolder(folderInfo);
        // bind refreshes the folder's page with its items, the new one included.
        folder.bind(folderInfo);
        appsFolderPager.setFolderList(folders);
    }

    /** The page of the folder. */
    public Folder getFolder(FolderInfo info) {
        for (Folder folder : folders) {
            // Matched by identity, not by id.
            if (folder.info == info) {
                return folder;
            }
        }
        return null;
    }

    /** Opens the apps-and-folder pager on the folder's page. */
    public void openFolder(FolderInfo info) {
        workspace.setState(Workspace.State.APPS_AND_FOLDER);
        appsFolderPager.setVisibility(View.VISIBLE);
        // The pager gets fresh apps, hidden apps and recents every time it opens.
        appsFolderPager.setApps(model.getApps());
        appsFolderPager.bindHiddenAppsInfo(model.getHiddenAppsManager().getAppsModel());
        appsFolderPager.bindRecentAppsInfo(recentAppsManager.getRecentAppsInfo());
        appsFolderPager.snapToFolder(getFolder(info));
        getFolder(info).setExpanded(true);
        // The pager has its pages once laid out: then the folder's page is shown and takes drops
        appsFolderPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first, so the listener runs for one layout only.
                        appsFolderPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        appsFolderPager.openAtCurrentPage();
                    }
                });
    }

    public boolean isFolderOpen() {
        // An open pager that shows all apps or another page does not count as an open folder.
        return appsFolderPager.isOpen() && appsFolderPager.getOpenFolder() instanceof Folder;
    }

    /** The folder the pager shows, or null. */
    public Folder getOpenFolder() {
        View page = appsFolderPager.getOpenFolder();
        return page instanceof Folder ? (Folder) page : null;
    }

    public void closeFolder() {
        appsFolderPager.closeFolderView();
        appsFolderPager.setVisibility(View.GONE);
        workspace.setState(Workspace.State.NORMAL);
    }

    /** The folder's new name shows on its icon and in the pager's titles. */
    public void onFolderRenamed(Folder folder) {
        // Finds the icon whose item is this folder's info.
        View icon = workspace.getFirstMatch((item, view) -> item == folder.info);
        if (icon instanceof FolderIcon) {
            ((FolderIcon) icon).update();
        }
        appsFolderPager.setFolderList(folders);
    }

    /**
     * Takes the item's icon off the workspace (v, or the icon of the item or of the same app when
     * v is null) and, with deleteFromDb, the item out of the stored workspace.
     */
    public void removeItem(View v, final ItemInfo info, boolean deleteFromDb) {
        // Only items of itemType 0 are matched by component; all others are matched only by
        // identity.
        final ComponentName component = info.itemType == 0 ? info.getTargetComponent() : null;
        View view = v != null ? v : workspace.getFirstMatch(new Workspace.ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo item, View view) {
                // So removing an app takes off the first icon of that app, even when info is a
                // different object from the icon's item.
                return item == info || (component != null && item.itemType == 0
                        && component.equals(item.getTargetComponent()));
            }
        });
        // An icon with no parent is left as it is. The page is two levels up, as in addToFolder.
        if (view != null && view.getParent() != null) {
            ((CellLayout) view.getParent().getParent()).removeView(view);
        }
        if (deleteFromDb) {
            // Picks what to delete: the found icon's own item, else the model's stored item for
            // the app, else info itself when there is no component.
            ItemInfo stored = view != null ? (ItemInfo) view.getTag()
                    : component != null ? model.findWorkspaceItem(component) : info;
            if (stored != null) {
                model.deleteItemFromDatabase(stored);
                // The item also leaves any folder that holds it.
                removeFromFolder(stored);
            }
        }
    }

    /** An item of a folder leaves it; the ones after it move up. */
    private void removeFromFolder(ItemInfo item) {
        for (Folder folder : folders) {
            // Matches the folder whose id is the item's container. Every item that remove returns
            // is stored again.
            if (folder.info.id == item.container && item instanceof ShortcutInfo) {
                for (ShortcutInfo moved : folder.info.remove((ShortcutInfo) item)) {
                    model.updateItemInDatabase(moved);
                }
                folder.bind(folder.info);
            }
        }
    }

    /** The view's bounds on the screen. */
    public Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    /** Options that open an activity growing out of the view. */
    public Bundle getActivityLaunchOptions(View v) {
        // Scales up from the view's own rect: origin (0, 0) at the view's full size.
        return ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
    }

    @Override
    public void onClick(View v) {
        // Any open container closes first, whatever was tapped.
        ContainerController.close(this, true);
        Object tag = v.getTag();
        // The order is folder, boost widget, then app or weather clock; other tags do nothing.
        if (tag instanceof FolderInfo) {
            openFolder((FolderInfo) tag);
        } else if (v instanceof BoostWidgetView) {
            ((BoostWidgetView) v).getBoostWidgetIcon().startBoost(true);
        } else if (tag instanceof ShortcutInfo || tag instanceof WeatherClockWidgetInfo) {
            // A copy, so the source bounds are not written onto the item's own intent.
            Intent intent = new Intent(((ItemInfo) tag).getIntent());
            intent.setSourceBounds(getViewBounds(v));
            try {
                startActivity(intent, getActivityLaunchOptions(v));
                // The badge and recents are updated only after the start succeeds; a throw skips
                // them.
                BadgeManager.getInstance().onComponentClicked(((ItemInfo) tag).getTargetComponent());
                addRecentApp((ItemInfo) tag);
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** An app started from an icon becomes the newest of the recent apps. */
    private void addRecentApp(ItemInfo item) {
        // The component is null for other item types, and equals(null) is false, so nothing is
        // added.
        ComponentName component = item.itemType == 0 ? item.getTargetComponent() : null;
        // Every app entry with the component is added, one per matching user.
        for (AppInfo app : model.getApps()) {
            if (app.componentName.equals(component)) {
                recentAppsManager.add(app);
            }
        }
    }

    /** Whether the launcher is the phone's home app. */
    public boolean isDefaultLauncher() {
        return SetAsDefaultDialogs.isComponentDefault(this, new ComponentName(this, Launcher.class));
    }

    public RecentAppsManager getRecentAppsManager() {
        return recentAppsManager;
    }

    @Override
    public boolean onLongClick(View v) {
        // The workspace's own long press opens the recommend center, and only from NORMAL.
        if (v == workspace) {
            if (workspace.getState() == Workspace.State.NORMAL) {
                showRecommendPanel();
            }
        } else if (isDragAllowed() && v.getTag() instanceof ShortcutInfo
                && ((ShortcutInfo) v.getTag()).container >= 0 && getOpenFolder() != null) {
            // An item inside a folder, with container >= 0, drags within the open folder.
            getOpenFolder().beginDrag(v);
        } else if (isDragAllowed() && v.getTag() instanceof ShortcutInfo) {
            // Other icons get the popup, and then a workspace drag starts from the icon with a
            // zero offset.
            showIconPopup(v, (ItemInfo) v.getTag());
            workspace.beginDragShared(v, new Point(), workspace, new DragOptions());
        }
        // Returns true in every case, so no click follows a long press.
        return true;
    }

    /** The icon's long-press menu under it: each action PopupDataProvider finds for the item. */
    private void showIconPopup(View icon, ItemInfo info) {
        ContainerController.close(this, false);
        LinearLayout popup = new LinearLayout(this);
        popup.setId(R.id.icon_popup);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setBackgroundColor(Color.WHITE);
        for (DropTargetItem target : popupDataProvider.getApplicableTargets(info)) {
            TextView item = new TextView(this);
            item.setText(target.getLabel(this));
            item.setTextColor(Color.BLACK);
            item.setPadding(24, 16, 24, 16);
            item.setCompoundDrawablesWithIntrinsicBounds(target.getIcon(this), null, null, null);
            item.setOnClickListener(target.createClickListener(this, info));
            popup.addView(item);
        }
        Rect r = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(icon, r);
        // Placed with margins at the icon's bottom-left, in drag-layer coordinates.
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = r.left;
        lp.topMargin = r.bottom;
        dragLayer.addView(popup, lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the recommend center's panel, or the page effects', leaves it
        View panel = workspace.getState() == Workspace.State.RECOMMEND ? recommendPanel
                : workspace.getState() == Workspace.State.PAGE_EFFECTS ? pageEffectsPanel : null;
        // Only a down event outside the panel closes it. The down is consumed, so nothing under
        // the panel gets the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && panel != null
                && !getViewBounds(panel).contains((int) ev.getRawX(), (int) ev.getRawY())) {
            if (panel == recommendPanel) {
                closeRecommendPanel();
            } else {
                closePageEffects();
            }
            return true;
        }
        // Runs before super, so the swipe detector sees every event even when a child consumes it.
        // The result is true if either one handled the event.
        boolean swiped = swipeGestureListener.handleTouchWithTwoPointers(ev);
        return super.dispatchTouchEvent(ev) || swiped;
    }

    /** A two-finger swipe is taken only on the plain workspace, with no drag under way. */
    public boolean canHandleTwoFingerSwipe() {
        return workspace.getState() == Workspace.State.NORMAL && !dragController.isDragging();
    }

    /** Opens the hidden apps' panel: the hidden apps, reordered by drag, unhidden on the desktop target. */
    public void onTwoFingerSwipeUp() {
        workspace.setState(Workspace.State.HIDDEN_APPS);
        HiddenAppsContainer panel = (HiddenAppsContainer) getHiddenAppsView();
        // The panel is bound to the current hidden apps and registers its listeners;
        // closeHiddenApps unregisters them.
        panel.bindFolder(getHiddenAppsManager().getAppsModel());
        panel.registerListeners();
        panel.setVisibility(View.VISIBLE);
    }

    public boolean isHiddenAppsOpen() {
        return workspace.getState() == Workspace.State.HIDDEN_APPS;
    }

    /** All apps shows in the apps-and-folder pager. */
    public boolean isAllAppsVisible() {
        return workspace.getState() == Workspace.State.APPS_AND_FOLDER;
    }

    /** The hidden apps' panel, or null while it is not on the screen. */
    public ViewGroup getHiddenAppsView() {
        return (ViewGroup) findViewById(R.id.hidden_apps_container);
    }

    /** Where a target that can't keep a drop hands it back. */
    public DragController getDropFallback() {
        return dragController;
    }

    /** The folders' and all apps' pager is the overlay over the workspace. */
    public boolean isOverlayOpen() {
        return appsFolderPager.isOpen();
    }

    public void closeOverlay() {
        closeFolder();
    }

    public void closeHiddenApps(boolean animated) {
        workspace.setState(Workspace.State.NORMAL);
        HiddenAppsContainer panel = (HiddenAppsContainer) getHiddenAppsView();
        panel.unregisterListeners();
        panel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The greeting closes first and takes the press on its own.
        if (greetingView != null) {
            GreetingManager.getInstance().onBackPressed();
            closeGreeting();
            return;
        }
        // Closes one level per press, in this order: pager, hidden apps, recommend center, page
        // effects, overview. With none of them open the press does nothing, since super is never
        // called.
        if (appsFolderPager.isOpen()) {
            closeFolder();
        } else if (isHiddenAppsOpen()) {
            closeHiddenApps(true);
        } else if (workspace.getState() == Workspace.State.RECOMMEND) {
            closeRecommendPanel();
        } else if (workspace.getState() == Workspace.State.PAGE_EFFECTS) {
            closePageEffects();
        } else if (workspace.getState() == Workspace.State.OVERVIEW) {
            closeOverview();
        }
    }

    /** The page name an activity logs under. */
    public @interface LogTag {
        String tag();
    }
}
