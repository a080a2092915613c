/*
 * Chooses which of two animation stores handles each call, using how many days have passed since
 * the first recorded day, and forwards every public call to that store. The first call to
 * isWeekElapsed that finds no stored value saves today's 01:00 timestamp to preferences as the
 * first day. currentStore runs this check again on every call, so the store in use switches with
 * no restart. During the first-week period, each call also resets the default store.
 */
package com.ixvonix.lib;

import com.obtetix.lib.game.utils.MGAnimateGame;
import com.obtetix.lib.game.utils.MGGame;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnimateGameManager {

    private final String firstTimeKey = "first_game_animate_time";

    /**
     * Today at 01:00:00 in the device's time zone, in epoch milliseconds; resetTodayStart
     * recomputes it before each week check.
     */
    private long todayStartMillis = -1;

    private FirstWeekAnimateGameStore firstWeekStore;
    private DefaultAnimateGameStore defaultStore;

    public AnimateGameManager() {
        resetTodayStart();
        firstWeekStore = new FirstWeekAnimateGameStore();
        defaultStore = new DefaultAnimateGameStore();
    }

    public void loadGames(List<MGGame> games) {
        currentStore().setGames(games);
    }

    public MGAnimateGame getNextAnimateGame() {
        return currentStore().getAnimateGame();
    }

    public void addAnimateGame(MGAnimateGame game) {
        currentStore().addAnimateGame(game);
    }

    public void removeAnimateGame(MGAnimateGame game) {
        currentStore().removeAnimateGame(game);
    }

    private AnimateGameStore currentStore() {
        AnimateGameStore store;
        if (!isWeekElapsed()) {
            store = firstWeekStore;
            // This runs on every first-week call, so the default store is reset again each time
            // until the week is over.
            defaultStore.reset();
        } else {
            store = defaultStore;
        }
        return store;
    }

    public boolean isWeekElapsed() {
        resetTodayStart();
        // The value -1 means no first day has been recorded yet.
        long time = PrefsUtils.getLong(GameApp.getContext(), firstTimeKey, -1);
        if (time == -1) {
            PrefsUtils.putLong(GameApp.getContext(), firstTimeKey, todayStartMillis);
            return false;
        }
        // Both dates fall at 01:00, so the gap is counted from one recorded day to the other,
        // whatever the time of the current call.
        int days = DateUtils.daysBetween(new Date(time), new Date(todayStartMillis));
        // Strictly greater than 7: a gap of exactly 7 days still counts as the first week, and 8
        // days switches to the default store.
        return days > 7;
    }

    public void markAnimated(MGAnimateGame game) {
        currentStore().markAnimated(game);
    }

    public void resetTodayStart() {
        Calendar c = Calendar.getInstance();
        // Only hour, minute and second are set; the millisecond field keeps its value from the
        // current time.
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Date date = c.getTime();
        todayStartMillis = date.getTime();
    }
}
