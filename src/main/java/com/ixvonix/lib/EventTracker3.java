/*
 * Static tracking calls that build events and choose how they are delivered. trackItem,
 * trackEvent, trackItemWithParams and trackTypedItem queue an Event for the next Event flush.
 * trackEventWithParams merges into CountedEvent's counting queue. The two realtime methods set the
 * realtime flag and record immediately through the SDK service. Every method here except init does
 * nothing when the context is null, and all queued paths add pkgName and themeVersion.
 */
package com.ixvonix.lib;

import android.app.Application;
import android.content.Context;

public class EventTracker3 {

    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_VERSION = "version";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_ITEM = "item";
    public static final String KEY_EVENT = "event";

    public static final String BUILD_DATE = "20180126";

    public static synchronized void init(Context context, String appId, String appKey) {
        // Starts the shared log service asynchronously through AnalyticsHelper.init.
        AnalyticsHelper.init((Application) context.getApplicationContext(), appKey, appId, context.getPackageName());
    }

    public static void trackItem(Context context, String layout, String item) {
        if (null == context) {
            return;
        }
        // The operation type is fixed to the word item.
        Event.enqueue(new Event(layout, item, KEY_ITEM, AnalyticsHelper.buildParams(context)));
    }

    public static void trackEvent(Context context, String layout) {
        if (null == context) {
            return;
        }
        // There is no item argument: the item slot holds the word event and the operation type is
        // item.
        Event.enqueue(new Event(layout, KEY_EVENT, KEY_ITEM, AnalyticsHelper.buildParams(context)));
    }

    public static void trackItemWithParams(Context context, String layout, String item, EventParams.ParamsBuilder params) {
        if (null == context) {
            return;
        }
        if (null == params) {
            params = new EventParams.ParamsBuilder();
        }
        // A null params becomes an empty builder, which fillParams then seeds with the two default
        // keys.
        Event.enqueue(new Event(layout, item, KEY_ITEM, AnalyticsHelper.fillParams(context, params)));
    }

    public static void trackRealtime(Context context, String layout, String item, String opertype,
                                     EventParams.ParamsBuilder params) {

        if (null == context) {
            return;
        }
        if (null == params) {
            params = AnalyticsHelper.buildParams(context);
        }
        // Defaults are filled only when params was null; a caller's builder is changed in place
        // and sent with just the realtime flag added.
        params.put("realtime_event", "1");
        AnalyticsHelper.getSdkService().recordEventWithParams(layout, item, opertype, params);
    }

    public static void trackRealtimeItem(Context context, String layout, String item,
                                         EventParams.ParamsBuilder params) {

        if (null == context) {
            return;
        }
        if (null == params) {
            params = new EventParams.ParamsBuilder();
        }
        // Only the realtime flag is added here, with no default keys, and the event is recorded
        // without queueing.
        params.put("realtime_event", "1");
        AnalyticsHelper.getSdkService().recordEventInContext(context, layout, item, KEY_ITEM, params);
    }

    public static void trackTypedItem(Context context, String layout, String item, String typeKey, EventParams.ParamsBuilder paramsBuilder) {
        if (null == context) {
            return;
        }
        if (null == paramsBuilder) {
            paramsBuilder = AnalyticsHelper.buildParams(context);
        }
        // A null builder is seeded by buildParams and then filled again by fillParams with the
        // same two keys.
        Event.enqueue(new Event(layout, item, typeKey, AnalyticsHelper.fillParams(context, paramsBuilder)));
    }

    public static void trackEventWithParams(Context context, String layout, EventParams.ParamsBuilder params) {
        if (null == context) {
            return;
        }
        if (null == params) {
            params = new EventParams.ParamsBuilder();
        }
        // Events with the same layout and the same name, position and group id values are counted
        // together instead of being queued twice.
        CountedEvent.addOrCount(new CountedEvent(layout, KEY_EVENT, KEY_ITEM, AnalyticsHelper.fillParams(context, params)));
    }
}
