/*
 * Queues analytics events and sends them in batches. Each event holds a layout, item, operation
 * type and parameter builder, and normally gets a time stamp when it is built. enqueue adds it to
 * one static list, and flushPending detaches that list and sends each event through the SDK
 * service with a realtime flag. Parameter setters skip null keys or values, and JSON input is
 * flattened into string values.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    /**
     * Shared by all callers and touched only inside the class-synchronized static methods;
     * CountedEvent keeps its own separate queue.
     */
    private static List<Event> eventQueue = new ArrayList<>();
    protected String layout;
    protected String item;
    protected String opType;
    protected EventParams.ParamsBuilder extra;

    public  static synchronized void enqueue(Event event) {
        eventQueue.add(event);
    }

    //LİSTE TEMİZLEYİCİ
    public  static synchronized void flushAll(Context context) {
        // Only logs and delegates to flushPending; CountedEvent's queue is flushed separately by
        // flushAllCounted.
        Log.e("event","rsendAll");
        flushPending(context);
    }

    //ENQUEUE DEKİ EVENTLERİ TOPLUCA GÖNDEREN
    public static synchronized void flushPending(Context context) {
        //EVENTS HERŞEYİNİ BUL
        List<Event> sendQueue = eventQueue;
        //EVENTQUEUE Yİ YARAT
        eventQueue = new ArrayList<>();

        //SEND QUEUE DEKİLERİ İŞLE
        for (Event e : sendQueue) {
            //EVENT SEND
            e.send(context);
            //EVENTE LOG YAZ
            Log.e("event",e.toString());
        }
    }

    //CONSTRUCTOR
    public Event(String layout, String item, String opType, EventParams.ParamsBuilder extra) {
        // The short constructor always stamps the time parameter.
        this(true, layout, item, opType, extra);
    }

    /**
     * extra is stored by reference, so later putParam calls, send and CountedEvent's count all
     * change the builder the caller passed in. With isPersistAtFirst true, time becomes the
     * current epoch milliseconds as a string.
     */
    public Event(boolean isPersistAtFirst, String layout, String item, String opType, EventParams.ParamsBuilder extra) {
        this.layout = layout;
        this.item = item;
        this.opType = opType;
        this.extra = extra;
        //KAYIT ATARKEN TİME EKLİYORUZ
        if (isPersistAtFirst) {
            extra.put("time", String.valueOf(System.currentTimeMillis()));
        }
    }

    //MAIN SEND EVENT ONEMLI
    public void send(Context context) {
        // Every send sets realtime_event to 1 and then records through the SDK service, creating
        // that service on first use.
        extra.put("realtime_event", "1");
        AnalyticsHelper.getSdkService().recordEventInContext(context, layout, item, opType, extra);
    }

    public String getLayout() {
        return layout;
    }

    /**
     * These setters return this for chaining; a null value is skipped by putParam.
     */
    public Event setDuration(String duration) {
        putParam("duration", duration);
        return this;
    }

    public Event setLoadDuration(String duration) {
        putParam("loadduration", duration);
        return this;
    }

    public Event setResource(String resource) {
        putParam("resource", resource);
        return this;
    }

    /**
     * An empty source type is skipped as well as a null one.
     */
    public Event setSourceType(String sourceType) {
        if (!TextUtils.isEmpty(sourceType)) {
            putParam("sourceType", sourceType);
        }
        return this;
    }

    public void putParam(String key, String value) {
        if (null != key && null != value) {
            extra.put(key, value);
        }
    }

    /**
     * Each value goes in as optString's string form, in the order the key iterator yields the
     * keys.
     */
    public void putAll(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.optString(key);
            putParam(key, value);
        }
    }

    /**
     * Malformed JSON adds nothing; the parse error is only printed.
     */
    public void putJson(String jsonString) {
        if (jsonString == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            putAll(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "layout=" + layout + "  item=" + item + "  opertype=" + opType + "  extra=" + extra.toString();
    }
}
