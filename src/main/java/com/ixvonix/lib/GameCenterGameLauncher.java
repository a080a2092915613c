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

    @Override
    public String getModuleName() {
        return "";
    }

    @Override
    public String getPageName() {
        return "GameCenterActivity";
    }

}
