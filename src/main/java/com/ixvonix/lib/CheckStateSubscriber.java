/*
 * Forwards completion of CheckStateCallable to a Callback2 on the main thread, passing Unit to
 * onResult or the thrown error to onFail; a null callback ignores both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import kotlin.Unit;

import rx.SingleSubscriber;

public final class CheckStateSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    CheckStateSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        // The cast holds because CheckStateCallable returns Unit.INSTANCE.
        deliverResult((Unit) t);
    }

    public void deliverResult(@NonNull Unit t) {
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
