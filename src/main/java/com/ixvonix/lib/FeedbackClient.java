package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bralerix.request.Empty;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;
import com.test.launcher.vn.R;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the user's feedback to the feedback server. The server's address is the resource
 * feedback_server_url, or the system property feedback.server.url when it is set.
 */
public class FeedbackClient {
    public static final String SERVER_URL_PROPERTY = "feedback.server.url";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static FeedbackClient instance;

    private String baseUrl;
    private FeedbackService service;

    interface FeedbackService {
        @POST("feedback/tickets")
        Call<Empty> sendTicket(@Body RequestBody ticket);

        @POST("ugc/reports")
        Call<Empty> sendReport(@Body RequestBody report);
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
        String url = System.getProperty(SERVER_URL_PROPERTY, context.getString(R.string.feedback_server_url));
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
}
