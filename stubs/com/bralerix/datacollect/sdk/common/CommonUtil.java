// Stand-in for the data-collection SDK's CommonUtil (outside code not served by any registry): values saved in SharedPreferences.
package com.bralerix.datacollect.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class CommonUtil {
    /** The one preferences file the stand-in SDK keeps its state in. */
    public static final String PREFS_NAME = "datacollect_sdk";
    private static final String TAG = "DataCollect";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static long getLastPostTime(Context context, String type, long defValue) {
        return prefs(context).getLong("last_post_" + type, defValue);
    }

    public static void saveLastPostTime(Context context, String type, long time) {
        prefs(context).edit().putLong("last_post_" + type, time).apply();
    }

    public static boolean verbose() {
        return verbose(TAG);
    }

    /** True when the tag is loggable at VERBOSE. */
    public static boolean verbose(String tag) {
        try {
            return Log.isLoggable(tag, Log.VERBOSE);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Upper-case country code: SIM country, else network country, else the default locale's. */
    public static String getNation(Context context) {
        String nation = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                nation = tm.getSimCountryIso();
                if (TextUtils.isEmpty(nation)) {
                    nation = tm.getNetworkCountryIso();
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (TextUtils.isEmpty(nation)) {
            nation = Locale.getDefault().getCountry();
        }
        return nation == null ? "" : nation.toUpperCase(Locale.US);
    }
}
