/*
 * Registers the device's push token with a user-info server in a background AsyncTask, at most
 * once every three days unless a token refresh is requested. register cancels any running task and
 * starts a new one. The task fetches a token from Firebase when none is given and builds a GET URL
 * from device, locale and build details plus values read by reflection from an optional agent
 * class. It then calls HttpClient.get. A response whose errorCode is 0 stores the token and the
 * current time in shared preferences, which marks the next upload as an update and restarts the
 * three-day window.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elrotix.app.ElroTix;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRegistrar extends AsyncTask {
    public static final String ACTION_REGISTER = "register_action_register";
    public static final String ACTION_TOKEN_REFRESH = "register_action_token_refresh";
    private WeakReference<Context> contextRef;

    @Override
    protected Object doInBackground(Object[] params) {
        // The overrides cast between the raw AsyncTask types, so params must be a String array and
        // the result a Boolean.
        return executeRegistration((String[]) params);
    }

    @Override
    protected void onCancelled(Object result) {
        onRegistrationCancelled((Boolean) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRegistered((Boolean) result);
    }

    /**
     * Hooks for subclasses; AsyncTask runs both on the main thread with the task's Boolean result.
     */
    protected void onRegistrationCancelled(Boolean aBoolean) {
        //override me
    }

    protected void onRegistered(Boolean aBoolean) {
        //override me
    }

    @Override
    protected void onPreExecute() {
        //override me
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        //override me
    }

    public static void register(Context context, String action) {
        register(context, action, null);
    }

    /**
     * Unknown actions are ignored. Only the newest task is tracked: a new call cancels the
     * previous one with interruption before starting its own. The application context is held
     * weakly.
     */
    public static void register(Context context, String action, @Nullable String refreshToken) {
        if (ACTION_REGISTER.equals(action) || ACTION_TOKEN_REFRESH.equals(action)) {
            if (instance != null) {
                instance.cancel(true);
            }
            instance = new TokenRegistrar();
            instance.setContext(context.getApplicationContext());
            // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queuing it on
            // the serial executor.
            instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{action, refreshToken});
        }
    }

    private void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Returns true whatever happens, because failures are swallowed further down, so the result
     * does not report whether the upload succeeded.
     */
    protected Boolean executeRegistration(String... params) {
        if (params.length == 2) {
            handleAction(params[0], params[1]);
        }
        return true;
    }

    @Nullable
    private Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * A plain register returns early while the last successful upload is under three days old; a
     * token refresh always proceeds. With no refresh token, the current token is fetched.
     */
    private void handleAction(String action, @Nullable String refreshToken) {
        if (ACTION_REGISTER.equals(action) && !isRegistrationStale()) {
            return;
        }
        if (TextUtils.isEmpty(refreshToken)) {
            fetchToken();
        } else {
            sendToken(refreshToken);
        }
    }

    /**
     * Any exception from Firebase is dropped and nothing is sent.
     */
    private void fetchToken() {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            sendToken(token);
        } catch (Exception ignore) {
        }
    }

    /**
     * An empty stored id means no upload has succeeded yet, so the request is flagged as a first
     * registration.
     */
    private void sendToken(@Nullable String token) {
        try {
            String fcmToken = ElroTix.getSharedPrefs().getString(GCM_ID_KEY, "");
            if (TextUtils.isEmpty(fcmToken)) {
                uploadToken(token, true);
            } else {
                uploadToken(token, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With no stored time the default 0 makes the difference the full epoch time, so a fresh
     * install is always stale. The window is 3 × 86,400,000 = 259,200,000 ms.
     */
    private boolean isRegistrationStale() {
        long completedTime = ElroTix.getSharedPrefs().getLong(TIME_KEY, 0L);
        return System.currentTimeMillis() - completedTime >= DateUtils.DAY_IN_MILLIS * 3;
    }

    /**
     * Returns silently if the context was collected or there is no network. An empty URL, produced
     * when the agent methods are unavailable, skips the request.
     */
    private void uploadToken(String token, boolean firstTime) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(context)) {
            return;
        }
        String requestUrl = buildUpdateUrl(context, token, firstTime);
        try {
            if (!TextUtils.isEmpty(requestUrl)) {
                String result = HttpClient.get(requestUrl, context);
                saveRegistration(result, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preferences change only when parsing succeeds and isSuccess holds; an empty or failed
     * response leaves them alone, so the next register call tries again.
     */
    private void saveRegistration(String result, String token) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            ApiResponse response = ApiResponse.parse(jsonObject);
            if (response != null && response.isSuccess()) {
                ElroTix.getSharedPrefs().putString(GCM_ID_KEY, token);
                ElroTix.getSharedPrefs().putLong(TIME_KEY, System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Preference keys shared by sendToken, isRegistrationStale and saveRegistration; renaming them
     * loses the stored state.
     */
    public static final String GCM_ID_KEY = "gcmid";
    public static final String TIME_KEY = "time";
    /** The system property userservice.api.url, where set, points the uploads at another server. */
    public static final String API_URL = System.getProperty("userservice.api.url", "https://api.userservice.example/v1/users/update-user-info");
    public static final String API_URL_DEV = "https://api-dev.userservice.example/v1/users/update-user-info";
    /**
     * Reflection handles cached statically and shared by every task after the first loadAgent
     * call.
     */
    private static Class<?> agentClass;
    private static boolean loadFailed = false;
    private static boolean loadAttempted = false;
    private static Method appKeyMethod;
    private static Method channelMethod;
    private static Method deviceUidMethod;

    /**
     * appKey, channel and device UID come from static methods on the agent class, invoked with a
     * null receiver. obid is the MD5 of the device id. isUpdate is 0 on a first registration and 1
     * otherwise.
     */
    private static String buildUpdateUrl(Context context, String gcmToken, boolean firstTime) {
        loadAgent();
        if (appKeyMethod == null || channelMethod == null || deviceUidMethod == null)
            return "";
        Uri.Builder uri = Uri.parse(API_URL).buildUpon();
        try {
            uri.appendQueryParameter("obid", Md5Utils.md5(DeviceUtils.getDeviceId(context)));
            uri.appendQueryParameter("duid", (String) deviceUidMethod.invoke(null, context));
            uri.appendQueryParameter("appKey", (String) appKeyMethod.invoke(null));
            uri.appendQueryParameter("channel", (String) channelMethod.invoke(null));
            uri.appendQueryParameter("nation", Locale.getDefault().getCountry());
            uri.appendQueryParameter("gcmId", gcmToken);
            uri.appendQueryParameter("androidVersion", Build.VERSION.SDK);
            uri.appendQueryParameter("language", Locale.getDefault().getLanguage());
            uri.appendQueryParameter("manufacturer", Build.MANUFACTURER);
            uri.appendQueryParameter("appVersion", String.valueOf(PackageChecker.getVersionCode(context, context.getPackageName())));
            uri.appendQueryParameter("packageName", context.getPackageName());
            uri.appendQueryParameter("isDebug", String.valueOf(AppConfig2.DEBUG));
            uri.appendQueryParameter("sign", ClientInfo.getSignature(context));

            uri.appendQueryParameter("isUpdate", String.valueOf(firstTime ? 0 : 1));
        } catch (Exception ignored) {
        }
        // Parameters appended before a failure are still sent
        return uri.build().toString();
    }

    static class ApiResponse {
        int errorCode;
        String errorMsg;

        private ApiResponse() {
        }

        /**
         * optInt and optString give 0 and an empty string for missing keys, so a JSON object
         * without errorCode counts as success.
         */
        static ApiResponse parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ApiResponse response = new ApiResponse();
            response.errorCode = jsonObject.optInt("errorCode");
            response.errorMsg = jsonObject.optString("errorMsg");
            return response;
        }

        boolean isSuccess() {
            return errorCode == 0;
        }
    }

    /**
     * Any exception from the class lookup or a method lookup sets loadFailed, which stops every
     * later attempt. buildUpdateUrl then returns an empty URL because at least one handle is still
     * null.
     */
    private static void loadAgent() {
        try {
            if (loadFailed) {
                return;
            }
            if (loadAttempted && agentClass == null) {
                return;
            }
            if (agentClass == null) {
                // Set before the lookup, so a repeat call is skipped even if loading throws.
                loadAttempted = true;
                String name = "com.bralerix.datacollect.sdk.Agent";
                agentClass = Class.forName(name);
                appKeyMethod = agentClass.getMethod("getAppKey");
                channelMethod = agentClass.getMethod("getChannel");
                deviceUidMethod = agentClass.getMethod("getDeviceUID", Context.class);
            }
        } catch (Exception e) {
            loadFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Most recently started task, replaced by each accepted register call.
     */
    private static TokenRegistrar instance;
}
