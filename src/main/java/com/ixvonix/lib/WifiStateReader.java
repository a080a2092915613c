package com.ixvonix.lib;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads and switches the device's Wi-Fi.
 */
public class WifiStateReader {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }
}
