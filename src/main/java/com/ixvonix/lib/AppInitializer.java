/*
 * One-call setup that passes the given context on to the shared MGRequestManager instance.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.obtetix.lib.game.request.MGRequestManager;

/**
 * Sets the game library up when GameApp.init runs: the request manager gets its context.
 */
public class AppInitializer {

    public static void init(Context context) {
        MGRequestManager.getInstance().init(context);
    }
}
