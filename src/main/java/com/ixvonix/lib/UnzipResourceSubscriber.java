/*
 * Relays the Boolean from UnzipResourceCallable, which is the outcome of FileStorage.unzip, to a
 * Callback2 on the main thread, or any thrown error to onFail; a null callback ignores both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import rx.SingleSubscriber;

public final class UnzipResourceSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    UnzipResourceSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        // Never null, since the callable returns an autoboxed boolean.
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
