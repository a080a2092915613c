/*
 * Fetches a GlideUrl over OkHttp for Glide and returns the response body as a stream. loadStream
 * runs the call synchronously. cancel may abort it from another thread through the volatile call
 * field, and cleanup closes the stream and body afterwards.
 */
package com.ixvonix.lib;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher {

    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private volatile Call call;
    private ResponseBody responseBody;
    private InputStream stream;

    @Override
    public Object loadData(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    public InputStream loadStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(this.glideUrl.toStringUrl());

        // Headers carried by the GlideUrl are copied onto the request.
        for (Map.Entry<String, String> headerEntry : this.glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        Request request = requestBuilder.build();
        call = this.callFactory.newCall(request);
        Response response = call.execute();
        // The body is kept before the status check, so cleanup closes it even when the request
        // fails.
        this.responseBody = response.body();
        if(!response.isSuccessful()) {
            // A non-2xx status such as 404 becomes an IOException with the message "Request failed
            // with code: 404".
            throw new IOException("Request failed with code: " + response.code());
        } else {
            long contentLength = this.responseBody.contentLength();
            // ContentLengthInputStream checks the bytes read against the reported length; OkHttp
            // reports -1 when the length is unknown.
            stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
            return stream;
        }
    }

    @Override
    public void cleanup() {
        try {
            if(stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {

        }

        if(this.responseBody != null) {
            this.responseBody.close();
        }

    }

    @Override
    public String getId() {
        // Glide uses the URL's cache key as the fetch id.
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        Call local = this.call;
        if(local != null) {
            local.cancel();
        }

    }
}
