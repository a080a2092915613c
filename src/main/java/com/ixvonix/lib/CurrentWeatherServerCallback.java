/*
 * Handles the server response for current weather. It stores the result, notifies listeners and
 * clears the in-flight flag so later fetches can start. It then reports a fetch_weather_data event
 * whose outcome and reason depend on what came back.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.weatherclock.model.Weather;

public final class CurrentWeatherServerCallback implements WeatherRepository.ResultCallback<Weather> {

    CurrentWeatherServerCallback() {}

    @Override
    public void onResult(Weather weather) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "requestWeatherAsync.onSuccess: " + weather);
        WeatherManager.setWeather(WeatherManager.INSTANCE, weather);
        WeatherManager.INSTANCE.notifyCurrentWeatherUpdated();

        // Until this flag is cleared, retrieveCurrentWeatherFromServer will not start a second
        // request.
        WeatherManager.setWeatherRequesting(WeatherManager.INSTANCE, false);

        final Weather weatherInfo =
            WeatherManager.getWeather(WeatherManager.INSTANCE);
        // A null weather is a fail with reason other, and a code equal to the account-limit code
        // is a fail with acct_exceed_limit. Anything else counts as a success, and listeners were
        // already notified in every case, even with null.
        if (null != weatherInfo) {
            if (weatherInfo.getMCod() == weatherInfo.getCOD_ACCT_EXCEED_LIMIT()) {
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("reason", "acct_exceed_limit");
                LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                    "fetch_weather_data", "", "fail", params);
            } else {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                    "fetch_weather_data", "", "success", null);
            }
        } else {
            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
            params.put("reason", "other");
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fetch_weather_data", "",
                "fail", params);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "retrieveCurrentWeatherFromServer.onFail: " + e);
        // The stored weather is left as it was, so listeners keep the last value they received.
        WeatherManager.setWeatherRequesting(WeatherManager.INSTANCE, false);

        EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        // Only this exact message counts as no_location_info. A null throwable or any other
        // message, such as a timeout, is reported as network_error.
        if (TextUtils.equals("No location info!", e != null ? e.getMessage() : null)) {
            params.put("reason", "no_location_info");
        } else {
            params.put("reason", "network_error");
        }
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fetch_weather_data", "",
            "fail", params);

    }
}
