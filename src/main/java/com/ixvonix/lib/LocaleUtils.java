/*
 * Reads the default locale's language and country with fixed fallbacks, and splits a URL query
 * string into decoded name-value pairs.
 */
package com.ixvonix.lib;

import com.crashlytics.android.Crashlytics;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    /**
     * 获取语言
     *
     * @return language
     */
    public static String getLanguage2() {
        // Falls back to en only if reading the locale throws; an empty language from the locale is
        // returned as it is.
        String language = "en";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * 获取所在国家
     *
     * @return country
     */
    public static String getCountry2() {
        // Same pattern as getLanguage2, with US used only when an exception occurs.
        String country = "US";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
        }
        return country;
    }

    /**
     * Keeps pairs in query order, and a repeated name keeps its first position but takes the later
     * value. Decode failures are logged to Crashlytics and return null, while a null query throws
     * at split, outside the try.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        String[] paramList = query.split("&");
        try {
            for (String param : paramList) {
                int index = param.indexOf('=');
                if (index > 0 || index < param.length() - 1) {
                    String name = URLDecoder.decode(param.substring(0, index), "UTF-8");
                    String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                    params.put(name, value);
                } else {
                    return null;
                }
            }
            return params;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return null;
    }
}
