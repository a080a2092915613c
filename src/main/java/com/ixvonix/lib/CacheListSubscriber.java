/*
 * Delivers the result of CacheListCallable to a Callback2 on the main thread, which the helper
 * selects with observeOn; success maps to onResult and failure to onFail.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.SingleSubscriber;

public final class CacheListSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    CacheListSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        deliverResult((OnlineDisplacementWallpaperList) t);
    }

    public void deliverResult(@Nullable OnlineDisplacementWallpaperList t) {
        // A null callback silently drops the result, including a null list.
        if (callback != null) {
            callback.onResult(t);
        }
    }

    @Override
    public void onError(@NonNull Throwable error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
