/*
 * Passes the Boolean from SaveListCallable to a Callback2 on the main thread, or any thrown error
 * to onFail; a null callback discards both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import rx.SingleSubscriber;

public final class SaveSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    SaveSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        // The callable returns an autoboxed boolean, so this unboxing cannot meet null.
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
