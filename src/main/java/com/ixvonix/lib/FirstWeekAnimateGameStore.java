/*
 * Chooses the first candidate that has no animation record or only one from before today's start,
 * and gives null when every candidate ran today. Marking replaces the game's record with one
 * stamped now and saves the list.
 */
package com.ixvonix.lib;

import com.obtetix.lib.game.utils.MGAnimateGame;

import java.util.List;

/**
 * Like the default store, but a game animated on an earlier day is offered again: only games
 * marked animated today are skipped.
 */
public class FirstWeekAnimateGameStore extends DefaultAnimateGameStore {

    @Override
    public MGAnimateGame getAnimateGame() {
        List<MGAnimateGame> animated = loadAnimateGames();
        // This is the start of the current UTC day: at 129,600,000 ms the remainder of 43,200,000
        // is taken off, which leaves 86,400,000.
        long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % (24L * 3600 * 1000);
        for (MGAnimateGame game : candidates) {
            int i = indexOf(animated, game);
            if (i < 0 || animated.get(i).getAnimateTime() < dayStart) {
                return game;
            }
        }
        return null;
    }

    @Override
    public void markAnimated(MGAnimateGame game) {
        List<MGAnimateGame> animated = loadAnimateGames();
        int i = indexOf(animated, game);
        if (i >= 0) {
            animated.remove(i);
        }
        game.setAnimateTime(System.currentTimeMillis());
        animated.add(game);
        saveAnimateGames(animated);
    }
}
