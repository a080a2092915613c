/*
 * Guarded by the mg.api.url property and synchronized, so repeated or concurrent calls from
 * several test classes keep the first server and its URLs.
 */
package com.ixvonix.lib;

import example.keyboardservice.GameServer;

import java.io.IOException;

/**
 * Starts the game-service stand-in once for the test JVM, on a free port, and points the app at it
 * (MGRequestManager builds its API once, so every test class shares the one server).
 */
public final class GameTestServer {

    private GameTestServer() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty("mg.api.url") == null) {
            GameServer server = GameServer.start(0);
            System.setProperty("mg.api.url", server.getApiUrl());
            System.setProperty("mg.image.url", server.getImageUrl());
        }
    }
}
