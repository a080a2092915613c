/*
 * Hosts a game-list fragment and reacts to a shared game-list manager's load results. onCreate
 * inflates the layout, builds one cached empty view, places the lazily created content fragment,
 * then registers as listener and asks for a refresh; onDestroy unregisters. The load callbacks
 * toggle a progress bar and an empty layout inside the empty view and pass the result on to the
 * fragment. The empty view's retry button shows progress and calls onRetry, which subclasses may
 * override.
 */
package com.android.launcher3.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.test.launcher.vn.R;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.GameCenterGameLauncher;
import com.ixvonix.lib.GameListManager;

public class GameCenterActivity extends BaseActivity3 implements GameListManager.GameListListener {

    /**
     * Created on the first call to getContentFragment and reused after that.
     */
    @Nullable
    protected Fragment fragment;
    /**
     * Inflated once by createEmptyView; setViewVisible searches only inside this view.
     */
    @Nullable
    protected View emptyView = null;

    @IdRes
    protected final int progressBarId = R.id.progress_bar;
    @IdRes
    protected final int emptyLayoutId = com.test.launcher.vn.R.id.empty_layout_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.test.launcher.vn.R.layout.activity_game_center);
        // Building the empty view before the fragment lets getContentFragment receive this same
        // cached instance.
        emptyView = createEmptyView();

        showContentFragment();
        initTracker();
    }

    protected void initTracker() {
        // The listener is added before the refresh so results from it reach this activity; the
        // manager is reached statically, so onDestroy removes the listener again.
        GameListManager.getInstance().addListener(this);
        GameListManager.getInstance().refreshGames();
    }

    @Override
    protected void onDestroy() {
        GameListManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    protected void showContentFragment() {
        getSupportFragmentManager().beginTransaction().replace(com.test.launcher.vn.R.id.content, getContentFragment()).commit();
    }

    /**
     * The cast assumes the content fragment is a GameCenterGameLauncher, so a subclass that
     * supplies another fragment type must not register for these callbacks.
     */
    @Override
    public void onGamesLoaded() {
        ((GameCenterGameLauncher) getContentFragment()).showGames();

        setViewVisible(progressBarId, false);
        setViewVisible(emptyLayoutId, true);
    }

    @Override
    public void onGamesFailed() {
        setViewVisible(progressBarId, false);
        setViewVisible(emptyLayoutId, true);
        ((GameCenterGameLauncher) getContentFragment()).showError();
    }

    /**
     * Does nothing when emptyView is still null or holds no child with the given id.
     */
    protected void setViewVisible(@IdRes int id, boolean isVisible) {
        if (emptyView != null) {
            View view = emptyView.findViewById(id);
            if (view != null) {
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    protected Fragment getContentFragment() {
        if (fragment == null) {
            fragment = new GameCenterGameLauncher();
            ((GameCenterGameLauncher) fragment).setExtraView(createEmptyView());
        }
        return fragment;
    }

    protected void onRetry() {
        GameListManager.getInstance().refreshGames();
    }

    @NonNull
    protected View createEmptyView() {
        // Inflates and wires the view only once; the local variable hides the field until it is
        // stored below, and later calls return the cached field.
        if (emptyView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View emptyView = inflater.inflate(com.test.launcher.vn.R.layout.empty_view_empty, null);
            View retryBtn = emptyView.findViewById(com.test.launcher.vn.R.id.empty_btn_empty);

            setViewVisible(progressBarId, false);
            setViewVisible(emptyLayoutId, true);

            if (retryBtn != null) {
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows progress and hides the empty layout before onRetry asks for a
                        // reload.
                        setViewVisible(progressBarId, true);
                        setViewVisible(emptyLayoutId, false);
                        onRetry();
                    }
                });
            }
            this.emptyView = emptyView;
        }

        return emptyView;
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

    @NonNull
    @Override
    public String getCategory() {
        // A fixed category string, independent of any subclass.
        return "GameCenterActivity";
    }
}
