/*
 * Keeps the top site list in static fields shared by the whole process. The first registration
 * starts one asynchronous fetch, and the result is cached and passed to whichever callback is
 * registered when it arrives. Only one callback is held at a time, and a failed fetch leaves the
 * cache empty so the next registration fetches again.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;

import java.util.List;

/**
 * Top sites from the top sites service (TopSitesHelper), fetched once per process and handed to
 * the last registered callback.
 */
public class TopSitesProvider {

    @Nullable
    private static List<TopSiteItem> topSites;
    @Nullable
    private static TopSitesCallback callback;
    /**
     * True while a fetch is in flight, so repeated registrations do not start parallel requests.
     */
    private static boolean loading;

    private static void deliver() {
        // Both a list and a callback are needed, so whichever of the two arrives second triggers
        // the delivery.
        if (topSites != null && callback != null) {
            callback.onTopSitesLoaded(topSites);
        }
    }

    private static void load() {
        if (loading || topSites != null) {
            return;
        }
        loading = true;
        TopSitesHelper.retrieveTopSitesAsync(LauncherApplication.getInstance(), new TopSitesHelper.Companion.TopSitesCallback() {
            @Override
            public void onResult(@Nullable List<? extends TopSiteItem> result) {
                loading = false;
                // The wildcard result is copied into a List<TopSiteItem>; a null result leaves the
                // cache empty, so a later registration retries.
                topSites = result == null ? null : new java.util.ArrayList<TopSiteItem>(result);
                deliver();
            }

            @Override
            public void onError(@NonNull Throwable error) {
                loading = false;
            }
        });
    }

    public interface TopSitesCallback {
        void onTopSitesLoaded(@NonNull List<TopSiteItem> items);

        /** Replaces the earlier callback; it gets the sites now if they are loaded, else when they are. */
        static void register(@NonNull TopSitesCallback topSitesCallback) {
            callback = topSitesCallback;
            // Deliver comes before load: with a cached list the new callback is served at once,
            // and load then returns without a request.
            deliver();
            load();
        }
    }
}
