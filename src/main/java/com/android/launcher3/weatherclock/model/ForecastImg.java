/*
 * Maps weather categories to the icons drawn for them. Each constant holds a drawable resource id,
 * read through getMMetaphor, and the Companion's transferFromWeatherCate turns a WeatherCate into
 * the ForecastImg constant of the same name. With WeatherCate's transferFromWeatherId, this gives
 * the path from a numeric weather id to an icon: id to WeatherCate, then WeatherCate to
 * ForecastImg. Both enums use the same drawable for NO_INFO and different drawables for every
 * other state.
 */
package com.android.launcher3.weatherclock.model;

import android.support.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.support.annotation.DrawableRes;

import com.test.launcher.vn.R;

import kotlin.NoWhenBranchMatchedException;

public enum ForecastImg {
    CLEAR_SKY(R.drawable.icon_weather_sun),        // 晴
    FEW_CLOUD(R.drawable.icon_weather_few_clouds),
    CLOUD(R.drawable.icon_weather_clouds),         // 阴
    RAIN(R.drawable.icon_weather_rain),            // 雨
    THUNDERSTORM(R.drawable.icon_weather_storm),  // 雷
    SNOW(R.drawable.icon_weather_snow),            // 雪
    MIST(R.drawable.icon_weather_mist),         // 雾
    NO_INFO(R.drawable.weather_widget_noinfo);

    /**
     * Drawable resource id for this constant, fixed at construction.
     */
    private final int mMetaphor;

    ForecastImg(@DrawableRes int metaphor) {
        mMetaphor = metaphor;
    }

    public final int getMMetaphor() {
        return mMetaphor;
    }

    /**
     * The one shared instance; passing null is fine because the public constructor ignores its
     * argument.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * The argument is never read; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NonNull
        public final com.android.launcher3.weatherclock.model.ForecastImg transferFromWeatherCate(@NonNull
                                                                                                          com.android.launcher3.weatherclock.model.WeatherCate wc) {
            // A null wc fails here with an exception naming "wc", before the switch is reached.
            Intrinsics.checkParameterIsNotNull(wc, "wc");
            // Matches each WeatherCate constant to the ForecastImg constant of the same name; a
            // WeatherCate constant added without a case here ends in NoWhenBranchMatchedException.
            switch (wc) {
                case NO_INFO:
                    return ForecastImg.NO_INFO;
                case CLEAR_SKY:
                    return ForecastImg.CLEAR_SKY;
                case FEW_CLOUD:
                    return ForecastImg.FEW_CLOUD;
                case CLOUD:
                    return ForecastImg.CLOUD;
                case THUNDERSTORM:
                    return ForecastImg.THUNDERSTORM;
                case RAIN:
                    return ForecastImg.RAIN;
                case SNOW:
                    return ForecastImg.SNOW;
                case MIST:
                    return ForecastImg.MIST;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
