/*
 * Builds intents for the game center, choosing between the native game screen and a web portal by
 * the page id from configuration. It also maps a portal URL back to its name.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.android.launcher3.game.GameCenterActivity;
import com.android.launcher3.game.WebGameCenterActivity;

public class GameCenterIntents {

    public static @NonNull Intent createGameCenterIntent(@NonNull Context context) {
        int gamePageId = ConfigManager.getInstance().getGamePageId();
        // Id 0 gives the native screen, and another known id opens that portal's URL; for example
        // id 2 opens H5_GAME's page. An unknown id also falls back to the native screen.
        if (gamePageId == GameCenterType.ORIGINAL.id) {
            return new Intent(context, GameCenterActivity.class);
        }

        for (GameCenterType type : GameCenterType.values()) {
            if (type.id == gamePageId) {
                return WebGameCenterActivity.createIntent(context, type.url);
            }
        }

        return new Intent(context, GameCenterActivity.class);
    }

    public static @NonNull Intent createWebGameIntent(@NonNull Context context, @NonNull GameCenterType type) {
        return WebGameCenterActivity.createIntent(context, type.url);
    }

    public static @NonNull String getGameNameByUrl(@NonNull String gameUrl) {
        for (GameCenterType type : GameCenterType.values()) {
            if (gameUrl.equals(type.url)) {
                return type.name;
            }
        }

        // URLs are compared exactly against each portal's resolved URL, so any other string gives
        // unknown.
        return "unknown";
    }

    public enum GameCenterType {

        ORIGINAL(0, "original", "original"),
        FUN_BOX(1, "http://games-one.example/", "fun_box"),
        H5_GAME(2, "http://games-two.example/", "h5_game"),
        WOSOU(3, "http://games-three.example/?pubid=PUBLISHER_ID", "wosou")
        ;

        int id;
        String url;
        String name;

        GameCenterType(int id, String url, String name) {
            this.id = id;
            // "game.portal.<name>" points a portal at another server (a local stand-in).
            this.url = System.getProperty("game.portal." + name, url);
            // Each URL is resolved once, when the enum is first loaded, so a property set later is
            // not seen by either intent building or getGameNameByUrl.
            this.name = name;
        }

    }

}
