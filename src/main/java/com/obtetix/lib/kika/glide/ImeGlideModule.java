/*
 * Holds Glide helper types only; the private constructor keeps the outer class from being
 * instantiated.
 */
package com.obtetix.lib.kika.glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide helpers of the theme-store screens.
 */
public final class ImeGlideModule {
    private static final String TAG = "ImeGlideModule";

    private ImeGlideModule() {
    }

    /**
     * A RequestListener that logs a failed load and lets Glide go on as usual (placeholder, error
     * image, then the target) in both cases.
     */
    public static class BaseRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            // The model is whatever was passed to load(), so the log shows the requested URL or
            // object; a null model prints as null.
            Log.w(TAG, "load failed: " + model, e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }
}
