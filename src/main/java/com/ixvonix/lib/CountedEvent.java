/*
 * Merges repeated events before sending. addOrCount keys each event by layout, item, operation
 * type and its name, position and group id params. It either bumps the already queued event's
 * evtcnt or queues the new one with count 1. flushCounted detaches the queue, clears the key map
 * and sends each queued event once, carrying the count gathered since the previous flush.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CountedEvent extends Event {

    public static final String KEY_EVENT_COUNT = "evtcnt";

    private static final String KEY_NAME = "name";
    private static final String KEY_POSITION = "position";
    private static final String KEY_GROUP_ID = "groupid";

    /**
     * Parameter keys that, with layout, item and operation type, decide whether two events are the
     * same; isSameEvent compares exactly these.
     */
    public static String[] DEDUP_KEYS = new String[]
            {
                    KEY_NAME,
                    KEY_POSITION,
                    KEY_GROUP_ID
            };

    /**
     * The list keeps arrival order for sending, and the map finds a queued event by key. Only the
     * two class-synchronized methods change them, and flushCounted resets both together.
     */
    private static List<CountedEvent> eventQueue = new ArrayList<>();
    private static ConcurrentHashMap<String, CountedEvent> queueHashMap = new ConcurrentHashMap<>();

    public CountedEvent(String layout, String item, String opertype, EventParams.ParamsBuilder extra) {
        // Passing true makes the base constructor stamp a time parameter; a merged duplicate keeps
        // the stamp of its first occurrence.
        super(true, layout, item, opertype, extra);
    }

    public static synchronized void addOrCount(CountedEvent event) {
        String key = buildKey(event);
        CountedEvent existEvent = queueHashMap.get(key);
        // On a duplicate, the queued event's counter goes up and the incoming event is dropped.
        if (null != existEvent) {
            //DAHA ÖNCEDEN KAYDI VARSA SAYACI ARTIR
            existEvent.incrementCount(existEvent);
        } else {
            event.setCount(1);
            eventQueue.add(event);
            //HAŞMAP AT
            queueHashMap.put(key, event);
        }
    }

    private static String buildKey(CountedEvent countedEvent) {
        // Plain concatenation with no separator, and a missing param appears as the text null. For
        // example, Home, icon, click with name a and no position or group gives
        // Homeiconclickanullnull.
        return countedEvent.layout + countedEvent.item + countedEvent.opType + countedEvent.extra.getBundle().getString(KEY_NAME)
                + countedEvent.extra.getBundle().getString(KEY_POSITION) + countedEvent.extra.getBundle().getString(KEY_GROUP_ID);
    }

    private void incrementCount(CountedEvent old) {
        old.setCount(old.getCount() + 1);
    }

    /**
     * Two nulls count as equal for a key; a null on only one side makes the events differ.
     */
    private static boolean isSameEvent(CountedEvent e1, CountedEvent e2) {
        for (int i = 0; i < DEDUP_KEYS.length; i++) {
            String v1 = e1.extra.getBundle().getString(DEDUP_KEYS[i]);
            String v2 = e2.extra.getBundle().getString(DEDUP_KEYS[i]);
            if (null != v1) {
                if (!v1.equals(v2)) {
                    return false;
                }
            } else {
                if (null != v2) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setCount(int count) {
        // The count is stored in the params bundle as a decimal string, so it is sent with the
        // event; getCount reads 0 when the key is absent.
        extra.getBundle().putString(KEY_EVENT_COUNT, String.valueOf(count));
    }

    protected int getCount() {
        String countStr = extra.getBundle().getString(KEY_EVENT_COUNT, "0");
        return Integer.parseInt(countStr);
    }

    public static synchronized void flushCounted(Context context) {

        // Detaching the list and clearing the map first means the next addOrCount after this flush
        // starts again at count 1.
        List<CountedEvent> sendQueue = eventQueue;
        eventQueue = new ArrayList<>();
        //HASHMAP CLEAR
        queueHashMap.clear();

        for (Event e : sendQueue) {
            // Event.send marks the event realtime and records it through the SDK service.
            e.send(context);
            Log.e("event",e.toString());
        }

    }

    public static synchronized void flushAllCounted(Context context) {
        Log.e("event","msendAll");

        flushCounted(context);
    }

}
