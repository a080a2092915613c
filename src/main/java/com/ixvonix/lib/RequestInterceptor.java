/*
 * OkHttp interceptor that rebuilds every outgoing request with a User-Agent header from
 * MGRequestManager.buildUserAgent before passing it on.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.obtetix.lib.game.request.MGRequestManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the game API's User-Agent to each request of the cached client.
 */
public class RequestInterceptor implements Interceptor {

    private final Context context;

    public RequestInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any User-Agent the request already had, and the value is built anew for
        // each request.
        Request request = chain.request().newBuilder()
                .header("User-Agent", MGRequestManager.buildUserAgent(context))
                .build();
        return chain.proceed(request);
    }
}
