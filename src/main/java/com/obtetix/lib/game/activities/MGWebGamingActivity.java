/*
 * Hosts one web game in a WebView and wraps it with a close button, a slide-down header listing
 * the other games, an exit confirmation dialog, and banner, full-screen and rewarded ads. onCreate
 * restores the game from saved state or the launching intent, wires the views, configures the
 * WebView with a JavaScript bridge and starts preloading a rewarded ad. onPostCreate then resolves
 * the game URL and loads it, waiting for a download first when GameConfig.isSupported() is false.
 * Page script calls the bridge to request ads, and the rewarded-ad listener reports the outcome
 * back by calling the page's onReward function with the shared rewarded flag.
 */
package com.obtetix.lib.game.activities;

import com.test.launcher.vn.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixvonix.lib.AdLoader;
import com.ixvonix.lib.BaseGameActivity;
import com.ixvonix.lib.DownloadTask;
import com.ixvonix.lib.EventTracker;
import com.ixvonix.lib.GameApp;
import com.ixvonix.lib.GameConfig;
import com.ixvonix.lib.GameEventListener;
import com.ixvonix.lib.GameListManager;
import com.ixvonix.lib.GameMenuAdapter;
import com.ixvonix.lib.NetworkUtils;
import com.obtetix.lib.game.utils.MGGame;
import com.obtetix.lib.game.utils.MGSlideHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the menu click listener so that taps in the header's game list can start another
 * game.
 */
public class MGWebGamingActivity extends BaseGameActivity implements GameMenuAdapter.OnMenuItemClickListener  {

    private static final String TAG = "MGWebGamingActivity";

    private ViewGroup rootView;
    private WebView webView;
    private ImageView closeButton;
    private ImageView moreGameButton;
    private MGSlideHeader slideHeader;
    private RecyclerView gameRecycler;
    private View maskView;
    private ImageView loadingView;

    private GameMenuAdapter gameAdapter;
    private Dialog exitDialog;

    private MGGame game;
    /**
     * Name under which JavascriptBridge is exposed to page script, so the page calls for example
     * kikagame.handleReward().
     */
    private String jsInterfaceName = "kikagame";
    private long startTime;
    /**
     * Set true by onRewarded and cleared in onRewardedVideoAdClosed after its value is sent to
     * onReward; handleReward also sends its current value when no ad is ready.
     */
    private boolean rewarded;

    /**
     * Create an Intent to invoke MGWebGamingActivity.
     *
     * @param context Context used to build the intent.
     * @param game The instance of game object to play.
     * @return Intent object.
     */
    public static Intent createIntent(@NonNull Context context, MGGame game, boolean addTaskFlag) {
        // The game goes under the "game" key that onCreate reads back with getSerializableExtra,
        // so MGGame must be Serializable.
        Intent intent = new Intent(context, MGWebGamingActivity.class);
        if (addTaskFlag) {
            // NEW_TASK lets the intent be started from a non-activity context, as onMenuItemClick
            // does with the application context; CLEAR_TASK clears the target task before the game
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("game", game);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, MGGame game) {
        // Defaults addTaskFlag to true, so callers of this overload always get the new-task and
        // clear-task flags.
        return createIntent(context, game, true);
    }


    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key as the intent extra, so a recreated activity restores its game
        // from here instead of the intent.
        outState.putSerializable("game", game);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg_activity_webgame_layout);

        Intent intent = getIntent();
        // Saved state wins over the intent, which keeps the game that was playing when the
        // activity is recreated.
        if (savedInstanceState != null) {
            game = (MGGame) savedInstanceState.getSerializable("game");
        } else if (intent != null) {
            game = (MGGame) intent.getSerializableExtra("game");
        } else {
            // 如果找不到相关的参数就不继续运行了
            finish();
            return;
        }

        rootView = (ViewGroup) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.mg_web_view);
        closeButton = (ImageView) findViewById(R.id.mg_iv_close);
        moreGameButton = (ImageView) findViewById(R.id.mg_iv_more_game);
        slideHeader = (MGSlideHeader) findViewById(R.id.mg_sh_head);
        gameRecycler = (RecyclerView) findViewById(R.id.rv_container);
        maskView = findViewById(R.id.mg_mask);
        loadingView = (ImageView) findViewById(R.id.mg_iv_loading);

        // Routes through onBackPressed so the close button shows the same exit dialog instead of
        // finishing at once.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(GameApp.getContext(), "mg_game_bar", "mg_close", "click", null);
                MGWebGamingActivity.this.onBackPressed();
            }
        });
        moreGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode 2: header is expanded
                if (slideHeader.getCurrentMode() == 2) {
                    slideHeader.close();
                } else {
                    EventTracker.logEvent(GameApp.getContext(), "mg_game_bar", "mg_more", "click", null);
                    slideHeader.open();
                }
            }
        });
        // The mask is visible only while the header is expanded, so a tap outside the header
        // collapses it.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideHeader.close();
            }
        });

        // The loading image stays visible until PageWebViewClient.onPageFinished hides it.
        loadingView.setVisibility(View.VISIBLE);

        // The WebView must be configured here, before onPostCreate loads the game URL; the reward
        // listener is registered before preloadAd so the load events reach it.
        configureWebView();
        AdLoader.getInstance().setRewardListener(this, rewardListener);
        preloadAd();

        // setupGameList compares names against game.getName(), so it relies on game having been
        // set above.
        setupGameList();
        slideHeader.setSlideCallback(new MGSlideHeader.SlideCallback() {
            @Override
            public void onSlideFinished(int mode) {
                // Showing the mask only in the expanded mode also gates onMenuItemClick, which
                // ignores taps while the mask is GONE.
                if (mode == 2) {
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // Taken just before the game URL is resolved and loaded.
        startTime = System.currentTimeMillis();

        loadingView.setVisibility(View.VISIBLE);

        if (game != null) {
            final GameListManager gameListManager = GameListManager.getInstance();

            boolean isSupported = GameConfig.isSupported();
            // When supported, no listener is passed and the URL is loaded directly below;
            // otherwise the listener waits for 100 percent, installs the game and loads the URL
            // resolved again, and other percentages or exceptions are ignored.
            DownloadTask.DownloadListener listener = isSupported ? null : new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(int percent, Exception e, DownloadTask task) {
                    if (percent == 100) {
                        // Download success
                        gameListManager.installGame(game);
                        webView.loadUrl(gameListManager.resolveGameUrl(game, null));
                    }
                }
            };

            gameListManager.downloadFooter();
            String url = gameListManager.resolveGameUrl(game, listener);
            // For an unsupported game an empty URL means the content is not available yet, so
            // loading is left to the download listener; a non-empty URL is loaded now.
            if (isSupported || !TextUtils.isEmpty(url)) {
                gameListManager.installGame(game);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the background requests the banner again.
        scheduleAdLoad();
    }

    @Override
    public void onResume() {
        // AdLoader is resumed before super.onResume and paused before super.onPause, keeping it in
        // step with the activity's lifecycle.
        AdLoader.getInstance().resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        AdLoader.getInstance().pause(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading a blank page first stops the game page before the WebView is detached and
            // destroyed.
            webView.loadUrl("about:blank");
            destroyWebView();
        }
        AdLoader.getInstance().destroy(this);
        super.onDestroy();

        if (game == null) {
            return;
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's yes button does.
        showExitDialog();

        // The lifecycle listener gets onError with the page name on every back press, whether or
        // not the user then confirms the exit.
        GameEventListener listener = GameConfig.getLifecycleListener();
        if (listener != null) {
            listener.onError(getPageName());
        }
    }

    private void showExitDialog() {
        // The dialog is built once on first use and reused for later back presses.
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.MGDialog);
            View dialogContent = createExitDialogView();
            exitDialog.setContentView(dialogContent);
            exitDialog.setCancelable(true);
        }
        exitDialog.show();
    }

    private void setupGameList() {
        gameAdapter = new GameMenuAdapter(getApplicationContext());
        gameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        gameRecycler.setAdapter(gameAdapter);
        // Adds the mg_adapter_gap only to the left of the first item and the right of the last
        // one; with a single item, position 0 matches the first branch, so it gets only the left
        // gap.
        gameRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.mg_adapter_gap);
                } else if (position == gameAdapter.getItemCount() - 1) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.mg_adapter_gap);
                }
            }
        });

        List<MGGame> gameList = new ArrayList<>();
        List<MGGame> allGames = GameListManager.getInstance().getGames();
        // Drops every game whose name equals the current game's, so any duplicates by name are
        // removed as well.
        for (int i = 0, size = allGames.size(); i < size; i++) {
            MGGame item = allGames.get(i);
            if (!item.getName().equals(game.getName())) {
                gameList.add(item);
            }
        }

        // With no other games the more-games button is hidden, so the header cannot be opened from
        // it.
        if (gameList.size() == 0) {
            moreGameButton.setVisibility(View.GONE);
        } else {
            moreGameButton.setVisibility(View.VISIBLE);
            gameAdapter.setGames(gameList);
            gameAdapter.setOnMenuItemClickListener(this);
        }
    }

    private View createExitDialogView() {
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.mg_view_game_exit_dialog, null);
        TextView noButton = (TextView) contentView.findViewById(R.id.mg_btn_NO);
        TextView yesButton = (TextView) contentView.findViewById(R.id.mg_btn_YES);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is skipped when the activity is already finishing or the dialog is
                // not showing; the click is logged either way.
                if (!isFinishing() && exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                EventTracker.logEvent(GameApp.getContext(), "mg_game_exit_dialog", "btn_cancel", "click", null);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                // The finishing check keeps finish from being called twice.
                if (!isFinishing()) {
                    finish();
                }
                EventTracker.logEvent(GameApp.getContext(), "mg_game_exit_dialog", "btn_ok", "click", null);
            }
        });

        return contentView;
    }

    private void scheduleAdLoad() {
        // Posted with a delay argument of 500; each ad event is forwarded to GameConfig for the
        // banner unit.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoader.getInstance().loadAd(GameApp.getContext(), GameConfig.getBannerPlacement(), new AdLoader.AdLoadListener() {
                    @Override
                    public void onShow() {
                        GameConfig.showBanner(GameConfig.bannerUnitId);
                    }

                    @Override
                    public void onLoadError(String reason) {
                        GameConfig.setBannerData(GameConfig.bannerUnitId, reason);
                    }

                    @Override
                    public void onLoadSuccess(Object adObj) {
                        GameConfig.loadBanner(GameConfig.bannerUnitId);
                    }

                    @Override
                    public void onClose() {
                        GameConfig.hideBanner(GameConfig.bannerUnitId);
                    }

                    @Override
                    public void onCanceled() {
                        GameConfig.cancelBanner(GameConfig.bannerUnitId);
                    }

                    // AdLoader has no such event
                    public void onAdRefreshed() {
                        GameConfig.refreshBanner(GameConfig.bannerUnitId);
                    }

                    // AdLoader has no such event
                    public void onAdDestroyed() {
                        GameConfig.destroyBanner(GameConfig.bannerUnitId);
                    }

                }, false);
            }
        }, 500);
    }

    private void showFullScreenAd() {
        String placement = GameConfig.getBannerPlacement();
        // Uses the banner placement and shows the ad only when it is non-empty and ready;
        // otherwise handleAd has no effect.
        if (!TextUtils.isEmpty(placement) && AdLoader.getInstance().isAdReady(placement)) {
            Context context = GameApp.getContext();
            Intent intent = MGFullScreenAdActivity.createIntent(context, placement);
            AdLoader.getInstance().showAd(context, placement, intent);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void configureWebView() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDefaultFixedFontSize(13);
        settings.setDefaultTextEncodingName("UTF-8");
        // Offline, cache-first mode lets game resources loaded earlier be served from the cache.
        if (NetworkUtils.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setDomStorageEnabled(true);

        // App cache lives in the app's cache dir, limited to 8 MB
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();

        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        // Mixed-content mode exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new PageWebViewClient());
        webView.addJavascriptInterface(new JavascriptBridge(this), jsInterfaceName);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                                 WebStorage.QuotaUpdater quotaUpdater) {
                // When the app cache quota is reached, twice the needed space is granted: a
                // request for 3 MB sets the quota to 6 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        });
    }

    private void destroyWebView() {
        // Removing all views detaches the WebView before destroy; nulling the field makes later
        // callJavascript calls return early.
        if (rootView != null) {
            rootView.removeAllViews();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            GameConfig.notifyRewardLoaded(GameConfig.rewardUnitId);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            GameConfig.notifyRewardOpened(GameConfig.rewardUnitId);
        }

        @Override
        public void onRewardedVideoStarted() {
            GameConfig.notifyRewardStarted(GameConfig.rewardUnitId);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Sends the literal true or false to the page, preloads the next ad, then resets the
            // flag for the next viewing.
            callJavascript("onReward", rewarded ? "true" : "false", null);
            preloadAd();
            rewarded = false;
            GameConfig.notifyRewardClosed(GameConfig.rewardUnitId);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Only records the reward; the page is told when the ad closes.
            rewarded = true;
            GameConfig.notifyRewarded(GameConfig.rewardUnitId, rewardItem);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            GameConfig.notifyRewardLeftApp(GameConfig.rewardUnitId);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            GameConfig.notifyRewardFailed(GameConfig.rewardUnitId, i);
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    /**
     * Called from onCreate and after each rewarded ad closes; does nothing when the reward
     * placement is empty.
     */
    private void preloadAd() {
        String placement = GameConfig.getRewardPlacement();
        if (!TextUtils.isEmpty(placement)) {
            AdLoader.getInstance().loadRewardedAd(this, placement);
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        // A GONE mask means the header is collapsed, so taps on the list are ignored then.
        if (maskView.getVisibility() == View.GONE) {
            return;
        }

        MGGame menuGame = gameAdapter.getGame(position);
        // Uses the two-argument createIntent, so the new game starts with the new-task and
        // clear-task flags from the application context.
        Intent intent = createIntent(GameApp.getContext(), menuGame);
        GameApp.getContext().startActivity(intent);

        Bundle bundle = new Bundle();
        bundle.putString("name", menuGame.getName());
        EventTracker.logEvent(GameApp.getContext(), "mg_game_bar", "mg_game_item", "click", bundle);
    }

    @SuppressLint("NewApi")
    private void callJavascript(String func, String param, ValueCallback<String> callback) {
        if (webView == null) {
            return;
        }

        // Before KitKat the script runs through a javascript: URL and the callback is never
        // invoked; later versions pass the result to the callback. The param is inserted as is, so
        // ("onReward", "true") runs onReward(true).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + func + "(" + param + ")");
        } else {
            webView.evaluateJavascript("javascript:" + func + "(" + param + ")", callback);
        }
    }

    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // When the error page itself fails, it is not loaded again, which avoids an endless
            // reload loop.
            if ("file:///android_asset/network_error.html".equals(failingUrl)) {
                return;
            }
            view.loadUrl("file:///android_asset/network_error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the loading image after any page, the error page included, finishes loading.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public class JavascriptBridge {
        Context context;

        JavascriptBridge(Context context) {
            this.context = context;
        }

        /**
         * JavascriptInterface methods are called on a WebView background thread, so ad work is
         * moved to the UI thread.
         */
        @JavascriptInterface
        public void handleAd() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFullScreenAd();
                }
            });
        }

        @JavascriptInterface
        public void handleReward() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLoader loader = AdLoader.getInstance();
                    // Without a ready ad the page gets onReward at once with the current flag,
                    // which is false unless a reward arrived and its ad has not closed yet.
                    if (loader.isRewardedAdReady(MGWebGamingActivity.this)) {
                        loader.showRewardedAd(MGWebGamingActivity.this);
                    } else {
                        callJavascript("onReward", rewarded ? "true" : "false", null);
                    }
                }
            });
        }

        @JavascriptInterface
        public void handleTrack(final String gameName, final String gameData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the game name and the game data must be non-empty before the bundle is
                    // built.
                    if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(gameData)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("game_name", gameName);
                        bundle.putString("game_data", gameData);
                    }
                }
            });
        }

    }
}
