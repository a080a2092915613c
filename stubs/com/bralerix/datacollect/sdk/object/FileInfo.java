// Stand-in for the data-collection SDK's FileInfo (outside code not served by any registry): counts of kept records per type, in SharedPreferences.
package com.bralerix.datacollect.sdk.object;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;

public class FileInfo {
    private static final String PENDING = "pending_";
    private static final String SENT = "file_sent_";

    /** Kept records of type not yet marked uploaded; 0 while sending is not allowed. */
    public static int canPost(Context context, String type) {
        if (!AgentConstants.canSendMessage || context == null) {
            return 0;
        }
        return CommonUtil.prefs(context).getInt(PENDING + type, 0);
    }

    /** Kept records of type not yet marked uploaded (0 before AgentData.init). */
    public static int hasFileOfType(String type) {
        Context context = AgentData.getContext();
        return context == null ? 0 : CommonUtil.prefs(context).getInt(PENDING + type, 0);
    }

    /** Marks whether the kept records of type count as uploaded. */
    public static void setFileSendStatus(String type, boolean sent) {
        Context context = AgentData.getContext();
        if (context != null) {
            CommonUtil.prefs(context).edit().putBoolean(SENT + type, sent).apply();
        }
    }

    public static synchronized void addPending(Context context, String type, int count) {
        int old = CommonUtil.prefs(context).getInt(PENDING + type, 0);
        CommonUtil.prefs(context).edit().putInt(PENDING + type, old + count).apply();
    }

    /** Returns the pending count of type and resets it to zero. */
    public static synchronized int takePending(Context context, String type) {
        int old = CommonUtil.prefs(context).getInt(PENDING + type, 0);
        CommonUtil.prefs(context).edit().putInt(PENDING + type, 0).apply();
        return old;
    }
}
