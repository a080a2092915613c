// Stand-in for the data-collection SDK's ClientMetaDataCreator (outside code not served by any registry): builds the client meta record as JSON text.
package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ClientMetaDataCreator {

    /**
     * A "meta" record with the app identity, device basics, the given stats and, when it parses,
     * extendJson under "extend".
     */
    public static String create(Context context, boolean full, Bundle stats, String extendJson) {
        JSONObject params = Creator.fromBundle(stats);
        Creator.put(params, "full", full);
        Creator.put(params, "app_key", AgentData.APP_KEY);
        Creator.put(params, "channel", AgentData.CHANNEL);
        Creator.put(params, "device_uid", AgentData.getDeviceUid());
        Creator.put(params, "gaid", AgentData.GAID);
        Creator.put(params, "package", context.getPackageName());
        Creator.put(params, "sdk_int", Build.VERSION.SDK_INT);
        Creator.put(params, "language", Locale.getDefault().getLanguage());
        Creator.put(params, "nation", CommonUtil.getNation(context));
        if (!TextUtils.isEmpty(extendJson)) {
            try {
                Creator.put(params, "extend", new JSONObject(extendJson));
            } catch (JSONException e) {
                Creator.put(params, "extend", extendJson);
            }
        }
        return Creator.record("meta", params);
    }
}
