// Stand-in for the data-collection SDK's ReferrerReceiver (outside code not served by any registry): records the install referrer it receives in a local file.
package com.bralerix.datacollect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.helper.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerReceiver extends BroadcastReceiver {

    /**
     * Saves the "referrer" extra under preference "install_referrer" and keeps it as a "referrer"
     * record line; an intent without one is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        CommonUtil.prefs(context).edit().putString("install_referrer", referrer).apply();
        try {
            JSONObject params = new JSONObject().put("referrer", referrer).put("action", intent.getAction());
            JSONObject record = new JSONObject()
                    .put("name", "referrer")
                    .put("ts", System.currentTimeMillis())
                    .put("params", params);
            FileHelper.appendRecord(context, "referrer", "receive", record.toString(), null);
        } catch (JSONException ignored) {
        }
    }
}
