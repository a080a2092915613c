// Stand-in for the data-collection SDK's FileHelper (outside code not served by any registry): keeps records as JSON lines in a local file; "uploads" only mark them.
package com.bralerix.datacollect.sdk.helper;

import android.content.Context;
import android.util.Base64;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.FileInfo;
import com.bralerix.datacollect.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class FileHelper {
    /** Mode of a record kept for a later batched upload. */
    public static final String MODE_SAVE = "save";
    private static final Object LOCK = new Object();

    /** files/datacollect/records.jsonl under the context's files dir. */
    public static File recordsFile(Context context) {
        return new File(new File(context.getFilesDir(), "datacollect"), "records.jsonl");
    }

    /**
     * Appends one line {"type", "mode", "ts", "record", ["extra"]}: record is the data parsed as
     * JSON when it parses, else the text; extra is the Base64 of the extra bytes. A "save" record
     * also counts as pending for its type; word and operate records add to the day totals.
     */
    public static void appendRecord(Context context, String type, String mode, String data, byte[] extra) {
        if (context == null || data == null) {
            return;
        }
        JSONObject line = new JSONObject();
        try {
            line.put("type", type);
            line.put("mode", mode);
            line.put("ts", System.currentTimeMillis());
            try {
                line.put("record", new JSONObject(data));
            } catch (JSONException e) {
                line.put("record", data);
            }
            if (extra != null) {
                line.put("extra", Base64.encodeToString(extra, Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            LogUtils.error(e);
            return;
        }
        byte[] bytes = (line.toString() + "\n").getBytes(Charset.forName("UTF-8"));
        synchronized (LOCK) {
            File file = recordsFile(context);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(bytes);
            } catch (IOException e) {
                LogUtils.error(e);
                return;
            }
        }
        AgentData.addDayTotal(context, type, data.getBytes(Charset.forName("UTF-8")).length);
        if (MODE_SAVE.equals(mode)) {
            FileInfo.addPending(context, type, 1);
        }
    }

    /** On the file thread, marks the pending records of type as uploaded. */
    public static void postInfoFromFileAsync(final Context context, final String type) {
        ThreadHelper.fileCall(() -> postInfoFromFile(context, type));
    }

    private static void postInfoFromFile(Context context, String type) {
        int count = FileInfo.takePending(context, type);
        String key = "posted_" + type;
        CommonUtil.prefs(context).edit()
                .putInt(key, CommonUtil.prefs(context).getInt(key, 0) + count)
                .apply();
        FileInfo.setFileSendStatus(type, true);
        CommonUtil.saveLastPostTime(context, type, System.currentTimeMillis());
    }
}
