/*
 * Sets up one download with a fluent builder and starts it through MGDownloadService. If a
 * listener is set, start registers a local broadcast receiver for the shared
 * "DownloadServiceAction" action. The receiver ignores broadcasts for other URLs and turns the
 * intent extras into listener callbacks. It unregisters itself when a broadcast reports progress
 * 100. The URL is compared when each broadcast arrives, so it must not change after start.
 */
package com.ixvonix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obtetix.lib.game.services.MGDownloadService;

public class DownloadTask {

    public interface DownloadListener {
        void onProgress(int progress, Exception e, DownloadTask task);
    }

    private String savePath;
    private String url;
    private DownloadListener listener;

    private BroadcastReceiver receiver;

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }

    public void start() {

        // With no listener no receiver is registered, but the download still starts.
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String url = intent.getStringExtra("url");
                    // All downloads share one broadcast action, so only matching URLs pass;
                    // TextUtils.equals also treats two nulls as equal.
                    if (!TextUtils.equals(url, DownloadTask.this.url)) return;
                    // A missing code defaults to 1 and so counts as an error; only code 0 gives a
                    // null exception.
                    int code = intent.getIntExtra("code", 1);
                    int progress = intent.getIntExtra("progress", 0);
                    String msg = intent.getStringExtra("message");
                    Exception exception = code == 0 ? null : new Exception(msg);
                    listener.onProgress(progress, exception, DownloadTask.this);
                    // Removal depends only on progress reaching 100, whatever the code.
                    if (progress == 100) {
                        LocalBroadcastManager.getInstance(GameApp.getContext()).unregisterReceiver(receiver);
                    }
                }
            };

            LocalBroadcastManager.getInstance(GameApp.getContext()).registerReceiver(receiver, new IntentFilter("DownloadServiceAction"));
        }

        MGDownloadService.startDownload(GameApp.getContext(), url, savePath);
    }
}
