/*
 * Plugs OkHttp into Glide as the loader for GlideUrl models. The factory gives each loader it
 * builds a Call.Factory, by default one OkHttpClient shared across the process. Each loader
 * creates a fresh OkHttpFetcher per request.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader {
    private final Call.Factory callFactory;

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The model must be a GlideUrl, or a ClassCastException is thrown; width and height do not
        // affect the fetch.
        return this.buildFetcher((GlideUrl)model, width, height);
    }

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    public DataFetcher<InputStream> buildFetcher(GlideUrl model, int width, int height) {
        return new OkHttpFetcher(this.callFactory, model);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory defaultCallFactory;

        private Call.Factory callFactory;

        public OkHttpUrlLoaderFactory() {
            this(getDefaultCallFactory());
        }

        public OkHttpUrlLoaderFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        /**
         * Double-checked locking on the volatile field creates the default client once, so every
         * factory built with the no-argument constructor shares its connection pool and threads.
         */
        private static Call.Factory getDefaultCallFactory() {
            if (defaultCallFactory == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (defaultCallFactory == null) {
                        defaultCallFactory = new OkHttpClient();
                    }
                }
            }

            return defaultCallFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Each build returns a new loader, but every one of them shares this factory's
            // Call.Factory.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() { }
    }
}
