/*
 * Downloads files in a started service, one at a time, on a background HandlerThread, and reports
 * progress through local broadcasts. startDownload puts the URL and target path in an intent.
 * onStartCommand turns that intent into a message for the worker handler, whose handleMessage runs
 * downloadFile. stopDownload clears the queue, ends the worker thread and stops the service. Each
 * download writes the body to the path and broadcasts ACTION_DOWNLOAD intents with url, code,
 * progress and message extras.
 */
package com.obtetix.lib.game.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixvonix.lib.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MGDownloadService extends Service implements Handler.Callback {
    public static final String ACTION_DOWNLOAD = "DownloadServiceAction";

    private HandlerThread workerThread;
    private Handler handler;
    private LocalBroadcastManager broadcastManager;
    private OkHttpClient client;

    /**
     * Codes sent in the broadcasts: 0 while writing, 1 for a bad URL or a non-200 status, 2 for an
     * I/O error.
     */
    private final int codeDownloading = 0;
    private final int codeInvalidUrl = 1;
    private final int codeError = 2;
    /**
     * The what value of download messages, also used to remove queued ones.
     */
    private final int msgWhatDownload = 111;

    //开始下载
    public static void startDownload(Context context, String url, String localPath) {
        Intent intent = new Intent(context, MGDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("localPath", localPath);
        context.startService(intent);
    }

    //停止下载
    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, MGDownloadService.class);
        intent.putExtra("action", "stop");
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Messages run one after another on this thread's looper, so a queued download waits until
        // the current one finishes.
        workerThread = new HandlerThread("IntentService[" + getClass().getName() + "]");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), this);
        broadcastManager = LocalBroadcastManager.getInstance(GameApp.getContext());
        client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }


    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // A sticky service restarted by the system can receive a null intent, and nothing is
        // queued then.
        if (intent == null) {
            return super.onStartCommand(intent, flag, startId);
        }

        if (intent.hasExtra("action") && intent.getStringExtra("action").equals("stop")) {
            // Pending downloads are removed before the looper quits. Once it has quit, the handler
            // runs no more messages.
            handler.removeCallbacksAndMessages(null);
            workerThread.quit();
            stopSelf();
            return super.onStartCommand(intent, flag, startId);
        }

        String url = intent.getStringExtra("url");
        String localPath = intent.getStringExtra("localPath");

        // An intent missing either extra is ignored and sends no broadcast.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return super.onStartCommand(intent, flag, startId);
        }
        handler.removeMessages(msgWhatDownload, url);
        Message message = Message.obtain();
        message.what = msgWhatDownload;
        message.obj = url;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("localPath", localPath);
        message.setData(bundle);
        handler.sendMessage(message);
        return super.onStartCommand(intent, flag, startId);
    }


    private void downloadFile(String downloadUrl, String localPath) {
        // Only http and https URLs are requested. Anything else gets one broadcast with progress
        // 100 and code 1.
        if (TextUtils.isEmpty(downloadUrl) || !(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
            sendProgress(downloadUrl, 100, codeInvalidUrl, "url不合法");
            return;
        }

        Request request = new Request.Builder().url(downloadUrl).build();
        Call call = client.newCall(request);
        InputStream inputStream = null;
        Response response = null;
        FileOutputStream fos = null;
        try {
            response = call.execute();
            if (response.code() != 200) {
                sendProgress(downloadUrl, 100, codeInvalidUrl, "下载失败code:" + response.code());
                return;
            }
            byte[] buff = new byte[2048];
            inputStream = response.body().byteStream();
            float length = response.body().contentLength();
            float count = 0f;
            File f = new File(localPath);
            // Missing parent directories are created. FileOutputStream then truncates any existing
            // file at the path.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            sendProgress(downloadUrl, 0, codeDownloading, "下载中");
            for (; ; ) {
                int readLen = inputStream.read(buff);
                if (-1 == readLen) {
                    break;
                }
                fos.write(buff, 0, readLen);
                count += readLen;
                // One broadcast is sent per chunk of up to 2048 bytes. Example: for a 10000-byte
                // body, after 2048 bytes the progress is (int) 20.48 = 20. It reaches 100 when the
                // whole known length has arrived, and no separate completion broadcast follows.
                sendProgress(downloadUrl, (int) (count / length * 100), codeDownloading, "下载中");
            }
            fos.flush();
            fos.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure broadcast carries the exception message, which can be null.
            sendProgress(downloadUrl, 100, codeError, e.getMessage());
        } finally {
            // After success this close repeats the earlier one, which is harmless. Closing the
            // response frees its connection.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }


    /**
     * Reaches only receivers registered with LocalBroadcastManager in this process.
     */
    private void sendProgress(String url, int progress, int code, String message) {
        Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.putExtra("url", url);
        intent.putExtra("code", code);
        intent.putExtra("progress", progress);
        intent.putExtra("message", message);
        broadcastManager.sendBroadcast(intent);
    }


    @Override
    public boolean handleMessage(Message message) {
        // Runs on the worker thread. The url and path come from the bundle, not from message.obj.
        Bundle bundle = message.getData();
        String url = bundle.getString("url");
        String localPath = bundle.getString("localPath");
        downloadFile(url, localPath);
        return true;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
