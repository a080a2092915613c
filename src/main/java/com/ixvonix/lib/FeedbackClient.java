/*
 * Wraps a Retrofit service for three uploads: a support ticket and a wallpaper report, each sent
 * as a JSON body, and a wallpaper image sent as raw bytes. getInstance makes the single shared
 * instance. init3 must run before any send because it builds the service, and it rebuilds that
 * service only when the server address changes. The two JSON sends return a Call the caller still
 * has to run, while the image upload is queued at once and ends through FeedbackCallback.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bralerix.request.Empty;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.test.launcher.vn.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sends the user's feedback to the feedback server. The server's address is the resource
 * feedback_server_url, or the system property feedback.server.url when it is set.
 */
public class FeedbackClient {
    public static final String SERVER_URL_PROPERTY = "feedback.server.url";
    /**
     * The media type of both JSON bodies, encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Made by the first getInstance call, under the class lock.
     */
    private static FeedbackClient instance;

    /**
     * The address the current service was built for; each init3 compares against it.
     */
    private String baseUrl;
    private FeedbackService service;

    interface FeedbackService {
        @POST("feedback/tickets")
        Call<Empty> sendTicket(@Body RequestBody ticket);

        @POST("ugc/reports")
        Call<Empty> sendReport(@Body RequestBody report);

        @POST("ugc/wallpapers")
        Call<Empty> sendWallpaper(@Query("user") String user, @Query("author") String author, @Body RequestBody image);
    }

    /** How an upload ended; told on the main thread. */
    public interface FeedbackCallback {
        void onSuccess2();

        void onFailure2(@NonNull Throwable e);
    }

    private FeedbackClient() {
    }

    public static synchronized FeedbackClient getInstance() {
        if (instance == null) {
            instance = new FeedbackClient();
        }
        return instance;
    }

    /**
     * Connects to the server the setting names now; the connection is kept while it names the
     * same server.
     */
    @NonNull
    public synchronized FeedbackClient init3(@NonNull Context context) {
        // The system property wins when it is set. Retrofit rejects a base url that does not end
        // in a slash.
        String url = System.getProperty(SERVER_URL_PROPERTY, context.getString(R.string.feedback_server_url));
        // Building only when the address changes keeps one service across repeated init3 calls:
        // two calls with the same url build once.
        if (service == null || !url.equals(baseUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(LoganSquareConverterFactory.create())
                    .build()
                    .create(FeedbackService.class);
            baseUrl = url;
        }
        return this;
    }

    /**
     * A ticket for the support desk, sent as one JSON object.
     */
    @NonNull
    public Call<Empty> sendFeedbackTicket(String subject, String email, String name, String message,
                                          String version) throws JSONException {
        // JSONObject.put with a null value removes that key, so a null argument is left out of the
        // ticket.
        JSONObject ticket = new JSONObject();
        ticket.put("subject", subject);
        ticket.put("email", email);
        ticket.put("name", name);
        ticket.put("message", message);
        ticket.put("version", version);
        return service.sendTicket(RequestBody.create(JSON, ticket.toString()));
    }

    /**
     * A report of a user's wallpaper (by its id) for the reason given, sent as one JSON object.
     */
    @NonNull
    public Call<Empty> reportWallpaper(String id, String user, String reason, String detail,
                                       String email) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("id", id);
        report.put("user", user);
        report.put("reason", reason);
        report.put("detail", detail);
        report.put("email", email);
        return service.sendReport(RequestBody.create(JSON, report.toString()));
    }

    /**
     * A user's picture offered as a wallpaper; an answer of 300 or more counts as a failure.
     */
    public void uploadWallpaperImage(String user, String author, File image, @NonNull final FeedbackCallback callback) {
        service.sendWallpaper(user, author, RequestBody.create(MediaType.parse("image/*"), image)).enqueue(new Callback<Empty>() {
            @Override
            public void onResponse(Call<Empty> call, Response<Empty> response) {
                // Any code below 300 counts as success: 201 succeeds, while 301 fails with an
                // IOException naming that code.
                if (response.code() < 300) {
                    callback.onSuccess2();
                } else {
                    callback.onFailure2(new java.io.IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Empty> call, Throwable t) {
                // Network and conversion failures reach the callback as the thrown cause.
                callback.onFailure2(t);
            }
        });
    }
}
