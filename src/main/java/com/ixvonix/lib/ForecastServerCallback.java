/*
 * Handles the server response for the forecast. It stores and broadcasts the result, clears the
 * forecast in-flight flag, and reports a fetch_weather_data event. The outcome is success, account
 * limit exceeded, or another failure.
 */
package com.ixvonix.lib;

import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.weatherclock.model.Forecast;

public final class ForecastServerCallback implements WeatherRepository.ResultCallback<Forecast> {

    ForecastServerCallback() {}

    @Override
    public void onResult(Forecast forecast) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "retrieveForecastFromServer.onSuccess: " + forecast);
        WeatherManager.setForecast(WeatherManager.INSTANCE, forecast);
        WeatherManager.INSTANCE.notifyForecastUpdated();
        // The flag is cleared on both the success and error paths; until then
        // retrieveForecastFromServer is a no-op.
        WeatherManager.setForecastRequesting(WeatherManager.INSTANCE, false);

        final Forecast forecastInfo =
            WeatherManager.getForecast(WeatherManager.INSTANCE);
        // A null forecast is a fail with reason other, and a code equal to the account-limit code
        // is a fail with acct_exceed_limit. Any other code is a success, and listeners were
        // notified beforehand regardless.
        if (null != forecastInfo) {
            if (forecastInfo.getMCod() == forecastInfo.getCOD_ACCT_EXCEED_LIMIT()) {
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
                "fail",
                params);
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "retrieveForecastFromServer.onFail: " + e);
        // The stored forecast is kept, so the error only affects the flag and the event.
        WeatherManager.setForecastRequesting(WeatherManager.INSTANCE, false);
        EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        // Only an exact message match gives no_location_info. A null throwable or any other
        // message becomes network_error.
        if (TextUtils.equals("No location info!", e != null ? e.getMessage() : null)) {
            params.put("reason", "no_location_info");
        } else {
            params.put("reason", "network_error");
        }
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fetch_weather_data", "",
            "fail", params);
    }
}
