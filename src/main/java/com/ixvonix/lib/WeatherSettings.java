/*
 * A process-wide singleton reads and writes the two unit flags in the launcher's preferences and
 * listens for changes to them. Once register has run, a change to either key calls every added
 * listener. Listeners are added and removed separately from that registration.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather units the user chose: Celsius or Fahrenheit, kilometres or miles. Kept in the
 * launcher's preferences; while registered, a change reaches every listener.
 */
public final class WeatherSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String KEY_FAHRENHEIT = "pref_weather_fahrenheit";
    public static final String KEY_MILE_UNIT = "pref_weather_mile_unit";

    private static final WeatherSettings INSTANCE = new WeatherSettings();

    /**
     * Kept in the order they were added; addListener refuses a listener already present by equals.
     */
    private final List<OnSettingsChangedListener> listeners = new ArrayList<>();

    private WeatherSettings() {
    }

    public static WeatherSettings getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        // Until this runs, no listener hears any change.
        PreferenceHelper.getPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    public void unregister(Context context) {
        PreferenceHelper.getPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void addListener(OnSettingsChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnSettingsChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean isFahrenheit() {
        // False by default, meaning Celsius here and kilometres below.
        return getPrefs().getBoolean(KEY_FAHRENHEIT, false);
    }

    public void setFahrenheit(boolean fahrenheit) {
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        getPrefs().edit().putBoolean(KEY_FAHRENHEIT, fahrenheit).apply();
    }

    public boolean isMileUnit() {
        return getPrefs().getBoolean(KEY_MILE_UNIT, false);
    }

    public void setMileUnit(boolean mileUnit) {
        getPrefs().edit().putBoolean(KEY_MILE_UNIT, mileUnit).apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Changes to other keys in the same preferences are ignored.
        if (KEY_FAHRENHEIT.equals(key) || KEY_MILE_UNIT.equals(key)) {
            // A copy is iterated so a listener may add or remove listeners from inside its own
            // callback.
            for (OnSettingsChangedListener listener : new ArrayList<>(listeners)) {
                listener.onSettingsChanged();
            }
        }
    }

    private SharedPreferences getPrefs() {
        // Uses the application instance, so reads and writes need no context from the caller.
        return PreferenceHelper.getPreferences(LauncherApplication.getInstance());
    }

    public interface OnSettingsChangedListener {

        void onSettingsChanged();
    }
}
