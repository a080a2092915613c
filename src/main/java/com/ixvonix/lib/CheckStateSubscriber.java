package com.ixvonix.lib;

import rx.SingleSubscriber;

/**
 * On the main thread, passes the result or the error to the callback. Both are dropped when the
 * callback is null.
 */
public final class CheckStateSubscriber extends SingleSubscriber {
    final DisplacementWallpaperHelper.Callback2 callback;

    CheckStateSubscriber(final DisplacementWallpaperHelper.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object t) {
        deliverResult((brc) t);
    }

    public void deliverResult(@cfh brc t) {
        if (callback != null) {
            callback.onResult(t);
        }
    }

    @Override
    public void onError(@cfh Throwable error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
