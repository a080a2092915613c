/*
 * Sorts numeric weather condition ids into a few categories, each carrying a drawable resource id
 * for the widget. transferFromWeatherId tests two exact ids first, then the first character of the
 * id's decimal text, and uses MIST for every id left over. ForecastImg's Companion then maps the
 * category to its icon.
 */
package com.android.launcher3.weatherclock.model;

import android.support.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.support.annotation.DrawableRes;

import com.test.launcher.vn.R;

public enum WeatherCate {
    CLEAR_SKY(R.drawable.weather_widget_clear_sky),        // 晴
    FEW_CLOUD(R.drawable.weather_widget_few_clouds),
    CLOUD(R.drawable.weather_widget_clouds),         // 阴
    RAIN(R.drawable.weather_widget_rain),            // 雨
    THUNDERSTORM(R.drawable.weather_widget_thunderstorm),  // 雷
    SNOW(R.drawable.weather_widget_snow),            // 雪
    MIST(R.drawable.weather_widget_mist),         // 雾
    NO_INFO(R.drawable.weather_widget_noinfo);

    /**
     * Drawable resource id, read through getMMetaphor.
     */
    private final int mMetaphor;

    WeatherCate(@DrawableRes int metaphor) {
        mMetaphor = metaphor;
    }

    public final int getMMetaphor() {
        return mMetaphor;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NonNull
        public final com.android.launcher3.weatherclock.model.WeatherCate transferFromWeatherId(int id) {
            // Besides 800 and 801, ids are grouped by their leading digit
            String code = String.valueOf(id);
            // The exact checks must come before the "8" prefix test, or 800 and 801 would both
            // become CLOUD.
            if (id == 800) {
                return WeatherCate.CLEAR_SKY;
            }
            if (id == 801) {
                return WeatherCate.FEW_CLOUD;
            }
            // Only the first character is tested, e.g. 802, 8 and 8000 all give CLOUD.
            if (code.startsWith("8")) {
                return WeatherCate.CLOUD;
            }
            if (code.startsWith("2")) {
                return WeatherCate.THUNDERSTORM;
            }
            // e.g. 311 and 502 both give RAIN.
            if (code.startsWith("3") || code.startsWith("5")) {
                return WeatherCate.RAIN;
            }
            if (code.startsWith("6")) {
                return WeatherCate.SNOW;
            }
            // Everything else lands here, including 0, negative ids (their text starts with "-")
            // and ids starting with 1, 4, 7 or 9; e.g. 741 gives MIST.
            return WeatherCate.MIST;
        }
    }
}
