// Stand-in for the data-collection SDK's Controller (outside code not served by any registry): keeps records in a local file instead of uploading.
package com.bralerix.datacollect.sdk.controller;

import android.content.Context;
import android.util.Log;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.helper.ThreadHelper;
import com.bralerix.datacollect.sdk.object.AgentData;

public class Controller {
    private static final String TAG = "DataCollect";

    /** Keeps the record as "post" and notes the type's last post time, as if uploaded now. */
    public static void post(Context context, String type, String data) {
        FileHelper.appendRecord(context, type, "post", data, null);
        if (context != null) {
            CommonUtil.saveLastPostTime(context, type, System.currentTimeMillis());
        }
    }

    public static void postAsync(final Context context, final String type, final String data) {
        ThreadHelper.fileCall(() -> post(context, type, data));
    }

    /** On the file thread, keeps the record as "save", pending a later upload of its type. */
    public static void saveAsync(final Context context, final String type, final String data) {
        ThreadHelper.fileCall(() -> FileHelper.appendRecord(context, type, FileHelper.MODE_SAVE, data, null));
    }

    /** Keeps the record as "debug" (in the AgentData.init context) and logs it. */
    public static void postDebug(String type, String data, byte[] extra) {
        Log.d(TAG, "debug " + type + ": " + data);
        FileHelper.appendRecord(AgentData.getContext(), type, "debug", data, extra);
    }

    public static void postDebugAsync(final String type, final String data, final byte[] extra) {
        ThreadHelper.fileCall(() -> postDebug(type, data, extra));
    }
}
