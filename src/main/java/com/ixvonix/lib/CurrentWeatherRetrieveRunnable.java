/*
 * Shared runnable that WeatherManager posts with a delay, so the current-weather refresh repeats.
 */
package com.ixvonix.lib;

final class CurrentWeatherRetrieveRunnable implements Runnable {

    public static final CurrentWeatherRetrieveRunnable INSTANCE = new CurrentWeatherRetrieveRunnable();

    @Override
    public final void run() {
        WeatherManager.INSTANCE.retrieveCurrentWeather();
    }
}
