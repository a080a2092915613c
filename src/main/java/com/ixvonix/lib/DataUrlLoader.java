/*
 * Lets Glide load images from DataUrl models by decoding the base64 payload of their data string.
 * The factory hands Glide a DataUrlLoader, which builds one DataUrlFetcher per request. The
 * fetcher decodes lazily as Glide reads the stream and interrupts the fetching thread if Glide
 * cancels.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.obtetix.lib.kika.model.DataUrl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DataUrlLoader implements StreamModelLoader {
    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The model must be a DataUrl; any other type throws ClassCastException.
        return buildFetcher((DataUrl)model, width, height);
    }

    public DataFetcher<InputStream> buildFetcher(DataUrl model, int width, int height) {
        return new DataUrlFetcher(model.getData());
    }

    public static class DataUrlLoaderFactory implements ModelLoaderFactory<DataUrl, InputStream> {

        @Override
        public ModelLoader<DataUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new DataUrlLoader();
        }

        @Override
        public void teardown() {

        }
    }

    static class DataUrlFetcher implements DataFetcher {
        private String dataUrl;
        private Thread fetchThread;

        @Override
        public Object loadData(Priority priority) throws Exception {
            return fetchStream(priority);
        }

        public DataUrlFetcher(String dataUrl) {
            this.dataUrl = dataUrl;
        }

        public InputStream fetchStream(Priority priority) throws Exception{
            fetchThread = Thread.currentThread();
            // Everything after the first "base64," is decoded. If the marker is missing, indexOf
            // returns -1 and decoding starts at index 6 of the whole string.
            int base64ImageStartIndex = dataUrl.indexOf("base64,");
            String base64Data = dataUrl.substring(base64ImageStartIndex + "base64,".length());
            return new Base64InputStream(new ByteArrayInputStream(base64Data.getBytes("utf-8")), Base64.DEFAULT);
        }

        @Override
        public void cleanup() {
            fetchThread = null;
        }

        @Override
        public String getId() {
            // Glide uses this id as the cache key, so identical data strings share cached results.
            return String.valueOf(dataUrl.hashCode());
        }

        @Override
        public void cancel() {
            // The field is read once into a local, so a concurrent cleanup that nulls it cannot
            // cause a null dereference between the check and the interrupt.
            Thread thread = fetchThread;
            if (thread != null) {
                thread.interrupt();
            }
        }
    }

}
