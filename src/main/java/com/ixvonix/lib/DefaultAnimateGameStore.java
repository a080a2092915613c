/*
 * setGames filters the animated games into an in-memory candidate list. getAnimateGame and
 * markAnimated compare those candidates by name with the list from loadAnimateGames, and
 * markAnimated stamps the current time on a game before saving it. The stored list is handled by
 * the base class's load, save and clear methods.
 */
package com.ixvonix.lib;

import com.obtetix.lib.game.utils.MGAnimateGame;
import com.obtetix.lib.game.utils.MGGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates each animated-type game once: getAnimateGame gives the first candidate that the stored
 * list does not hold yet, and markAnimated adds it there. reset empties the stored list.
 */
public class DefaultAnimateGameStore extends AnimateGameStore {

    /**
     * Order matters, because getAnimateGame returns the first candidate not yet animated.
     */
    protected final List<MGAnimateGame> candidates = new ArrayList<>();

    @Override
    public void setGames(List<MGGame> games) {
        candidates.clear();
        for (MGGame game : games) {
            // Nulls and games of other types are skipped, and each kept game is wrapped anew.
            if (game != null && game.getType() == MGGame.GameType.TYPE_ANIMATED) {
                candidates.add(new MGAnimateGame(game));
            }
        }
    }

    @Override
    public MGAnimateGame getAnimateGame() {
        List<MGAnimateGame> animated = loadAnimateGames();
        for (MGAnimateGame game : candidates) {
            if (indexOf(animated, game) < 0) {
                return game;
            }
        }
        return null;
    }

    @Override
    public void addAnimateGame(MGAnimateGame game) {
        // Skips a name that is already present, so games added here never duplicate one another.
        if (indexOf(candidates, game) < 0) {
            candidates.add(game);
        }
    }

    @Override
    public void removeAnimateGame(MGAnimateGame game) {
        // Only the first entry with a matching name is removed.
        int i = indexOf(candidates, game);
        if (i >= 0) {
            candidates.remove(i);
        }
    }

    @Override
    public void markAnimated(MGAnimateGame game) {
        List<MGAnimateGame> animated = loadAnimateGames();
        // Marking the same name twice keeps the first time stamp and does not save again.
        if (indexOf(animated, game) < 0) {
            game.setAnimateTime(System.currentTimeMillis());
            animated.add(game);
            saveAnimateGames(animated);
        }
    }

    public void reset() {
        // Only the stored list is cleared; the candidates stay, so all of them become eligible
        // again.
        clearStorage();
    }

    protected static int indexOf(List<MGAnimateGame> list, MGAnimateGame game) {
        for (int i = 0; i < list.size(); i++) {
            MGAnimateGame item = list.get(i);
            // Entries with a null name never match, and game must be non-null because its name is
            // read. Two wrappers with the same name match even if their other fields differ.
            if (item != null && item.getName() != null && item.getName().equals(game.getName())) {
                return i;
            }
        }
        return -1;
    }
}
