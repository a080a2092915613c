package com.bralerix.datacollect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonix.lib.DataPolicy;
import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.GenDumpKey;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.Creator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks words that start with digits, keyed by wordId, in the "private_info" preferences, and
 * drains those counts into a Bundle for reporting.
 */
public class PrivateInfoUtil {
    public static final String TAG = "EU";
    //log
    public static final String PRIVATE_LAYOUT = "private";
    public static final String PRIVATE_OPERATE_TYPE = "operate";
    public static final String PRIVATE_ITEM = "stat";
    //sharePreference
    public static final String FILTERED_PRIVATE_INFO = "private_info";
    public static final String FULL_DIGIT = "full_digit";
    public static final String SP_CLEARED = "sp_cleared";
    public static final String DIGIT_AND_CHARACTER = "digit_and_character";
    public static final String OVERALL_COUNT = "overall_count";
    public static final String wordLength = "word_length";

    /**
     * Returns true only for a word that starts with one or more digits and contains no whitespace,
     * and only in a listed country or when isDebuggable is true. A NullPointerException (e.g. a
     * null word) is reported and yields false.
     */
    public static boolean isEuPrivateWord(Context context, String wordId, String word) {
        boolean isPrivate = false;
        String[] filterCountries = {
                "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
                "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
                "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
                "SI", "ES", "SE", "GB"
        };
        try {
            long startTime = SystemClock.elapsedRealtime();
            String nation = CommonUtil.getNation(context);
            if (isDebuggable()) {
                // With debug logging enabled, the country list is skipped so that any device
                // classifies words.
                isPrivate = word.matches("^\\d+\\S*$");
            } else {
                for (String c :
                        filterCountries) {
                    // equalsIgnoreCase(null) is false, so an unknown nation never matches.
                    if (c.equalsIgnoreCase(nation)) {
                        // "123" and "12ab" match; "a12" and "12 ab" do not.
                        isPrivate = word.matches("^\\d+\\S*$");
                        break;
                    }
                }
            }
            long endTime = SystemClock.elapsedRealtime();
            long costTime = endTime - startTime;
            if (CommonUtil.verbose()) {
                Log.v(TAG, String.format("check if word is private in EU country, cost[%1$sms], result[%2$s]",
                        String.valueOf(costTime), isPrivate));
            }

            // Counts are kept only for words classified as private.
            if (isPrivate) {
                // update count
                updateCount(context, wordId, word);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            String errorStackTrace = AgentData.errorStackToString(e);
            String errorPosition = GenDumpKey.getDumpKey(e);
            // Both this early return and the path below return false; DataConfig only decides
            // whether the error is reported.
            if (!DataConfig.getInstance().isSend(context)) {
                return false;
            }
            String errorLayout = "1";

            // An empty dump key is reported as "0".
            if (TextUtils.isEmpty(errorPosition)) {
                errorPosition = "0";
            }

            if (ErrorConfig.getInstance().isSend(context)) {
                String errorData = Creator.error(context, errorStackTrace, errorPosition, errorLayout);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", errorData, null);
                } else {
                    Controller.postAsync(context, "error", errorData);
                }
            }
            return false;
        }

        return isPrivate;
    }

    /**
     * Stores one JSON object per wordId with overall_count, full_digit and digit_and_character.
     * Each call raises overall_count and exactly one of the other two, so overall = full_digit +
     * digit_and_character. Example: "123" then "12ab" gives {overall 2, full 1, mixed 1}.
     */
    private static void updateCount(Context context, String wordId, String word) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        try {
            // Marks the store as holding data so that flushPrivateData will not return null. This
            // takes effect through the same apply() as the count.
            editor.putBoolean(SP_CLEARED, false);
            String privateWordJson = sharedPreferences.getString(wordId, null);
            if (privateWordJson == null) {
                JSONObject privateInfo = new JSONObject();
                privateInfo.put(OVERALL_COUNT, 1);
                // Callers only pass digit-leading words, so the else branch counts digits followed
                // by other characters.
                if (word.matches("^\\d+$")) {
                    privateInfo.put(FULL_DIGIT, 1);
                    privateInfo.put(DIGIT_AND_CHARACTER, 0);
                } else {
                    privateInfo.put(FULL_DIGIT, 0);
                    privateInfo.put(DIGIT_AND_CHARACTER, 1);
                }
                editor.putString(wordId, privateInfo.toString());
                editor.apply();
            } else {
                // A malformed entry or a missing field throws JSONException, which wipes every
                // entry, not just this one.
                JSONObject privateInfo = new JSONObject(privateWordJson);
                int overallCount = privateInfo.getInt(OVERALL_COUNT);
                int fullDigit = privateInfo.getInt(FULL_DIGIT);
                int digitAndCharacter = privateInfo.getInt(DIGIT_AND_CHARACTER);

                overallCount++;
                if (word.matches("^\\d+$")) {
                    fullDigit++;
                } else {
                    digitAndCharacter++;
                }

                privateInfo.put(OVERALL_COUNT, overallCount);
                privateInfo.put(FULL_DIGIT, fullDigit);
                privateInfo.put(DIGIT_AND_CHARACTER, digitAndCharacter);
                editor.putString(wordId, privateInfo.toString());
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            clearData(context);
        } catch (NullPointerException e) {
            String errorStackTrace = AgentData.errorStackToString(e);
            String errorPosition = GenDumpKey.getDumpKey(e);

            if (!DataConfig.getInstance().isSend(context)) {
                return;
            }

            String errorLayout = "1";

            if (TextUtils.isEmpty(errorPosition)) {
                errorPosition = "0";
            }

            if (ErrorConfig.getInstance().isSend(context)) {
                String errorData = Creator.error(context, errorStackTrace, errorPosition, errorLayout);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", errorData, null);
                } else {
                    Controller.postAsync(context, "error", errorData);
                }
            }
        }
    }

    /**
     * Returns null when SP_CLEARED is true or absent, meaning nothing was recorded. Otherwise it
     * returns each wordId mapped to its JSON string and then clears the store.
     */
    public static Bundle flushPrivateData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);

        try {
            if (sharedPreferences.getBoolean(SP_CLEARED, true)) {
                return null;
            }
            Bundle bundle = new Bundle();
            Map<String, Object> preferences = (Map<String, Object>) sharedPreferences.getAll();
            for (Map.Entry<String, Object> entry : preferences.entrySet()) {
                // The flag is kept out of the Bundle so that it holds only word entries.
                if (entry.getKey().equals(SP_CLEARED)) {
                    continue;
                }
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }
            // Clearing happens before the caller uses the Bundle, so the returned copy is the only
            // remaining record.
            clearData(context);
            return bundle;
        } catch (NullPointerException e) {
            String errorStackTrace = AgentData.errorStackToString(e);
            String errorPosition = GenDumpKey.getDumpKey(e);
            if (!DataConfig.getInstance().isSend(context)) {
                return null;
            }
            String errorLayout = "1";

            if (TextUtils.isEmpty(errorPosition)) {
                errorPosition = "0";
            }

            if (ErrorConfig.getInstance().isSend(context)) {
                String errorData = Creator.error(context, errorStackTrace, errorPosition, errorLayout);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", errorData, null);
                } else {
                    Controller.postAsync(context, "error", errorData);
                }
            }
            return null;
        }
    }

    /**
     * Removes every key except SP_CLEARED, then sets it to true so the next flush sees an empty
     * store.
     */
    private static void clearData(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Map<String, Object> preferences = (Map<String, Object>) sharedPreferences.getAll();
            for (Map.Entry<String, Object> entry :
                    preferences.entrySet()) {
                if (entry.getKey().equals(SP_CLEARED)) {
                    continue;
                }
                editor.remove(entry.getKey());
            }
            editor.putBoolean(SP_CLEARED, true);
            editor.apply();
        } catch (NullPointerException e) {
            String errorStackTrace = AgentData.errorStackToString(e);
            String errorPosition = GenDumpKey.getDumpKey(e);

            if (!DataConfig.getInstance().isSend(context)) {
                return;
            }
            String errorLayout = "1";

            if (TextUtils.isEmpty(errorPosition)) {
                errorPosition = "0";
            }

            if (ErrorConfig.getInstance().isSend(context)) {
                String errorData = Creator.error(context, errorStackTrace, errorPosition, errorLayout);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", errorData, null);
                } else {
                    Controller.postAsync(context, "error", errorData);
                }
            }
        }
    }

    /**
     * True when the "EU" tag is loggable at DEBUG, e.g. after setting the log.tag.EU system
     * property.
     */
    public static boolean isDebuggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void savePrivateInfoToFile(Context context) {
        // The flush already clears the stored counts, so a policy rejection below discards them.
        Bundle data = PrivateInfoUtil.flushPrivateData(context);
        if (data == null) {
            return;
        }
        // The same id is used for the policy check and for the event itself.
        String id = MD5Util.md5(AgentData.APP_KEY + PRIVATE_LAYOUT + PRIVATE_ITEM);
        if (!DataPolicy.shouldRecordEvent(id)) {
            return;
        }
        String appData = Creator.privateEvent(context, id, PRIVATE_LAYOUT, PRIVATE_ITEM, PRIVATE_OPERATE_TYPE, data);
        // In debug mode the event is posted immediately; otherwise it goes to saveAsync.
        if (AgentConstants.debugMode) {
            Controller.postDebugAsync(PRIVATE_OPERATE_TYPE, appData, null);
        } else {
            Controller.saveAsync(context, PRIVATE_OPERATE_TYPE, appData);
        }
    }
}
