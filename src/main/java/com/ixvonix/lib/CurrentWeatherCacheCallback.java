/*
 * Loads current weather from the local cache and hands it to WeatherManager, which stores it and
 * notifies listeners. When the cached value is stale, missing or fails to load, it goes on to a
 * server fetch.
 */
package com.ixvonix.lib;

import com.android.launcher3.weatherclock.model.Weather;

public final class CurrentWeatherCacheCallback implements WeatherRepository.ResultCallback<Weather> {

    CurrentWeatherCacheCallback() {}

    @Override
    public void onResult(Weather weather) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "loadCurrentWeatherFromCacheAsync.onSuccess: " + weather);
        WeatherManager.setWeather(WeatherManager.INSTANCE, weather);
        WeatherManager.INSTANCE.notifyCurrentWeatherUpdated();

        // A null cached weather also counts as needing sync, so an empty cache still leads to a
        // server fetch.
        if (WeatherManager.needToSyncWeatherInfo(WeatherManager.INSTANCE, WeatherManager.getWeather(WeatherManager.INSTANCE))) {
            WeatherManager.INSTANCE.retrieveCurrentWeatherFromServer();
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger3.logVerbose(WeatherManager.getLogTag(WeatherManager.INSTANCE), "loadCurrentWeatherFromCacheAsync.onFail: " + e);
        // Clearing the stored weather makes the next retrieveCurrentWeather go back to the cache
        // instead of serving memory.
        WeatherManager.setWeather(WeatherManager.INSTANCE, (Weather) null);
        WeatherManager.INSTANCE.retrieveCurrentWeatherFromServer();
    }
}
