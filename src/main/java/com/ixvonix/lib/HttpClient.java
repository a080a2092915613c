/*
 * Performs blocking HTTP GET and POST requests that return the response body as a String, plus a
 * fire-and-forget POST that runs post on a new thread and reports through Callback2. Both blocking
 * calls use 10-second connect and read timeouts. They wrap every failure in a RuntimeException
 * carrying the URL and the cause's message. They close streams and disconnect in finally whatever
 * the outcome. get needs an Android Context only to build the User-Agent header.
 */
package com.ixvonix.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HttpClient {

    public interface Callback2 {
        void onSuccess(String result);

        void onError(String errorMsg);
    }

    /**
     * Starts one new Thread per call, and onSuccess or onError runs on that background thread, so
     * a caller that updates UI must switch threads itself. A null callback is allowed and the
     * result is then dropped; onError receives getMessage(), which can be null.
     */
    public static void postAsync(final String url, final String body,
                                 final Callback2 callback) throws Exception {
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = post(url, body);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onError(ex.getMessage());
                    }
                }
            }
        }.start();
    }

    public static String get(String url, Context context) throws Exception {
        HttpURLConnection conn = null;
        InputStream in = null;
        ByteArrayOutputStream output = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // Sends the default locale in its toString form, for example en_US.
            conn.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            conn.setRequestProperty("User-Agent", ClientInfo.getUserAgent(context));

            int code = conn.getResponseCode();
            // Only 2xx statuses are read; any other status throws here, and that exception is
            // itself caught below and rewrapped with the doGetUrl prefix.
            if (code >= 200 && code < 300) {
                // get input stream
                in = conn.getInputStream();

                // read response
                output = new ByteArrayOutputStream();
                // Copies the body into memory in 128-byte chunks, so the whole response is held
                // before returning.
                byte[] readData = new byte[128];
                int readCount = -1;
                while ((readCount = in.read(readData)) != -1) {
                    output.write(readData, 0, readCount);
                }
                output.flush();

                // Decodes the bytes with the platform default charset; the Accept-Charset header
                // does not change this.
                return output.toString();
            } else {
                throw new RuntimeException("responseCode is not 200 ... " + conn.getResponseCode());
            }
        } catch (Exception ex) {
            throw new RuntimeException("doGetUrl: " + url + "\nresponse has Exception: " + ex.getMessage());
        } finally {
            // Cleanup runs on success and failure alike; in and output are still null when the
            // status was not 2xx.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(output);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the response lines joined without line separators, so a reply of "a\nb" comes back
     * as "ab". A null or whitespace-only body skips opening the output stream entirely.
     */
    public static String post(String url, String body) throws Exception {
        PrintWriter out = null;
        BufferedReader in = null;
        HttpURLConnection conn = null;
        String result = "";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "UTF-8");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            //处理数据
            if (body != null && !body.trim().equals("")) {
                // PrintWriter encodes with the platform default charset; the charset request
                // property above does not affect it.
                out = new PrintWriter(conn.getOutputStream());
                out.print(body);
                out.flush();
            }
            // 获取数据
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Reading getInputStream completes the request; an error status makes it throw, and
            // that exception is rewrapped below.
            for (String str = null; (str = in.readLine()) != null; ) {
                result += str;
            }
            return result;
        } catch (Exception ex) {
            throw new RuntimeException("doPostUrl: " + url + "\nresponse has Exception: " + ex.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
