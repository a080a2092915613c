package com.obtetix.lib.game.request;

import com.obtetix.lib.game.utils.MGGameList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The game API (relative to MGRequestManager's base URL).
 */
public interface MGKikaApi {

    /** The H5 game list. */
    @GET("games/h5")
    Call<MGGameList> fetchH5GameList();
}
