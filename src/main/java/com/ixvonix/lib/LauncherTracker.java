/*
 * Starts the SDK service from manifest meta-data and reports launcher events directly to it,
 * without queueing. trackSetDefaultLauncher sends a set_as_default click carrying the stored
 * source preference. It does so only while the prompt helper says the default was never set, then
 * marks it, so a later call finds the flag set and sends nothing.
 */
package com.ixvonix.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;

public class LauncherTracker {

    private static final String TAG = "KoalaTracker";
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_SUB_PAGE = "subPage";

    public static void init(@NonNull Context context) {
        // Secret, app key and channel each come from manifest meta-data and are empty strings if
        // unreadable.
        AnalyticsHelper.init((Application) context.getApplicationContext(), readMetaData(context, "AGENT_SECRET"), readMetaData(context, "AGENT_APPKEY"), readMetaData(context, "AGENT_CHANNEL"));
    }

    public static void trackSetDefaultLauncher(@NonNull Context context) {
        if (LauncherPromptHelper.isKoalaDefaultLauncherNeverSet(LauncherApplication.getInstance())) {
            SharedPreferences sharedPreferences = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
            // Stays empty if preferences are unavailable or the key was never written.
            String defaultSetFrom = "";
            if (null != sharedPreferences) {
                defaultSetFrom = sharedPreferences.getString("sp_set_as_default_launcher_by", "");
            }

            EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
            paramsBuilder.put("sp_set_as_default_launcher_by", defaultSetFrom);
            trackEvent(context, "Launcher", "set_as_default", "click", paramsBuilder);
            // Marked only after trackEvent returns, so an exception there leaves the flag unset
            // and a later call tries again.
            LauncherPromptHelper.markKoalaDefaultLauncherPrompted(LauncherApplication.getInstance());
        }
    }

    /**
     * Synchronized on the class, so events from different threads are recorded one at a time; a
     * null params gets the package name and build stamp.
     */
    public synchronized static void trackEvent(@NonNull Context context, @NonNull String layout, @NonNull String item, @NonNull String opertype, @Nullable EventParams.ParamsBuilder params) {
        if (null == params) {
            params = AnalyticsHelper.buildParams(context);
        }
        fillDefaults(params, context);
        AnalyticsService sdkService = AnalyticsHelper.getSdkService();
        sdkService.recordEventWithParams(layout, item, opertype, params);
    }

    private static void fillDefaults(EventParams.ParamsBuilder paramsBuilder, Context context) {

    }

    @NonNull
    private static String readMetaData(@NonNull Context context, @NonNull String name) {
        // A missing meta-data bundle or package throws inside the try; the exception is logged to
        // Crashlytics and an empty string returned.
        try {
            ApplicationInfo appi = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appi.metaData;
            String value = metaData.getString(name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }
}
