/*
 * Base class for the animation stores: subclasses decide how games are set, picked, added, removed
 * and marked animated. The base keeps the list of animated games in preferences as JSON through
 * LoganSquare. Because the key is a static constant, every subclass instance reads and writes the
 * same stored list.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.obtetix.lib.game.utils.MGAnimateGame;
import com.obtetix.lib.game.utils.MGAnimateGameList;
import com.obtetix.lib.game.utils.MGGame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AnimateGameStore {

    private static final String ANIMATED_LIST_KEY = "game_animated_list";

    public abstract void setGames(List<MGGame> games);

    public abstract MGAnimateGame getAnimateGame();

    public abstract void addAnimateGame(MGAnimateGame game);

    public abstract void removeAnimateGame(MGAnimateGame game);

    public abstract void markAnimated(MGAnimateGame game);

    /**
     * Returns a new empty list when nothing is stored, when storage was cleared to an empty
     * string, or when parsing throws.
     */
    public List<MGAnimateGame> loadAnimateGames() {
        String json = PrefsUtils.getString(GameApp.getContext(), ANIMATED_LIST_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            try {
                MGAnimateGameList list = LoganSquare.parse(json, MGAnimateGameList.class);
                return list.getGames();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }
    }

    /**
     * An empty string is written instead of removing the key; TextUtils.isEmpty in
     * loadAnimateGames treats it as no data.
     */
    protected void clearStorage() {
        PrefsUtils.putString(GameApp.getContext(), ANIMATED_LIST_KEY, "");
    }

    /**
     * The list is wrapped in MGAnimateGameList so its JSON matches what loadAnimateGames parses.
     * If serializing throws, the error is printed and the stored value is left as it was.
     */
    protected void saveAnimateGames(List<MGAnimateGame> games) {
        try {
            MGAnimateGameList list = new MGAnimateGameList();
            list.setGames(games);
            String str = LoganSquare.serialize(list);
            PrefsUtils.putString(GameApp.getContext(), ANIMATED_LIST_KEY, str);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
