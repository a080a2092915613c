/*
 * Static getters and setters, each fetching its system service or settings resolver from the
 * passed context on every call. Most readers return false when the service is missing, and the
 * Wi-Fi and Bluetooth setters do nothing then. The hotspot goes through reflection on hidden
 * WifiManager methods, and rotation and brightness read and write Settings.System directly.
 */
package com.ixvonix.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads and switches the device's Wi-Fi and the other states of the quick settings panel: mobile
 * data, ringer and vibrate, hotspot, auto-rotate, Bluetooth, GPS, flashlight and brightness.
 */
public class WifiStateReader {

    private static WifiManager getWifiManager(Context context) {
        // The application context is used because a WifiManager taken from an activity context can
        // hold that activity on older platforms.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager != null) {
            // The boolean result of setWifiEnabled is not passed on to the caller.
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Reading the data state needs a phone permission; without it the SecurityException
            // reads as off.
            return tm != null && tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The ringer is on in the normal ringer mode. */
    public static boolean isRingerOn(Context context) {
        // Silent and vibrate modes both count as ringer off.
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static void setRingerOn(Context context, boolean on) {
        // Turning the ringer off selects silent, not vibrate.
        getAudioManager(context).setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
    }

    /** Vibrate is on in the vibrate ringer mode. */
    public static boolean isVibrateOn(Context context) {
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static void setVibrateOn(Context context, boolean on) {
        // Turning vibrate off returns to normal ringing, not to silent.
        getAudioManager(context).setRingerMode(on ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
    }

    /** The hotspot through WifiManager's hidden isWifiApEnabled; false where the platform refuses it. */
    public static boolean isHotspotEnabled(Context context) {
        try {
            // The method is looked up on every call. A missing method, a refused call or a null
            // manager (where invoke throws NullPointerException) all end in false.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(getWifiManager(context));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public static void setHotspotEnabled(Context context, boolean enabled) {
        try {
            // The hidden setter's parameter list names WifiConfiguration, so its class is needed
            // for the lookup.
            Class<?> config = Class.forName("android.net.wifi.WifiConfiguration");
            // A null configuration is passed, and any failure is swallowed with no result to the
            // caller.
            WifiManager.class.getMethod("setWifiApEnabled", config, boolean.class)
                    .invoke(getWifiManager(context), null, enabled);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // 1 means on; an absent setting reads as 0, which is off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotateEnabled(Context context, boolean enabled) {
        // Writing system settings needs the write-settings permission; without it putInt throws,
        // and nothing here catches that.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    public static boolean isBluetoothEnabled(Context context) {
        // getDefaultAdapter is null on a device without Bluetooth, which reads as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(Context context, boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (enabled) {
                // enable and disable only start the switch, and their results are not passed on.
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location does not count.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasFlashlight(Context context) {
        // Only reports whether a camera flash exists.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isAutoBrightnessEnabled(Context context) {
        // An absent mode reads as manual, so auto brightness reads as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void setAutoBrightnessEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, enabled
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Screen brightness on the system's 0-255 scale. */
    public static int getScreenBrightness(Context context) {
        // An absent value reads as 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void setScreenBrightness(Context context, int brightness) {
        // The value is written as given, with no clamp to 0-255.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
