// Stand-in for the data-collection SDK's Agent entry class (outside code not served by any registry): exposes the app identity kept by AgentData.
package com.bralerix.datacollect.sdk;

import android.content.Context;

import com.bralerix.datacollect.sdk.object.AgentData;

/** Looked up by name and called through reflection by the app. */
public class Agent {

    public static String getAppKey() {
        return AgentData.APP_KEY;
    }

    public static String getChannel() {
        return AgentData.CHANNEL;
    }

    public static String getDeviceUID(Context context) {
        if (context != null && AgentData.getContext() == null) {
            AgentData.init(context);
        }
        return AgentData.getDeviceUid();
    }
}
