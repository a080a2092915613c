/*
 * Relays the LocalDisplacementWallpaperList from LocalListCallable to a Callback2 on the main
 * thread, or the thrown error to onFail; a null callback ignores both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import rx.SingleSubscriber;

public final class LocalListSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    LocalListSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        // The list is never null here, because LocalListCallable returns a list on every path.
        deliverResult((LocalDisplacementWallpaperList) t);
    }

    public void deliverResult(@NonNull LocalDisplacementWallpaperList t) {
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
