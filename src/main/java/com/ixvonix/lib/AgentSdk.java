/*
 * Passes the app's analytics events, logs, errors and metadata to AnalyticsManager. init2 must run
 * first: it copies the app key, secret, channel and full-version flag from the configuration into
 * AgentData's static fields and obtains the manager. Until then every post or request is dropped
 * without notice. Uploads also wait for markReady, which at once triggers a sync of everything
 * except core data.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.Vector;

/**
 * The app's side of the data-collection agent: hands AnalyticsService's records to
 * AnalyticsManager once init2 has given it the app's keys.
 */
public class AgentSdk {

    /**
     * Null until init2 has run; every method checks it and does nothing while it is null.
     */
    private AnalyticsManager manager;
    /**
     * Gates both upload calls; set once by markReady and never cleared.
     */
    private boolean ready;

    public void init2(Context context, Bundle configuration) {
        // These are static fields, so calling init2 a second time overwrites the values for every
        // user of AgentData.
        AgentData.APP_KEY = configuration.getString("app_key", "");
        AgentData.SECRET_KEY = configuration.getString("app_secret", "");
        AgentData.CHANNEL = configuration.getString("app_channel", "");
        AgentData.IS_FULL_VERSION = configuration.getBoolean("full_version", false);
        manager = AnalyticsManager.getInstance(context);
    }

    /** The advertising id is known; what was kept until now may go out. */
    public void markReady() {
        ready = true;
        requestDelayedSync();
    }

    public void requestConfigUpdate() {
        if (manager != null) {
            manager.fetchConfig();
        }
    }

    public void requestUpload() {
        if (manager != null && ready) {
            manager.uploadData();
        }
    }

    public void requestDelayedSync() {
        if (manager != null && ready) {
            manager.uploadDataExceptCoreData();
        }
    }

    public void postCustomEvent(String layout, String item, String operType, String itemKey,
            String itemValue, Bundle bundle) {
        // Copies the caller's bundle, so adding the key/value pair never changes it; a null bundle
        // starts out empty.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putString(itemKey, itemValue);
        postEventRecord(layout, item, operType, extras);
    }

    public void postLog(String msg) {
        if (manager != null) {
            manager.reportMessage(msg);
        }
    }

    public void postError(Throwable throwable) {
        if (manager != null) {
            manager.reportThrowable(throwable);
        }
    }

    public void postMetaBundle(Bundle bundle) {
        if (manager != null) {
            manager.sendMeta(bundle);
        }
    }

    public void postEventRecord(String layout, String item, String typeKey, Bundle bundle) {
        if (manager != null) {
            manager.sendEvent(layout, item, typeKey, bundle);
        }
    }

    public void onSlideBegin() {
        // Recorded under layout "input"; like the trace methods below, it goes through
        // postEventRecord and is dropped before init2.
        postEventRecord("input", "slide", "begin", new Bundle());
    }

    public void addChooseTrace(int mapLength, boolean isMultiChoice, Vector<String> offsetMap,
            boolean needTwo, int offset) {
        Bundle extras = new Bundle();
        extras.putInt("map_length", mapLength);
        extras.putBoolean("multi_choice", isMultiChoice);
        // The Vector is turned into an ArrayList because Bundle stores string lists only as
        // ArrayList; a null map is stored as null.
        extras.putStringArrayList("offset_map", offsetMap == null ? null : new java.util.ArrayList<>(offsetMap));
        extras.putBoolean("need_two", needTwo);
        extras.putInt("offset", offset);
        postEventRecord("input", "choose", "trace", extras);
    }

    public void addInputTrace(int setSize, int totalClickCount, int longPressCount) {
        Bundle extras = new Bundle();
        extras.putInt("set_size", setSize);
        extras.putInt("click_count", totalClickCount);
        extras.putInt("long_press_count", longPressCount);
        postEventRecord("input", "input", "trace", extras);
    }
}
