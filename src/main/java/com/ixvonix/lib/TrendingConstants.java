/*
 * Holds two integer codes for recommendation types, game as 0 and theme as 1, plus an empty
 * Companion holder.
 */
package com.ixvonix.lib;

public final class TrendingConstants {


    public static final int RECOMMEND_TYPE_GAME = 0;

    public static final int RECOMMEND_TYPE_THEME = 1;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

    }

}
