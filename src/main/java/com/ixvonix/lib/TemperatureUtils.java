/*
 * Reads the stored temperature-unit choice and turns readings into display strings and threshold
 * checks using app resources.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;

public class TemperatureUtils {

    public static boolean isFahrenheit(@NonNull Context context) {
        // Any nonzero stored int means Fahrenheit. A missing key reads as 0, so centigrade is the
        // default.
        return 0 != CleanPrefs.getSharedPrefs().getInt("key_user_selected_temperature_unit", 0);
    }

    @NonNull
    public static String getTemperatureUnitLabel(@NonNull Context context) {
        int s = isFahrenheit(context) ? R.string.mc_cpu_tmp_unit_fahrenheit: R.string.mc_cpu_tmp_unit_centigrade;
        return context.getResources().getString(s);
    }

    @NonNull
    public static String formatTemperature(@NonNull Context context, float temperature) {
        // The float goes in as a format argument to the mc_cpu_temp string. No unit conversion
        // happens here.
        int len = R.string.mc_cpu_temp;
        return context.getResources().getString(len, temperature);
    }

    public static boolean isBelowThreshold(@NonNull Context context, int temperature) {
        // The comparison is inclusive: a reading equal to the normal_threshold integer counts as
        // below it.
        return temperature <= context.getResources().getInteger(R.integer.normal_threshold);
    }
}
