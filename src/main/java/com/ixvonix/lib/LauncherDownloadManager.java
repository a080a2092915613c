/*
 * Downloads one URL to one file. download runs fetch on the io scheduler and delivers its
 * DownloadManager status to the callback on the main thread, while any exception fetch throws goes
 * to onFail instead. The HTTP client comes from DisplacementWallpaperHelper, and each call on the
 * shared instance starts its own download.
 */
package com.ixvonix.lib;

import android.app.DownloadManager;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads a file on the io scheduler and reports, on the main thread, how it ended as a
 * DownloadManager status (STATUS_SUCCESSFUL or STATUS_FAILED). A failed download leaves no file.
 */
public final class LauncherDownloadManager {

    private static final LauncherDownloadManager INSTANCE = new LauncherDownloadManager();

    public static LauncherDownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(@NonNull final String url, @NonNull final File file, @NonNull final DownloadCallback<Integer> callback) {
        // The returned subscription is not kept, so nothing here can cancel a started download.
        Single.fromCallable(() -> fetch(url, file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer status) {
                        callback.onResult(status);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFail(error);
                    }
                });
    }

    private int fetch(String url, File file) throws IOException {
        // Missing parent directories are created first, since FileOutputStream does not create
        // them.
        file.getParentFile().mkdirs();
        Request request = new Request.Builder().url(url).build();
        try (Response response = DisplacementWallpaperHelper.getClient(DisplacementWallpaperHelper.INSTANCE).newCall(request).execute()) {
            ResponseBody body = response.body();
            // An HTTP error or a missing body is reported as STATUS_FAILED without opening the
            // file, so a file already at that path stays untouched.
            if (!response.isSuccessful() || body == null) {
                return DownloadManager.STATUS_FAILED;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy; each round writes
                // at most 8192 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A copy that breaks off deletes the partial file, then rethrows, so the
                // subscriber's onError passes the error to onFail.
                file.delete();
                throw e;
            }
            return DownloadManager.STATUS_SUCCESSFUL;
        }
    }

    public interface DownloadCallback<T> {
        void onResult(T result);

        void onFail(@NonNull Throwable error);
    }
}
