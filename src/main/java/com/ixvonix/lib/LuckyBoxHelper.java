/*
 * Holds the lucky box wheel's math and the theme it may award. calculateTargetRotation picks a
 * stopping angle, and getResultForRotation maps any angle back to its sector's prize; the two
 * agree because every stop lands mid-sector. prepareRecommendTheme fills a static slot that
 * getRecommendTheme reads later, and the slot and random source are shared by all callers.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import java.util.List;
import java.util.Random;

import retrofit2.Response;

/**
 * The lucky box wheel: eight equal sectors, read clockwise from the pointer at the top, each one
 * prize. Picks where a spin stops and which prize that angle gives.
 */
public class LuckyBoxHelper {

    public enum LuckyBoxResult { RECOMMEND_THEME, AD, NOTHING }

    /**
     * Index 0 is the sector just clockwise of the pointer; the pattern repeats every four sectors,
     * so opposite sectors hold the same prize.
     */
    private static final LuckyBoxResult[] SECTORS = {
            LuckyBoxResult.RECOMMEND_THEME, LuckyBoxResult.AD, LuckyBoxResult.NOTHING, LuckyBoxResult.AD,
            LuckyBoxResult.RECOMMEND_THEME, LuckyBoxResult.AD, LuckyBoxResult.NOTHING, LuckyBoxResult.AD};
    private static final float SECTOR_DEGREE = 360f / SECTORS.length;
    private static final String THEME_CHANNEL = "mA1cfrwpx1";
    private static final Random sRandom = new Random();
    private static Recommend sRecommendTheme;
    /** The theme request's callback: the cache holds waiting callbacks only weakly. */
    private static RequestManager.RequestCallback<ResultData<RecommendList>> sThemeCallback;

    /** A target past the given full turns that stops in the middle of a random sector. */
    public static float calculateTargetRotation(Float currentRotation, int baseDegree) {
        // The middle of sector k is k*45+22.5, so k=2 gives 112.5; the half sector keeps the stop
        // off a boundary.
        float stop = sRandom.nextInt(SECTORS.length) * SECTOR_DEGREE + SECTOR_DEGREE / 2;
        // Java's % keeps the sign, so the +360 and second % turn -30 into 330.
        float from = ((currentRotation % 360) + 360) % 360;
        // The extra turn is in 0..360, so the end angle modulo 360 equals stop when baseDegree is
        // whole turns: current 370, base 1440 and stop 112.5 give 1912.5.
        return currentRotation + baseDegree + ((stop - from + 360) % 360);
    }

    /** The prize under the pointer once the wheel is turned clockwise by the given angle. */
    public static LuckyBoxResult getResultForRotation(Float rotation) {
        float angle = ((rotation % 360) + 360) % 360;
        // Turning clockwise by a brings the wheel's angle 360-a under the pointer; the outer %
        // maps 0 to 0, not 360, so the index never reaches 8. Example: 1912.5 gives 112.5, then
        // 247.5/45 = 5, an AD.
        int sector = (int) (((360 - angle) % 360) / SECTOR_DEGREE);
        return SECTORS[sector];
    }

    /**
     * Loads the store's themes and keeps one at random for the recommend-theme screen; the previous
     * spin's theme is dropped first, so a slow or failed load leaves none.
     */
    public static void prepareRecommendTheme() {
        // Any theme kept from an earlier call is cleared before the request starts.
        sRecommendTheme = null;
        RecommendCache.getInstance().loadRecommend(THEME_CHANNEL,
                sThemeCallback = new RequestManager.RequestCallback<ResultData<RecommendList>>() {
                    @Override
                    public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> body) {
                        // A null body, null data or empty list leaves the slot empty.
                        List<Recommend> themes = body == null || body.data == null ? null : body.data.recommendList;
                        if (themes != null && !themes.isEmpty()) {
                            sRecommendTheme = themes.get(sRandom.nextInt(themes.size()));
                        }
                    }
                });
    }

    /**
     * Null until a load succeeds after the latest prepareRecommendTheme.
     */
    public static Recommend getRecommendTheme() {
        return sRecommendTheme;
    }
}
