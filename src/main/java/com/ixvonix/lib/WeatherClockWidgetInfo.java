/*
 * An ItemInfo tagged with its own item type, whose intent opens the app's weather activity.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Intent;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.weatherclock.WeatherActivity;

/**
 * The weather-clock widget as a workspace item. It can't be resized below minSpanX by minSpanY
 * cells, and opening it opens the weather screen.
 */
public class WeatherClockWidgetInfo extends ItemInfo {

    /** The item type it is stored under. */
    public static final int ITEM_TYPE = 101;

    /**
     * Minimum spans default to one cell in each direction.
     */
    public int minSpanX = 1;
    public int minSpanY = 1;

    public WeatherClockWidgetInfo() {
        itemType = ITEM_TYPE;
    }

    @Override
    public Intent getIntent() {
        // A new explicit intent on each call, naming the weather activity inside this
        // application's package.
        return new Intent().setComponent(new ComponentName(LauncherApplication.getInstance(), WeatherActivity.class));
    }
}
