// Stand-in for the data-collection SDK's AgentData (outside code not served by any registry): app identity and day totals, kept in SharedPreferences.
package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.DataConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AgentData {
    public static volatile String APP_KEY = "";
    public static volatile String CHANNEL = "";
    public static volatile String SECRET_KEY = "";
    public static volatile String GAID = "";
    public static volatile boolean IS_FULL_VERSION = false;
    /** Extra JSON object text added to meta records; "" for none. */
    public static volatile String extendJson = "";

    public static final String KEY_WORD_OVERFLOW = "DAY_WORD_OVER_FLOW";
    public static final String KEY_EVENT_OVERFLOW = "DAY_EVENT_OVER_FLOW";
    private static final String KEY_DAY = "day";
    private static final String KEY_DAY_WORD_TOTAL = "day_word_total";
    private static final String KEY_DAY_EVENT_TOTAL = "day_event_total";
    private static final String KEY_FIRST_INSTALL_TS = "first_install_ts";
    private static final String KEY_DEVICE_UID = "device_uid";

    private static volatile Context appContext;
    private static String memoryUid;

    /**
     * Keeps the application context, stores the first install time and a device uid once, and
     * fills APP_KEY, CHANNEL and SECRET_KEY from the manifest meta-data AGENT_APPKEY,
     * AGENT_CHANNEL and AGENT_SECRET when they are still empty.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = app;
        SharedPreferences p = CommonUtil.prefs(app);
        if (!p.contains(KEY_FIRST_INSTALL_TS)) {
            p.edit().putString(KEY_FIRST_INSTALL_TS, String.valueOf(System.currentTimeMillis())).apply();
        }
        getDeviceUid();
        Bundle meta = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception ignored) {
        }
        if (meta != null) {
            if (TextUtils.isEmpty(APP_KEY)) APP_KEY = meta.getString("AGENT_APPKEY", "");
            if (TextUtils.isEmpty(CHANNEL)) CHANNEL = meta.getString("AGENT_CHANNEL", "");
            if (TextUtils.isEmpty(SECRET_KEY)) SECRET_KEY = meta.getString("AGENT_SECRET", "");
        }
    }

    /** The application context given to init, or null before init. */
    public static Context getContext() {
        return appContext;
    }

    /** Milliseconds since the epoch as text, or "" when unknown. */
    public static String getFirstInstallTs(Context context) {
        if (context == null) {
            return "";
        }
        return CommonUtil.prefs(context).getString(KEY_FIRST_INSTALL_TS, "");
    }

    /** A random uid made once and kept in preferences (kept in memory only before init). */
    public static synchronized String getDeviceUid() {
        Context context = appContext;
        if (context == null) {
            if (memoryUid == null) {
                memoryUid = UUID.randomUUID().toString().replace("-", "");
            }
            return memoryUid;
        }
        SharedPreferences p = CommonUtil.prefs(context);
        String uid = p.getString(KEY_DEVICE_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = memoryUid != null ? memoryUid : UUID.randomUUID().toString().replace("-", "");
            p.edit().putString(KEY_DEVICE_UID, uid).apply();
        }
        return uid;
    }

    public static String errorStackToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Whether kept records of this type may be marked as uploaded: sending allowed, the data
     * switch on and, for "word" and "operate", the day total not overflowed.
     */
    public static boolean canSend(Context context, String type) {
        if (!AgentConstants.canSendMessage || !DataConfig.getInstance().dataSwitch) {
            return false;
        }
        if ("word".equals(type)) {
            return !isDataWordoverflow();
        }
        if ("operate".equals(type)) {
            return !isDataEventoverflow();
        }
        return true;
    }

    public static boolean isDataWordoverflow() {
        SharedPreferences p = dayPrefs();
        return p != null && p.getBoolean(KEY_WORD_OVERFLOW, false);
    }

    public static boolean isDataEventoverflow() {
        SharedPreferences p = dayPrefs();
        return p != null && p.getBoolean(KEY_EVENT_OVERFLOW, false);
    }

    /** Bytes of word records kept today. */
    public static long getDayworddatatotal() {
        SharedPreferences p = dayPrefs();
        return p == null ? 0L : p.getLong(KEY_DAY_WORD_TOTAL, 0L);
    }

    /** Bytes of event ("operate") records kept today. */
    public static long getDayeventdatatotal() {
        SharedPreferences p = dayPrefs();
        return p == null ? 0L : p.getLong(KEY_DAY_EVENT_TOTAL, 0L);
    }

    /** Adds kept bytes to today's word or event total; other types are not totalled. */
    public static synchronized void addDayTotal(Context context, String type, long bytes) {
        String key;
        if ("word".equals(type)) {
            key = KEY_DAY_WORD_TOTAL;
        } else if (type != null && type.startsWith("operate")) {
            key = KEY_DAY_EVENT_TOTAL;
        } else {
            return;
        }
        SharedPreferences p = rollDay(CommonUtil.prefs(context));
        p.edit().putLong(key, p.getLong(key, 0L) + bytes).apply();
    }

    private static SharedPreferences dayPrefs() {
        Context context = appContext;
        return context == null ? null : rollDay(CommonUtil.prefs(context));
    }

    /** On a new day the totals and overflow flags start again from zero. */
    private static synchronized SharedPreferences rollDay(SharedPreferences p) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(p.getString(KEY_DAY, null))) {
            p.edit().putString(KEY_DAY, today)
                    .putLong(KEY_DAY_WORD_TOTAL, 0L)
                    .putLong(KEY_DAY_EVENT_TOTAL, 0L)
                    .putBoolean(KEY_WORD_OVERFLOW, false)
                    .putBoolean(KEY_EVENT_OVERFLOW, false)
                    .apply();
        }
        return p;
    }
}
