/*
 * Runs a search screen inside a fragment: after inflation it looks up its panels, wires them to
 * listeners, and sends typed searches, picked suggestions, history entries and trending words into
 * one embedded WebView while recording each query in search history. A state callback from the
 * search view drives applySearchState, which shows or hides each panel according to the current
 * state and the user's preferences. Typed text is debounced through a Handler before suggestions
 * are fetched into a selectable adapter, and that adapter's selection listener starts the web
 * search. AppFlags.useFullSearchLayout picks both the layout and one of two ad loading paths, and
 * the shown ad is kept so it can be released. Listeners registered with the history and data
 * managers during view setup are removed in onDestroyView, which also tears down the WebView.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.game.WebGameCenterActivity;
import com.android.launcher3.search.activities.KikaSearchActivity;
import com.android.launcher3.search.activities.KikaSearchSettingsActivity;
import com.android.launcher3.search.views.KikaSearchQueryTextView;
import com.android.launcher3.search.views.KikaSearchView;
import com.android.launcher3.search.views.LocalAppSearchSuggestionsView;
import com.android.launcher3.search.views.OnlineGameContainer;
import com.android.launcher3.search.views.RecommendForYou;
import com.android.launcher3.search.views.SearchHistoryView;
import com.android.launcher3.search.views.SearchSuggestionsView;
import com.android.launcher3.search.views.TopSitesItemContainerView;
import com.android.launcher3.search.views.TopSitesView;
import com.android.launcher3.search.views.TrendingWordsView;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.common.base.CharMatcher;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implements SearchDataListener so the search view's data can be refreshed through onDataChanged;
 * it registers in setupSearchView and unregisters in onDestroyView.
 */
public class SearchFragment extends Fragment implements SearchDataManager.SearchDataListener {

    /**
     * This and the other view fields stay null until onViewCreated looks them up, and every method
     * that uses them checks for null first.
     */
    @Nullable
    private KikaSearchView searchView = null;
    @Nullable
    private RecommendForYou recommendView = null;
    @Nullable
    private OnlineGameContainer onlineGameView = null;
    @Nullable
    private SearchHistoryView searchHistoryView = null;
    @Nullable
    private LocalAppSearchSuggestionsView localAppSuggestionsView = null;
    @Nullable
    private SearchSuggestionsView searchSuggestionsView = null;
    @Nullable
    private TrendingWordsView trendingWordsView = null;
    @Nullable
    private TopSitesView topSitesView = null;
    @Nullable
    private WebView webView = null;
    @Nullable
    private View webViewLoadingContainer = null;
    @Nullable
    private ViewGroup webViewContainer = null;
    @Nullable
    private ViewGroup adContainer = null;
    /**
     * Holds the last ad given to showNativeAd so releaseNativeAd can destroy it when the view goes
     * away.
     */
    @Nullable
    private Object nativeAd = null;
    /**
     * The history-clear confirmation dialog, held so that both its positive button and onPause can
     * dismiss it.
     */
    @Nullable
    private Dialog dialog = null;
    /**
     * Set in onAttach only when the host is a KikaSearchActivity; otherwise it stays null and the
     * callbacks that forward clicks to the activity do nothing.
     */
    @Nullable
    private KikaSearchActivity searchActivity = null;

    /**
     * Rebuilds the history panel whenever the history manager reports a change; added in
     * setupHistoryView and removed in onDestroyView so the manager stops calling into a destroyed
     * view.
     */
    @NonNull
    private final SearchHistoryManager.HistoryListener historyListener = new SearchHistoryManager.HistoryListener() {
        @Override
        public void onHistoryChanged() {
            updateHistorySuggestions();
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; used here only to delay
     * suggestion lookups.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by scheduleSearch; it reads the query only when it runs, so the lookup uses the text
     * present when the delay expires.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    /**
     * Opens a top site in the embedded WebView. The URL is compared with the WebView's original
     * URL, so tapping the site already shown only reveals the container instead of reloading; the
     * loading overlay is shown only when a load actually starts and is hidden again in
     * onPageFinished.
     */
    @NonNull
    private TopSitesItemContainerView.TopSitesItemClickListener topSiteClickListener = new TopSitesItemContainerView.TopSitesItemClickListener() {
        @Override
        public void onTopSiteClick(@Nullable TopSiteItem item) {
            // A null item returns here before tracking, so no click event is recorded for it.
            if (item == null) {
                return;
            }

            final String url = item.getUrl();
            if (webView != null && !TextUtils.isEmpty(url)) {
                if (!url.equals(webView.getOriginalUrl())) {
                    if (webViewLoadingContainer != null) {
                        webViewLoadingContainer.setVisibility(View.VISIBLE);
                    }
                    webView.loadUrl(url);
                }

                if (webViewContainer != null) {
                    webViewContainer.setVisibility(View.VISIBLE);
                }
                webView.setVisibility(View.VISIBLE);
            }

            // Tracked for every non-null item, even when the WebView is missing or the URL is
            // empty.
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "KikaSearchActivity", "top_site", "click", null);
        }
    };

    /**
     * Callback for the bottom-ad path used when AppFlags.useFullSearchLayout is false; only a
     * successful load has an effect, passing the ad to showNativeAd.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private AdHelper.LoadAdCallback adLoadListener = new AdHelper.LoadAdCallback() {

        @Override
        public void onPreloadSuccess() {
        }

        @Override
        public void onSuccess(Object ad) {
            showNativeAd(ad);
        }

        @Override
        public void onFail(Throwable throwable) {
        }

        @Override
        public void onImpression() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onOpened() {
        }
    };

    /**
     * Callback for the full-layout ad loader; a failure leaves the ad container as it was.
     */
    private SearchBannerAdLoader.SearchBannerAdCallback adListener = new SearchBannerAdLoader.SearchBannerAdCallback() {
        @Override
        public void onSuccess(@NonNull Object ad) {
            showNativeAd(ad);
        }

        @Override
        public void onFail(@NonNull Throwable error) {

        }
    };
    /**
     * Field initialisers run in declaration order, so adListener is already assigned when the
     * loader is built with it.
     */
    private SearchBannerAdLoader adLoader = new SearchBannerAdLoader(adListener);

    /*
        Start of suggestions auto complete part
     */

    @NonNull
    protected SelectableAdapter<RecyclerView.Adapter<SearchItemHolder>> suggestionsAdapter;

    /**
     * Runs from searchRunnable. Only leading whitespace is trimmed, so a query of "  ab " becomes
     * "ab " and the trailing space still reaches the suggestions provider.
     */
    public void performSearch() {
        if (searchView != null) {
            loadSuggestions(CharMatcher.whitespace().trimLeadingFrom(searchView.getQuery()), searchView.getSource());
        }
    }

    protected void loadSuggestions(String input, SearchSource source) {
        if (searchView == null) {
            return;
        }

        // The search view's provider builds the update from both the text and the chosen source.
        final AdapterUpdate update = searchView.getSuggestionsProvider().getSuggestions(input, source);
        updateAdapter(update);
    }

    protected void updateAdapter(AdapterUpdate update) {
        // prepare runs before the adapter receives the update; suggestionsAdapter is created in
        // setupSearchView, which only happens when a search view exists.
        update.prepare();
        suggestionsAdapter.submitUpdate(update);
    }

    /*
        End of suggestions auto complete part
     */

    @Override
    public void onPause() {
        super.onPause();

        // Closing the history dialog here keeps it from outliving the visible fragment.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // refresh search states
        if (searchView != null) {
            // Preferences read by applySearchState may have changed while the fragment was not
            // resumed, so panel visibility is recomputed for the current state.
            applySearchState(context, searchView.getCurSearchState());
        }

        // Trending words are reordered on every resume, not only on first display.
        shuffleTrendingWords();

        // Top sites are requested again on each resume, registering a fresh callback.
        loadTopSites();
    }

    /**
     * Hidden views use GONE, not INVISIBLE, so they take no space; a null view is skipped.
     */
    private void setViewVisible(@Nullable View view, boolean visible) {
        if (view == null) {
            return;
        }

        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The same flag also picks the ad loader, the ad layouts, when addAdView shows the
        // container and how onDestroy releases ads, so the layout and the ad code must agree on
        // it.
        if (AppFlags.useFullSearchLayout) {
            return inflater.inflate(R.layout.fragment_kika_search, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_kika_search_bottom_native_ad, container, false);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search backend is chosen once per fragment creation, before any view exists, because
        // loadWebSearch uses trendingWordTask.
        initUrlBuilder();
    }

    private TrendingWordTask trendingWordTask;

    /**
     * Picks the TrendingWordTask implementation from a config switch; the task builds search URLs
     * in loadWebSearch and supplies the delegate name for tracking.
     */
    private void initUrlBuilder() {
        if (ConfigManager.getInstance().isEnableMobitechTrend()) {
            trendingWordTask = new MobitechTrendingWordTaskCompact();
        } else {
            trendingWordTask = new GoogleTrendingWordTaskCompact();
        }
    }

    @Override
    public void onDataChanged() {
        if (searchView != null) {
            // Pushes the manager's latest suggestions into the search view each time the data
            // manager reports a change.
            searchView.setSearchData(SearchDataManager.getInstance().getSuggestions());
        }
    }

    private void enableJavaScript() {
        if (webView != null) {
            final WebSettings settings = webView.getSettings();
            if (settings != null) {
                // JavaScript is turned on only when the WebView returns settings.
                settings.setJavaScriptEnabled(true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a KikaSearchActivity host is kept; any other host clears the reference.
        if (context instanceof KikaSearchActivity) {
            searchActivity = (KikaSearchActivity) context;
        } else {
            searchActivity = null;
        }
    }

    /**
     * Returns true only when the web container was visible and has just been hidden, so a caller
     * can tell whether anything was closed; the WebView keeps its page, so reopening the same URL
     * does not reload it.
     */
    public boolean tryHideWebContainer() {
        if (webViewContainer != null && webViewContainer.getVisibility() == View.VISIBLE) {
            webViewContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ads are released through the same path that loaded them: the full-layout loader, or the
        // shared bottom-ad slot in AdHelper.
        if (AppFlags.useFullSearchLayout) {
            adLoader.release();
        } else {
            AdHelper.clearSearchPageBottomAd();
        }
    }

    @Override
    public void onDestroyView() {
        // Each registration made during view setup is undone here, before super, so no manager
        // callback reaches views that are about to be dropped.
        SearchHistoryManager.getInstance().removeHistoryListener(historyListener);

        destroyWebView();

        releaseNativeAd();

        SearchDataManager.getInstance().removeListener(this);

        super.onDestroyView();
    }

    private void releaseNativeAd() {
        if (nativeAd != null) {
            // Only the two Google native ad types get destroy(); any other stored ad, such as a
            // NativeBannerAd, is only dereferenced.
            if (nativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) nativeAd).destroy();
            } else if (nativeAd instanceof NativeContentAd) {
                ((NativeContentAd) nativeAd).destroy();
            }

            nativeAd = null;
        }
    }

    /**
     * The WebView is detached before destroy(), through the known container if there is one,
     * otherwise through whichever ViewGroup holds it; nulling the field afterwards makes later
     * calls such as loadWebSearch return early.
     */
    private void destroyWebView() {
        if (webView != null) {
            if (webViewContainer != null) {
                webViewContainer.removeView(webView);
            } else {
                if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
            }

            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Wires the search view to the suggestions adapter and to this fragment's handlers: text
     * changes go to scheduleSearch, state changes to applySearchState, search clicks to
     * onSearchClicked, and committed completions select an adapter position, which reaches
     * SuggestionItemListener. The data manager listener is added last, after the initial
     * suggestions are set.
     */
    private void setupSearchView(Context context, @NonNull List<AppInfo> appInfoList, boolean showKeyboard, @Nullable String preEnteredWord) {
        if (searchView == null) {
            return;
        }

        final SuggestionItemListener selectionListener = new SuggestionItemListener();

        // Created before any listener below that refers to suggestionsAdapter.
        suggestionsAdapter = createAdapter();

        // set online search engine suggestions adapter
        setSuggestionsAdapter(suggestionsAdapter);

        // Seeds local app search with the app list passed in the fragment arguments.
        searchView.setLocalAppSuggestions(context, appInfoList);

        searchView.setLocalAppSearchSuggestionChangedListener(new KikaSearchView.LocalAppSuggestionChangedListener() {
            @Override
            public void onChanged(@Nullable List<AppInfo> appInfoList) {
                // Uses the context passed to setupSearchView, captured by this callback.
                updateLocalAppSuggestions(context, appInfoList);
            }
        });

        searchView.setSearchEngineIconClickListener(new KikaSearchView.SearchEngineIconClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(SearchFragment.this.getActivity(), KikaSearchSettingsActivity.class);
                // The settings screen starts in a new task, clearing any existing task first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXTRA_FINISH_WHEN_ON_PAUSE", true);
                startActivity(intent);
            }
        });

        searchView.setSearchClickListener(new KikaSearchView.SearchClickListener() {
            @Override
            public boolean onClick(int requestSource) {
                // The boolean result tells the search view whether a search was actually started.
                return SearchFragment.this.onSearchClicked(requestSource);
            }
        });

        // set starting state logic as well as all kinds of views' visibility
        searchView.setSearchStateChangeListener(new KikaSearchView.SearchStateChangeListener() {
            @Override
            public void onStateChanged(@NonNull KikaSearchView.SearchState state) {
                applySearchState(context, state);
            }
        });

        searchView.setQueryListener(new KikaSearchView.QueryListener() {
            @Override
            public void onQueryChanged() {
                scheduleSearch();
            }
        });

        searchView.setCommitCompletionListener(new KikaSearchQueryTextView.CommitCompletionListener() {
            @Override
            public void onCommit(int position) {
                // Selecting a position fires the adapter's selection listeners, so a committed
                // completion is handled the same way as a tapped suggestion.
                suggestionsAdapter.selectPosition(position);
            }
        });

        suggestionsAdapter.addSelectionListener(selectionListener);
        suggestionsAdapter.setFocusListener(searchView.getOnFocusChangeListener());
        // Lets the search view observe changes to the adapter's data.
        suggestionsAdapter.getAdapter().registerAdapterDataObserver(searchView.getDataObserver());

        if (showKeyboard) {
            searchView.focusSearchView();
        }

        // Set after the optional focus call; a null word is passed through as given.
        searchView.setPreEnteredSearchWord(preEnteredWord);
        final SearchDataManager dataManager = SearchDataManager.getInstance();
        searchView.setSearchData(dataManager.getSuggestions());
        // Paired with removeListener in onDestroyView.
        dataManager.addListener(this);
    }

    /**
     * Every flag starts false and each state turns on only its own panels, each gated by a
     * preference. In STARTED only suggestions and local apps can appear and the main ad is hidden;
     * INIT_WITHOUT_HISTORY_OR_TRENDING allows recommendations, games and top sites; any other
     * state adds history and trending words. All eight views are then set, so any panel left false
     * is hidden.
     */
    private void applySearchState(@NonNull Context context, @NonNull KikaSearchView.SearchState state) {
        final SearchPreferences preferences = SearchPreferences.getInstance();
        boolean showHistory = false;
        boolean showLocalApp = false;
        boolean showSuggestions = false;
        boolean showTrendingWords = false;
        boolean showRecommendForYou = false;
        boolean showOnlineGame = false;
        boolean showTopSites = false;

        // main ad is common to all states, set it up for view(s) here

        boolean showMainAd = true;

        switch (state) {
            case STARTED:
                showSuggestions = preferences.shouldShowSuggestions(context);
                showLocalApp = preferences.shouldShowLocalApps(context);
                showMainAd = false;
                break;
            case INIT_WITHOUT_HISTORY_OR_TRENDING:
                showRecommendForYou = preferences.shouldShowRecommend(context);
                showOnlineGame = preferences.shouldShowOnlineGames(context);
                showTopSites = preferences.shouldShowTopSites(context);

                break;
            default:
                showHistory = preferences.shouldShowSearchHistory(context);
                showTrendingWords = preferences.shouldShowTrendingWords(context);
                showRecommendForYou = preferences.shouldShowRecommend(context);
                showOnlineGame = preferences.shouldShowOnlineGames(context);
                showTopSites = preferences.shouldShowTopSites(context);
                break;
        }

        setViewVisible(searchHistoryView, showHistory);
        setViewVisible(trendingWordsView, showTrendingWords);
        setViewVisible(searchSuggestionsView, showSuggestions);
        setViewVisible(localAppSuggestionsView, showLocalApp);
        setViewVisible(recommendView, showRecommendForYou);
        setViewVisible(onlineGameView, showOnlineGame);
        setViewVisible(topSitesView, showTopSites);
        // The ad container is made visible in every state except STARTED, whether or not an ad has
        // loaded.
        setViewVisible(adContainer, showMainAd);
    }

    private void setSuggestionsAdapter(@Nullable SelectableAdapter<RecyclerView.Adapter<SearchItemHolder>> adapter) {
        if (searchSuggestionsView == null) {
            return;
        }

        searchSuggestionsView.setSuggestionsAdapter(adapter);
    }

    /**
     * Wraps a data source built from the configured suggestions source; protected, so a subclass
     * can supply a different adapter.
     */
    protected SelectableAdapter<RecyclerView.Adapter<SearchItemHolder>> createAdapter() {
        final SelectableAdapter<RecyclerView.Adapter<SearchItemHolder>> adapter = new ListWrapperAdapter<>(new SuggestionsDataSource(SearchSettings.getInstance().getSuggestionsSource()));
        return adapter;
    }

    /**
     * Sets up the delete button, fills the list, then subscribes to history changes so later edits
     * refresh it.
     */
    private void setupHistoryView() {
        if (searchHistoryView == null) {
            return;
        }

        searchHistoryView.setDeleteBtnClickListener(new SearchHistoryView.DeleteClickListener() {
            @Override
            public void onDelete() {
                // The dialog is stored in a field so the positive button and onPause can close it
                // through dismissDialog.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.confirm_delete_search_history);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing history fires historyListener, which rebuilds the panel.
                        SearchHistoryManager.getInstance().clearHistory();
                        dismissDialog();
                    }
                });
                builder.setCancelable(true);

                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // Filled once before subscribing, so the panel is populated even before any change is
        // reported.
        updateHistorySuggestions();
        SearchHistoryManager.getInstance().addHistoryListener(historyListener);
    }

    private void refreshLocalAppSuggestions(@NonNull Context context) {
        if (localAppSuggestionsView == null) {
            return;
        }
        // Passing null gives the panel an empty app list.
        updateLocalAppSuggestions(context, null);
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds a new adapter on each call. A null list yields an empty adapter. Otherwise only the
     * first spanCount times row-count entries are examined, e.g. 4 columns and 2 rows give 8; when
     * hidden apps must stay out of search, entries whose search key is in the model's set are
     * skipped.
     */
    private void updateLocalAppSuggestions(@NonNull Context context, @Nullable List<AppInfo> appInfoList) {
        if (localAppSuggestionsView == null) {
            return;
        }

        List<AppInfo> list = new ArrayList<>();
        final AppSuggestionsAdapter adapter = new AppSuggestionsAdapter();

        if (appInfoList != null) {
            final int maxCount = localAppSuggestionsView.getSpanCount() * context.getResources().getInteger(R.integer.local_app_search_row_count);
            Set<AppSearchResult> appSearchResults = null;

            AppChooserListener appChooserListener = LauncherState.getInstance().getAppChooserListener();
            if (appChooserListener != null) {
                HiddenAppsManager manager = appChooserListener.getHiddenAppsManager();
                // Filtering applies only when the hidden-apps manager says hidden apps are not
                // visible in search.
                if (manager != null && !manager.isVisibleInSearch()) {
                    AppItemModel appItemModel = manager.getAppsModel();
                    if (appItemModel != null) {
                        appSearchResults = appItemModel.getVisibleWorkTargets();
                    }
                }
            }

            // The cap counts examined entries, not kept ones: with a cap of 8 and 2 of the first 8
            // filtered out, 6 apps are shown.
            for (int i = 0; i < appInfoList.size() && i < maxCount; i++) {
                if (appSearchResults == null
                        || !appSearchResults.contains(appInfoList.get(i).getSearchKey())) {
                    list.add(appInfoList.get(i));
                }
            }
        }

        adapter.setApps(list);
        adapter.setAppClickListener(new AppSuggestionsAdapter.AppClickListener() {
            @Override
            public void onClick(@Nullable final AppInfo app) {
                if (searchView != null) {
                    // Collapses the search view before the activity handles the click.
                    searchView.setExpanded(false);
                }
                if (app != null && searchActivity != null) {
                    searchActivity.onLocalAppClick(app);

                    // Resolving the launch activity and building an AppInfo are posted to the
                    // worker handler; the result is handed to the app chooser listener.
                    LauncherApplication.getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = LauncherApplication.getInstance();
                            PackageManager manager = context.getPackageManager();
                            if (manager != null) {
                                ResolveInfo info = manager.resolveActivity(app.getIntent(), 0);
                                // An intent that resolves to no activity adds nothing.
                                if (info != null) {
                                    LauncherActivityInfoCompat infoCompat = LauncherActivityInfoCompat.fromResolveInfo(info, context);
                                    AppInfo tmpApp = new AppInfo(context, infoCompat, UserHandleCompat.myUserHandle(), LauncherState.getInstance().getIconCache());
                                    LauncherState.getInstance().getAppChooserListener().addApp(tmpApp);
                                }
                            }
                        }
                    });
                }
            }
        });

        localAppSuggestionsView.setAppSearchSuggestionsAdapter(adapter);

        if (searchView != null) {
            // With a search view present, visibility follows the current state and preferences.
            applySearchState(context, searchView.getCurSearchState());
        } else {
            // without a search view, decide the visibility here
            final boolean showLocalApp = SearchPreferences.getInstance().shouldShowLocalApps(context) && list.size() != 0;
            // An empty list hides the panel even when the preference allows it.
            setViewVisible(localAppSuggestionsView, showLocalApp);
        }
    }

    /**
     * Shows at most the first six queries in the order the history manager returns them, then
     * reapplies panel visibility.
     */
    private void updateHistorySuggestions() {
        if (searchHistoryView == null) {
            return;
        }

        final List<String> localHistoryList = SearchHistoryManager.getInstance().getHistoryQueries();
        final List<String> historyList = new ArrayList<>();
        boolean showHistory = false;

        // Example: ten stored queries give the first six; three give all three.
        for (int i = 0; i < 6 && i < localHistoryList.size(); i++) {
            historyList.add(localHistoryList.get(i));
        }

        final HistoryAdapter adapter = new HistoryAdapter();
        adapter.setHistory(historyList);
        adapter.setClickListener(new HistoryAdapter.HistoryClickListener() {
            @Override
            public void onClick(@Nullable String keyword) {
                if (searchView != null) {
                    // Runs the keyword with the current source; the tracking event below is sent
                    // even without a search view.
                    searchWithSource(searchView.getSource(), keyword);
                }

                final EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "KikaSearchActivity", "history", "click", paramsBuilder);
            }
        });
        searchHistoryView.setSearchHistoryContent(adapter);

        if (searchView != null) {
            // Uses the search view's own context because this method is also reached from
            // historyListener, which has no context argument.
            applySearchState(searchView.getContext(), searchView.getCurSearchState());
        } else {
            // without a search view, decide the visibility here
            showHistory = SearchPreferences.getInstance().shouldShowSearchHistory(searchHistoryView.getContext()) && historyList.size() != 0;
            setViewVisible(searchHistoryView, showHistory);
        }
    }

    private void shuffleTrendingWords() {
        if (trendingWordsView != null) {
            // Arrays.asList gives a fixed-size list that still allows reordering in place, which
            // shuffle needs.
            final List<String> trendingWords = Arrays.asList(SearchDataManager.getInstance().getTrendingWords());
            Collections.shuffle(trendingWords);
            trendingWordsView.updateWords(trendingWords);
        }
    }

    private void setupTrendingWords() {
        if (trendingWordsView == null) {
            return;
        }

        // The adapter is sized by the view's span count.
        TrendingWordsAdapter adapter = new TrendingWordsAdapter(trendingWordsView.getSpanCount());
        adapter.setClickListener(new TrendingWordsAdapter.TrendingWordClickListener() {
            @Override
            public void onClick(@Nullable String keyword) {
                if (searchView != null) {
                    searchWithSource(searchView.getSource(), keyword);
                    // The click is tracked only when a search actually ran.
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "KikaSearchActivity", "trending_word", "click", null);
                }
            }
        });
        trendingWordsView.setTrendingWordsContent(adapter);

        // Fills the panel for the first time; onResume reshuffles later.
        shuffleTrendingWords();
    }

    /**
     * Returns false without searching when there is no search view or the query is blank.
     */
    protected boolean onSearchClicked(int requestSource) {
        if (searchView == null) {
            return false;
        }

        // Trims both ends and collapses inner runs of whitespace to one space, so "  foo   bar "
        // becomes "foo bar".
        String query = CharMatcher.whitespace().trimAndCollapseFrom(searchView.getQuery(), ' ');
        // A whitespace-only query trims to length 0 and is rejected.
        if (TextUtils.getTrimmedLength(query) == 0) {
            return false;
        }
        searchWithSource(searchView.getSource(), query);
        return true;
    }

    protected void searchWithSource(SearchSource source, String query) {
        // loadWebSearch ignores an empty query by itself, while saveSearchHistory passes any query
        // to the history manager and expands the search view.
        loadWebSearch(query);
        saveSearchHistory(query);
    }

    private void loadWebSearch(@Nullable String query) {
        // Does nothing once the WebView has been destroyed or when the query is empty.
        if ((webView == null) || TextUtils.isEmpty(query)) {
            return;
        }

        // The URL comes from the backend chosen in initUrlBuilder.
        final String url = trendingWordTask.getSearchUri(query);
        // If this URL is already loaded, the page is only shown again, not reloaded.
        if (!url.equals(webView.getOriginalUrl())) {
            if (webViewLoadingContainer != null) {
                webViewLoadingContainer.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(url);
        }

        if (webViewContainer != null) {
            webViewContainer.setVisibility(View.VISIBLE);
        }
        webView.setVisibility(View.VISIBLE);

        final EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
        // The tracking event carries the name of the backend that built the URL.
        paramsBuilder.put("search_delegate", trendingWordTask.getDelegateName());
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "KikaSearchActivity", "", "search", paramsBuilder);
    }

    /**
     * Removing the pending runnable first makes this a debounce: typing "abc" quickly posts three
     * times but runs one lookup, delayMs after the last keystroke.
     */
    private void scheduleSearch() {
        handler.removeCallbacks(searchRunnable);

        final long delayMs = SearchSettings.getInstance().getSearchConfig().getDelayMs();
        handler.postDelayed(searchRunnable, delayMs);
    }

    private void setupRecommendView() {
        if (recommendView == null) {
            return;
        }

        // The recommend view hosts fragments through this fragment's child manager, set before
        // init.
        recommendView.setFragmentManager(getChildFragmentManager());
        recommendView.init();
        recommendView.setRecommendItemClickListener(new RecommendForYou.RecommendItemClickListener() {
            @Override
            public void onItemClick(@NonNull Intent intent) {
                // Item and "more" clicks are forwarded only when the host is a KikaSearchActivity.
                if (searchActivity != null) {
                    searchActivity.onRecommendItemClick(intent);
                }
            }
        });
        recommendView.setMoreRecommendBtnClickListener(new RecommendForYou.MoreRecommendClickListener() {
            @Override
            public void onClick() {
                if (searchActivity != null) {
                    searchActivity.onMoreRecommendClick();
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "KikaSearchActivity", "theme_more", "click", null);
                }
            }
        });
    }

    private void setupOnlineGames() {
        if (onlineGameView == null) {
            return;
        }

        onlineGameView.setOnlineGameListener(new OnlineGameContainer.OnlineGameListener() {
            @Override
            public void onGameClick(@NonNull OnlineGameItem item) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // The game's URL is turned into a string to build the game activity intent.
                startActivity(WebGameCenterActivity.createIntent(activity, item.getUrl().toString()));
            }

            @Override
            public void onMoreClick() {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // Skipped when the fragment is no longer attached to an activity.
                startActivity(GameCenterIntents.createWebGameIntent(activity, GameCenterIntents.GameCenterType.FUN_BOX));
            }
        });
    }

    private void setupAdContainer() {
        // Ads are requested only when the layout has an ad container.
        if (adContainer == null) {
            return;
        }
        loadNativeAd();
    }

    private void loadTopSites() {
        if (topSitesView == null) {
            return;
        }

        topSitesView.setTopSiteItemClickListener(topSiteClickListener);
        // Each call registers a new callback; results that arrive after the activity is gone or
        // finishing are ignored.
        TopSitesProvider.TopSitesCallback.register(new TopSitesProvider.TopSitesCallback() {
            @Override
            public void onTopSitesLoaded(@NonNull List<TopSiteItem> items) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                topSitesView.setTopSites(items);
            }
        });
    }

    private void setupWebView() {

        if (webView == null) {
            return;
        }

        // JavaScript is enabled before the client is set, and before any page is loaded.
        enableJavaScript();
        webView.setWebViewClient(new WebViewClient() {

            // Held per client, so at most one progress dialog exists for this WebView.
            ProgressDialog progressDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The null check stops a second dialog when onPageStarted fires again before the
                // page finishes; no dialog is shown once the fragment is detached.
                if (progressDialog == null && getContext() != null) {
                    progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.top_sites_page_loading));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Hides the overlay that loadWebSearch and the top-site click show before a load.
                if (webViewLoadingContainer != null) {
                    webViewLoadingContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Routes adapter selection into selectItem; deselection is ignored.
     */
    class SuggestionItemListener implements SearchAdapterListener {

        @Override
        public void onItemSelected(SelectableAdapter<?> adapter, long itemId) {
            selectItem(adapter, itemId);
        }

        @Override
        public void onItemDeselected(SelectableAdapter<?> adapter, long itemId) {
            // do nothing here
        }
    }

    /**
     * Returns null when the id maps to nothing, has no list, or its position is outside 0 to size
     * minus 1, so position 5 in a list of 5 is rejected. A valid item is marked selected in its
     * list before returning.
     */
    protected SearchItemSelection findItem(SelectableAdapter<?> adapter, long itemId) {
        // find item
        final SearchItemSelection itemSelection = adapter.getItemAt(itemId);
        if (itemSelection == null) {
            return null;
        }

        final SearchItemList itemList = itemSelection.getItemList();
        final int position = itemSelection.getPosition();
        if (itemList == null) {
            return null;
        }

        final int listSize = itemList.size();
        if (position < 0 || position >= listSize) {
            return null;
        }

        itemList.select(position);
        return itemSelection;
    }

    /**
     * Returns whether a valid item was found and applied.
     */
    private boolean selectItem(SelectableAdapter<?> adapter, long itemId) {
        // find item
        final SearchItemSelection itemSelection = findItem(adapter, itemId);
        if (itemSelection == null) {
            return false;
        }

        applySelection(itemSelection.getItemList(), itemSelection.getPosition());
        return true;
    }

    /**
     * The query is read after select(position), so both the search and the history entry use the
     * list's state with that position selected.
     */
    protected void applySelection(SearchItemList itemList, int position) {
        itemList.select(position);

        loadWebSearch(itemList.getQuery());
        saveSearchHistory(itemList.getQuery());
    }

    private void saveSearchHistory(@Nullable String query) {
        // After saving, the search view is expanded whenever one exists.
        SearchHistoryManager.getInstance().addQuery(query);

        if (searchView != null) {
            searchView.setExpanded(true);
        }
    }

    /**
     * A null intent is ignored, and any RuntimeException from startActivity, such as when no
     * activity matches, is caught and dropped.
     */
    protected void startIntentSafely(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            startActivity(intent);
        } catch (RuntimeException tr) {
        }
    }

    /**
     * Reads launch options from the arguments, looks up every view, then runs setup in a fixed
     * order: history first, then the search view, then the other panels, WebView and ads, then
     * trending words and local apps. An auto search runs last, so the WebView is already
     * configured when it loads.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        List<AppInfo> localAppsData = new ArrayList<>();
        String preEnteredWord = null;
        boolean autoSearch = false;
        boolean showKeyboard = false;
        final Bundle args = getArguments();
        if (args != null) {
            // A missing or empty app list leaves localAppsData empty.
            List<AppInfo> appsFromBundle = args.getParcelableArrayList("KEY_APP_LIST");

            if (appsFromBundle != null && appsFromBundle.size() > 0) {
                localAppsData.addAll(appsFromBundle);
            }
            showKeyboard = args.getBoolean("KEY_FOCUS_SEARCH_VIEW", false/* default value */);

            preEnteredWord = args.getString("KEY_PRE_ENTERED_SEARCH_WORD");

            autoSearch = args.getBoolean("KEY_AUTO_START_SEARCH", false);
        }

        searchView = (KikaSearchView) view.findViewById(R.id.search_view);

        // Exactly one of the two stubs is inflated; the other field stays null and its setup
        // method returns early.
        if (ConfigManager.getInstance().getSearchRecommendType() == 0) {
            onlineGameView = (OnlineGameContainer) ((ViewStub) view.findViewById(R.id.stub_online_game_container)).inflate();
        } else {
            recommendView = (RecommendForYou) ((ViewStub) view.findViewById(R.id.stub_recommend_for_you_view)).inflate();
        }

        searchHistoryView = (SearchHistoryView) view.findViewById(R.id.search_history_view);
        localAppSuggestionsView = (LocalAppSearchSuggestionsView) view.findViewById(R.id.local_search_app_suggestions_view);
        searchSuggestionsView = (SearchSuggestionsView) view.findViewById(R.id.search_suggestions_view);
        trendingWordsView = (TrendingWordsView) view.findViewById(R.id.trending_words_view);
        topSitesView = (TopSitesView) view.findViewById(R.id.top_sites_view);

        webView = (WebView) view.findViewById(R.id.web_view);
        webViewLoadingContainer = view.findViewById(R.id.web_view_loading_container);
        webViewContainer = (ViewGroup) view.findViewById(R.id.web_view_container);

        adContainer = (ViewGroup) view.findViewById(R.id.ad_container);

        setupHistoryView();

        setupSearchView(context, localAppsData, showKeyboard, preEnteredWord);
        setupRecommendView();
        setupOnlineGames();

        loadTopSites();

        setupWebView();
        setupAdContainer();

        setupTrendingWords();

        refreshLocalAppSuggestions(context);

        // auto search given keyword
        if (autoSearch) {
            // Runs the pre-entered word as a search with request source 0; a blank word does
            // nothing.
            onSearchClicked(0);
        }
    }

    /**
     * Each supported ad type gets a layout picked by the layout flag, is bound to that view, and
     * replaces whatever ad is shown; an unknown type or a detached fragment changes nothing.
     */
    private void showNativeAd(Object ad) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Inflated without a parent; addAdView attaches the view.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (ad instanceof NativeAppInstallAd) {
            View view;
            if (AppFlags.useFullSearchLayout) {
                view = inflater.inflate(R.layout.layout_search_native_install_ad_view, null);
            } else {
                view = inflater.inflate(R.layout.layout_search_bottom_native_install_ad_view, null);
            }
            AdLoader.bindInstallAdView((NativeAppInstallAd) ad, (NativeAppInstallAdView) view);
            addAdView(view);

            nativeAd = ad;
        } else if (ad instanceof NativeContentAd) {
            View view;
            if (AppFlags.useFullSearchLayout) {
                view = inflater.inflate(R.layout.layout_search_native_content_ad_view, null);
            } else {
                view = inflater.inflate(R.layout.layout_search_bottom_native_content_ad_view, null);
            }
            AdLoader.bindContentAdView((NativeContentAd) ad, (NativeContentAdView) view);
            addAdView(view);
            nativeAd = ad;
        } else if (ad instanceof NativeBannerAd) {
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.layout_search_banner_fb_native_ad_view, null);
            // Places the AdChoices marker on the left.
            final boolean isAdChoiceLeft = true;

            AdLoader.populateAdView((NativeBannerAd) ad, frameLayout, isAdChoiceLeft);
            addAdView(frameLayout);

            nativeAd = ad;
        }
    }

    /**
     * Replaces any previous ad view. The container is made visible here only in the full layout;
     * otherwise its visibility stays under applySearchState.
     */
    private void addAdView(View view) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(view);

            if (AppFlags.useFullSearchLayout) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The full layout uses this fragment's own loader; otherwise the shared bottom-ad slot in
     * AdHelper is used, matching how onDestroy releases it.
     */
    private void loadNativeAd() {
        if (AppFlags.useFullSearchLayout) {
            adLoader.loadAd();
        } else {
            AdHelper.loadSearchPageBottomAd(adLoadListener);
        }
    }
}
