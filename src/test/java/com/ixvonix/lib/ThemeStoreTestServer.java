/*
 * Keeps one local theme-store server per JVM and gives tests a time-bounded way to wait for
 * answers delivered on the main thread.
 */
package com.ixvonix.lib;

import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.themestore.ThemeStoreServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the theme-store stand-in once for the test JVM, on a free port, and points RequestManager
 * at it (RequestManager reads its base URL once, so every test class shares the one server).
 */
public final class ThemeStoreTestServer {

    private ThemeStoreTestServer() {
    }

    public static synchronized String start() throws Exception {
        // The system property doubles as the started flag: once it is set, later calls return the
        // same URL without starting another server.
        String url = System.getProperty(RequestManager.BASE_URL_PROPERTY);
        if (url == null) {
            // Port 0 lets the server take any free port; it serves from the stubs/themestore
            // directory.
            url = ThemeStoreServer.start(0, new File("stubs/themestore")).getBaseUrl();
            System.setProperty(RequestManager.BASE_URL_PROPERTY, url);
            // a test that ran before (e.g. one starting the Launcher) may have built it on the default address
            Field instance = RequestManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clearing the cached instance by reflection makes the next use of RequestManager
            // build it anew and read the property just set.
            instance.set(null, null);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (answers arrive on the main thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten second limit; each round runs pending main-looper tasks, then sleeps 20 ms so
        // background threads get time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
