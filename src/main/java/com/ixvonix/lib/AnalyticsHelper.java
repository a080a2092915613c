/*
 * Static entry points for analytics: init queues creation of the single log service, the two
 * getters return that same cached service, and the builder helpers seed event parameters with the
 * package name and a fixed stamp.
 */
package com.ixvonix.lib;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

public class AnalyticsHelper {

    private static final String KEY_PKG_NAME = "pkgName";
    private static final String KEY_THEME_VERSION = "themeVersion";
    private static final String KEY_ITEM = "item";
    private static final String KEY_EVENT = "event";

    /**
     * Sent as the themeVersion parameter by both buildParams and fillParams.
     */
    private static final String BUILD_DATE = "20180126";

    public static void init(Application application, String secret, String appKey, String channel) {
        // Only queues creation on the service's handler thread; if a get() comes first, it creates
        // the service on the caller's thread and cancels this queued request.
        ServiceManager.getInstance().dispatch(ServiceType2.SERVICE_LOG);
    }

    /**
     * Both getters resolve SERVICE_LOG, so they return one shared instance, created and started
     * synchronously on first use.
     */
    public static AnalyticsService getAgentService() {
        return ServiceManager.get(ServiceType2.SERVICE_LOG);
    }

    public static AnalyticsService getSdkService() {
        return ServiceManager.get(ServiceType2.SERVICE_LOG);
    }

    /**
     * A null context returns an empty builder, otherwise pkgName and themeVersion; a failure while
     * putting is printed and whatever was already put is kept.
     */
    public static EventParams.ParamsBuilder buildParams(Context context) {
        EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
        if (null == context) {
            return paramsBuilder;
        }
        try {
            paramsBuilder.put(KEY_PKG_NAME, context.getPackageName())
                    .put(KEY_THEME_VERSION, BUILD_DATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsBuilder;
    }

    /**
     * Writes the same two keys into the caller's builder and returns that same object, so calls
     * can be chained.
     */
    public static EventParams.ParamsBuilder fillParams(Context context, @NonNull EventParams.ParamsBuilder paramsBuilder) {
        if (null == context) {
            return paramsBuilder;
        }
        try {
            paramsBuilder.put(KEY_PKG_NAME, context.getPackageName())
                    .put(KEY_THEME_VERSION, BUILD_DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsBuilder;
    }

    /**
     * Asks the SDK to upload, then to refresh its config, in that order.
     */
    public static void restartSession() {
        AnalyticsService sdkService = ServiceManager.get(ServiceType2.SERVICE_LOG);
        sdkService.endSession();
        sdkService.initSession();
    }
}
