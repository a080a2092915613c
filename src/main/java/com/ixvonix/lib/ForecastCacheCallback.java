/*
 * Receives the forecast loaded from the local cache, stores it in WeatherManager and notifies its
 * listeners. A server fetch follows if the forecast is absent or older than six hours, and a
 * failed load always leads to one.
 */
package com.ixvonix.lib;

import com.android.launcher3.weatherclock.model.Forecast;

public final class ForecastCacheCallback implements WeatherRepository.ResultCallback<Forecast> {

    ForecastCacheCallback() {}

    @Override
    public void onResult(Forecast forecast) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "retrieveForecastFromCache.onSuccess: " + forecast);
        WeatherManager.setForecast(WeatherManager.INSTANCE, forecast);
        WeatherManager.INSTANCE.notifyForecastUpdated();

        // A null forecast counts as needing sync, so an empty cache still reaches the server.
        if (WeatherManager.needToSyncForecastInfo(WeatherManager.INSTANCE, WeatherManager.getForecast(WeatherManager.INSTANCE))) {
            WeatherManager.INSTANCE.retrieveForecastFromServer();
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "retrieveForecastFromCache.onFail: " + e);
        // Clearing the stored forecast makes the next retrieveForecast go back to the cache. No
        // listener is notified on this path.
        WeatherManager.setForecast(WeatherManager.INSTANCE, (Forecast) null);
        WeatherManager.INSTANCE.retrieveForecastFromServer();
    }
}
