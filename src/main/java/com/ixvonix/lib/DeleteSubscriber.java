/*
 * Passes the Boolean from DeleteCallable to a Callback2 on the main thread, or any thrown error to
 * onFail; a null callback discards both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import rx.SingleSubscriber;

public final class DeleteSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    DeleteSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        // DeleteCallable returns an autoboxed boolean, so the unboxing in deliverResult cannot
        // meet null.
        deliverResult((Boolean) t);
    }

    public void deliverResult(boolean t) {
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
