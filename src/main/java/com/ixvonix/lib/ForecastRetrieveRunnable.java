/*
 * Shared runnable that WeatherManager posts with a delay to repeat the forecast refresh.
 */
package com.ixvonix.lib;

final class ForecastRetrieveRunnable implements Runnable {

    public static final ForecastRetrieveRunnable INSTANCE = new ForecastRetrieveRunnable();

    @Override
    public final void run() {
        WeatherManager.INSTANCE.retrieveForecast();
    }
}
