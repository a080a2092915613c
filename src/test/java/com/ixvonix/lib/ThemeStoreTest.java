/*
 * Checks two client paths against the local theme-store server: RecommendManager fetching locker
 * recommendations and notifying its listeners, and RecommendCache serving a channel's response
 * from memory until its expiry passes. Answers arrive on the main looper, so each test polls with
 * ThemeStoreTestServer.waitFor instead of asserting right after the request. The server's base URL
 * must be set before RequestManager is first used, which is why startStore runs before any test in
 * the class.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;

import com.obtetix.lib.kika.model.Recommend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @BeforeClass
    public static void startStore() throws Exception {
        ThemeStoreTestServer.start();
    }

    @Test
    public void lockerRecommendationsComeFromTheStore() throws Exception {
        // The listener only records that a change happened, and the list is read back from the
        // manager afterwards; an empty list means no notification has come yet.
        final List<String> told = new ArrayList<>();
        RecommendManager.RecommendListener listener = () -> told.add("changed");
        RecommendManager.getInstance().addListener(listener);
        RecommendManager.getInstance().fetchRecommends();
        ThemeStoreTestServer.waitFor(() -> !told.isEmpty());
        List<String> keys = new ArrayList<>();
        for (Recommend r : RecommendManager.getInstance().getRecommends()) {
            keys.add(r.key + " " + r.pkgName);
        }
        // Order matters: each entry is the key and package name joined by one space, in the order
        // the store lists them.
        assertEquals("[k-grey com.themestore.locker.grey, k-blue com.themestore.locker.blue]", keys.toString());
        // Removing the listener keeps the shared manager from adding to this test's list during
        // later tests.
        RecommendManager.getInstance().removeListener(listener);
    }

    /** Keeps what a load hands back. */
    private static class Result extends RequestManager.RequestCallback<ResultData<RecommendList>> {
        /**
         * Set only by onSuccess and null until an answer arrives, which is what the tests poll
         * for.
         */
        Response<ResultData<RecommendList>> response;
        String error;

        @Override
        public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> body) {
            this.response = response;
        }

        @Override
        public void onError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
            // Joined as error code, a space and the message, e.g. "404 not found:
            // /v1/recommend/no-such-channel".
            this.error = error.errorCode + " " + message;
        }
    }

    @Test
    public void recommendationsAreCachedUntilTheyExpireAndAnUnknownChannelIsAnError() throws Exception {
        final Result first = new Result();
        RecommendCache.getInstance().loadRecommendWithExpiry("LglqI3K8ZC", first, 60000);
        ThemeStoreTestServer.waitFor(() -> first.response != null);
        assertEquals("l-green", first.response.body().data.recommendList.get(0).key);

        Result cached = new Result();
        RecommendCache.getInstance().loadRecommendWithExpiry("LglqI3K8ZC", cached, 60000);
        // The same object, not an equal one: with a 60000 ms expiry the second load must be
        // answered from the cache, and since no wait comes before this check the test expects that
        // answer during the call itself.
        assertSame(first.response, cached.response);

        // The 5 ms pause makes the cached entry older than the 1 ms expiry used next, so that load
        // has to go back to the server and yields a new response.
        Thread.sleep(5);
        final Result expired = new Result();
        RecommendCache.getInstance().loadRecommendWithExpiry("LglqI3K8ZC", expired, 1);
        ThemeStoreTestServer.waitFor(() -> expired.response != null);
        assertNotSame(first.response, expired.response);

        final Result unknown = new Result();
        RecommendCache.getInstance().loadRecommend("no-such-channel", unknown);
        ThemeStoreTestServer.waitFor(() -> unknown.error != null);
        // An unknown channel must reach onError rather than onSuccess.
        assertEquals("404 not found: /v1/recommend/no-such-channel", unknown.error);
    }
}
