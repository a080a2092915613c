/*
 * Base fragment that shows the shared game list from GameListManager in a vertical RecyclerView,
 * or an error container when there is no network. onCreateView inflates the layout, optionally
 * sets the root background, and finds the list, loading bar and error container. onViewCreated
 * then sets the adapter again and calls refreshContent, which picks which views are visible.
 * refreshContent only reads the list the manager already holds and never starts a fetch itself.
 * Every visibility change and child-view change is passed to GameApp.runOnMainThread. Subclasses
 * give the module and page names, and the page name labels the click event logged in onGameClick.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obtetix.lib.game.utils.MGGame;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseGameListFragment extends Fragment implements GameListAdapter.OnGameClickListener{

    /**
     * Set to the manager's own list object, not a copy, so later refreshes in GameListManager
     * change what this field sees.
     */
    @Nullable
    protected List<MGGame> games;

    @Nullable
    protected GameListAdapter adapter = null;

    @Nullable
    protected ProgressBar loadingBar = null;

    @Nullable
    protected RecyclerView recyclerView = null;

    @Nullable
    protected ViewGroup errorContainer = null;

    @Nullable
    protected View extraView = null;

    /**
     * Held weakly so the fragment does not keep its listener alive; setListener(null) stores a
     * reference to null rather than clearing the field.
     */
    @Nullable
    private WeakReference<FragmentEventListener> listenerRef = null;

    public interface FragmentEventListener {
        void onGamesLoading();
        void onStatusChanged(int status);
        void onGamesLoaded();
    }

    public void setListener(@Nullable FragmentEventListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @NonNull
    public abstract String getModuleName();

    @NonNull
    public abstract String getPageName();

    /**
     * -1 means no background color; onCreateView applies the color only when the value is greater
     * than 0.
     */
    @ColorRes
    protected int getBackgroundColorRes() {
        return -1;
    }

    public boolean isAutoRefresh() {
        return false;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.mg_main_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayoutId(), container, false);

        int colorRes = getBackgroundColorRes();
        // Values of 0 or below, including the default -1, skip the background color.
        if (colorRes > 0) {
            View root = layout.findViewById(R.id.mg_root);
            if (root != null) {
                root.setBackgroundColor(getContext().getResources().getColor(colorRes));
            }
        }

        recyclerView = (RecyclerView) layout.findViewById(R.id.mg_game_list_rv);
        loadingBar = (ProgressBar) layout.findViewById(R.id.mg_game_loading_pb);
        errorContainer = (ViewGroup) layout.findViewById(R.id.mg_network_error_container);

        if (recyclerView != null) {
            // use a linear layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(GameApp.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            // getAdapter creates the adapter only once, so setting it here and again in
            // onViewCreated uses the same instance.
            recyclerView.setAdapter(getAdapter());
        }

        return layout;
    }

    /**
     * When refreshContent finds no network, this view is placed inside the error container.
     */
    public void setExtraView(@NonNull View v) {
        extraView = v;
    }

    public void clearExtraView() {
        extraView = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up again from the created view; it is the same list view as the field set in
        // onCreateView.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mg_game_list_rv);
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
            // Replaces the layout manager set in onCreateView with an equal vertical one. Content
            // is loaded only when the layout has the list view.
            recyclerView.setLayoutManager(new LinearLayoutManager(GameApp.getContext(), LinearLayoutManager.VERTICAL ,false));

            refreshContent();
        }
    }

    public void refresh() {
        refreshContent();
    }

    public void retry() {
        refreshContent();
    }

    /**
     * Online: the current list is read, the error container is hidden, and an empty or null list
     * shows the loading bar in place of the list. Offline: the loading bar and list are hidden,
     * and the error container is emptied, given the extra view and shown.
     */
    protected void refreshContent() {
        if (NetworkUtils.isNetworkConnected(GameApp.getContext())) {
            games = GameListManager.getInstance().getGames();
            hideView(errorContainer);
            // An empty list keeps the loading bar up until a later refresh or retry finds games.
            if (games == null || games.size() == 0) {
                showView(loadingBar);
                hideView(recyclerView);
            } else {
                hideView(loadingBar);
                showView(recyclerView);
            }
            // The adapter receives the list even when it is empty or null, so old rows are
            // replaced.
            getAdapter().setGames(games);
        } else {
            hideView(loadingBar);
            hideView(recyclerView);
            // Clearing first means a repeat offline refresh does not add the same extra view a
            // second time to the container.
            removeAllChildViews(errorContainer);
            addChildView(errorContainer, extraView);
            showView(errorContainer);
        }
    }

    /**
     * Each of these helpers checks for null inside the posted runnable, so missing views are
     * ignored and calls never throw here.
     */
    @UiThread
    protected void hideView(@Nullable final View v) {
        GameApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        });
    }

    @UiThread
    protected void showView(@Nullable final View v) {
        GameApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @UiThread
    protected void addChildView(@Nullable final ViewGroup container, @Nullable final View v) {
        GameApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (container != null && v != null) {
                    container.addView(v);
                }
            }
        });
    }

    @UiThread
    protected void removeAllChildViews(@Nullable final ViewGroup container) {
        GameApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    container.removeAllViews();
                }
            }
        });
    }

    @NonNull
    protected GameListAdapter getAdapter() {
        // Created lazily once with the app context, with this fragment registered for item clicks.
        if (adapter == null) {
            adapter = new GameListAdapter(GameApp.getContext());
            adapter.setOnGameClickListener(this);
        }

        return adapter;
    }

    /**
     * Subclasses must call super so the click event keeps being logged with the page name and the
     * game's name.
     */
    @CallSuper
    @Override
    public void onGameClick(@NonNull MGGame game) {
        Bundle bundle = new Bundle();
        bundle.putString("name", game.getName());
        EventTracker.logEvent(GameApp.getContext(), getPageName() , "mg_game_item", "click", bundle);
    }
}
