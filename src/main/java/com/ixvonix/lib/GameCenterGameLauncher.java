package com.ixvonix.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.game.activities.MGWebGamingActivity;
import com.obtetix.lib.game.utils.MGGame;

public class GameCenterGameLauncher extends BaseGameListFragment {

    @Override
    public void onGameClick(@NonNull MGGame game) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = MGWebGamingActivity.createIntent(activity, game, false);
            activity.startActivity(intent);

            LauncherTracker.trackEvent(activity, "GameCenterActivity", "game", "click", null);
        }
        super.onGameClick(game);
    }

    /**
     * The game list has arrived: shows it.
     */
    public void showGames() {
        refresh();
    }

    /**
     * The game list could not be fetched: shows the error view (the extra view) in place of the
     * list and the loading bar.
     */
    public void showError() {
        hideView(loadingBar);
        hideView(recyclerView);
        removeAllChildViews(errorContainer);
        addChildView(errorContainer, extraView);
        showView(errorContainer);
    }

    @Override
    public String getModuleName() {
        return "";
    }

    @Override
    public String getPageName() {
        return "GameCenterActivity";
    }

}
