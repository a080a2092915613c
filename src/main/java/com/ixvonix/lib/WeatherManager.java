/*
 * Keeps the process-wide current weather and forecast, fetches them and refreshes them on a
 * schedule. Every field is static, so INSTANCE and the static accessors used by the callback
 * classes share one copy of the data, flags and listener lists. A retrieve call serves memory when
 * data is present and otherwise loads WeatherRepository's cache; the callbacks write results back
 * here and chain to a server fetch when data is stale. Each retrieve reposts itself, repeating
 * every two hours for weather and every six for forecast.
 */
package com.ixvonix.lib;

import android.os.Handler;

import com.android.launcher3.weatherclock.model.Forecast;
import com.android.launcher3.weatherclock.model.Weather;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class WeatherManager {

    private static final String LOG_TAG = "ace";

    /**
     * Serves as both the staleness threshold and the refresh period: 2 h is 7,200,000 ms for
     * weather, and 6 h is 21,600,000 ms for forecast.
     */
    private static final long UPDATE_WEATHER_INTERVAL = TimeUnit.HOURS.toMillis(2);
    private static final long UPDATE_FORECAST_INTERVAL = TimeUnit.HOURS.toMillis(6);

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class.
     * The scheduled refreshes run on that thread, so it needs a Looper.
     */
    private static final Handler handler = new Handler();
    /**
     * Attached to LocationHelper only while weather listeners exist; each location update
     * refreshes both weather and forecast.
     */
    private static final LocationHelper.LocationUpdateListener locationUpdateListener =
        new LocationHelper.LocationUpdateListener() {
            @Override
            public void onLocationUpdated() {
                INSTANCE.retrieveCurrentWeather();
                INSTANCE.retrieveForecast();
            }

            @Override
            public void onAdminLocationChanged(String adminLocation) {
                // Admin location changes need no action here.
            }
        };

    private static final Runnable retrieveWeatherRunnable = CurrentWeatherRetrieveRunnable.INSTANCE;
    private static final Runnable retrieveForecastRunnable = ForecastRetrieveRunnable.INSTANCE;

    private static final List<CurrentWeatherListener> currentWeatherListenerList =
        new ArrayList<CurrentWeatherListener>();
    private static final List<ForecastListener> forecastListenerList =
        new ArrayList<ForecastListener>();

    private static Weather currentWeather;
    private static Forecast currentForecast;

    /**
     * Set when a server fetch starts and cleared by the matching server callback on success or
     * error, so at most one fetch of each kind is outstanding.
     */
    private static boolean isWeatherRequesting = false;
    private static boolean isForecastRequesting = false;

    public static final WeatherManager INSTANCE = new WeatherManager();

    private WeatherManager() {}

    public static final String getLogTag(WeatherManager manager) {
        return LOG_TAG;
    }

    public static final void setForecast(WeatherManager manager, Forecast forecast) {
        currentForecast = forecast;
    }

    public static final void setWeather(WeatherManager manager, Weather weather) {
        currentWeather = weather;
    }

    public static final void setWeatherRequesting(WeatherManager manager, boolean requesting) {
        isWeatherRequesting = requesting;
    }

    public static final Weather getWeather(WeatherManager manager) {
        return currentWeather;
    }

    public static final void setForecastRequesting(WeatherManager manager, boolean requesting) {
        isForecastRequesting = requesting;
    }

    public static final boolean needToSyncForecastInfo(WeatherManager manager, Forecast forecast) {
        return manager.ifNeedToSyncForecastInfo(forecast);
    }

    public static final boolean needToSyncWeatherInfo(WeatherManager manager, Weather weather) {
        return manager.ifNeedToSyncWeatherInfo(weather);
    }

    public static final Forecast getForecast(WeatherManager manager) {
        return currentForecast;
    }

    public static final boolean getWeatherRequesting(WeatherManager manager) {
        return isWeatherRequesting;
    }

    public static final boolean getForecastRequesting(WeatherManager manager) {
        return isForecastRequesting;
    }

    public final void registerCurrentWeatherListener(CurrentWeatherListener listener) {
        if (!currentWeatherListenerList.contains(listener)) {
            currentWeatherListenerList.add(listener);
            // The location listener is attached with the first weather listener and detached when
            // the list empties again. Forecast listeners never affect it.
            if (currentWeatherListenerList.size() == 1) {
                LocationHelper.INSTANCE.registerLocationListener(locationUpdateListener);
            }
        }

    }

    public final void registerForecastListener(ForecastListener listener) {
        // Duplicate registrations are ignored, so each listener gets one call per update.
        if (!forecastListenerList.contains(listener)) {
            forecastListenerList.add(listener);
        }
    }

    public final void unregisterCurrentWeatherListener(CurrentWeatherListener listener) {
        currentWeatherListenerList.remove(listener);
        if (currentWeatherListenerList.isEmpty()) {
            LocationHelper.INSTANCE.unregisterLocationListener(locationUpdateListener);
         }
    }

    public final void unregisterForecastListener(ForecastListener listener) {
        forecastListenerList.remove(listener);
    }

    public final void notifyCurrentWeatherUpdated() {
        // Listeners are called synchronously. If a listener registers or unregisters from inside
        // its callback, the list changes mid-iteration and a ConcurrentModificationException is
        // thrown.
        for (CurrentWeatherListener listener : currentWeatherListenerList) {
            listener.onWeatherUpdated(currentWeather);
        }
    }

    public final void notifyForecastUpdated() {
        for (ForecastListener listener : forecastListenerList) {
            listener.onForecastUpdated(currentForecast);
        }
    }

    public final void retrieveCurrentWeather() {
        Logger3.logVerbose(LOG_TAG, "retrieveCurrentWeather");
        // Null in memory means nothing has been loaded yet, a cache load failed, or the last
        // server result was null. The cache callback then notifies listeners and decides whether
        // to query the server.
        if (currentWeather == null) {
            retrieveCurrentWeatherFromCache();
        } else {
            Logger3.logVerbose(LOG_TAG, "retrieveCurrentWeatherFromMemory");
            notifyCurrentWeatherUpdated();

            if (ifNeedToSyncWeatherInfo(currentWeather)) {
                retrieveCurrentWeatherFromServer();
            }
        }

        // This runs on every path, so each call, including the one from the posted runnable,
        // pushes the next refresh two hours out.
        scheduleRetrieveWeather();
    }

    public final void retrieveForecast() {
        Logger3.logVerbose(LOG_TAG, "retrieveForecast");
        if (currentForecast == null) {
            retrieveForecastFromCache();
        } else {
            Logger3.logVerbose(LOG_TAG, "retrieveForecastFromMemory");
            notifyForecastUpdated();

            if (ifNeedToSyncForecastInfo(currentForecast)) {
                retrieveForecastFromServer();
            }
        }

        scheduleRetrieveForecast();
    }

    private final void scheduleRetrieveWeather() {
        // Removing the pending post first keeps at most one scheduled. Two calls a minute apart
        // leave only the later deadline.
        handler.removeCallbacks(retrieveWeatherRunnable);
        handler.postDelayed(retrieveWeatherRunnable, UPDATE_WEATHER_INTERVAL);
    }

    private final void scheduleRetrieveForecast() {
        handler.removeCallbacks(retrieveForecastRunnable);
        handler.postDelayed(retrieveForecastRunnable, UPDATE_FORECAST_INTERVAL);
    }

    private final void retrieveCurrentWeatherFromCache() {
        final CurrentWeatherCacheCallback callback = new CurrentWeatherCacheCallback();
        WeatherRepository.loadWeatherCache(callback);
    }

    private final void retrieveForecastFromCache() {
        final WeatherRepository.ResultCallback<Forecast> callback = new ForecastCacheCallback();
        WeatherRepository.loadForecastCache(callback);
    }

    public final void retrieveCurrentWeatherFromServer() {
        // A request already in flight makes this a no-op; only CurrentWeatherServerCallback resets
        // the flag.
        if (!isWeatherRequesting) {
            isWeatherRequesting = true;
            final WeatherRepository.ResultCallback<Weather> callback = new CurrentWeatherServerCallback();
            WeatherRepository.fetchWeather(callback);
        }
    }

    public final void retrieveForecastFromServer() {
        if (!isForecastRequesting) {
            isForecastRequesting = true;
            final WeatherRepository.ResultCallback<Forecast> callback = new ForecastServerCallback();
            WeatherRepository.fetchForecast(callback);
        }
    }

    /**
     * Null always needs sync. Otherwise a sync happens only from 6:00 local time onward, and only
     * when more than two hours have passed since getMCalTime(). For example, at 14:00 data 3 h old
     * gives true and 1 h old gives false.
     */
    private final boolean ifNeedToSyncWeatherInfo(Weather weather) {
        if (null == weather) {
            return true;
        } else {
            final Calendar calendar = Calendar.getInstance();
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Between 0:00 and 5:59 no sync is needed.
            if (0 > hour || 5 < hour) {
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                return (calendar.getTimeInMillis() - (weather).getMCalTime()) > UPDATE_WEATHER_INTERVAL;
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike weather, there is no night window here. Null data, or data more than six hours past
     * getMCalTime(), needs sync at any hour.
     */
    private final boolean ifNeedToSyncForecastInfo(Forecast forecast) {
        if (null == forecast) {
            return true;
        } else {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            return (calendar.getTimeInMillis() - (forecast).getMCalTime()) > UPDATE_FORECAST_INTERVAL;
        }
    }

    /**
     * Called after a cache load, a server success or a memory hit, and may receive null after a
     * server response that carried none.
     */
    public interface CurrentWeatherListener {

        void onWeatherUpdated(Weather weather);
    }

    /**
     * Called after forecast cache loads, server successes and memory hits, possibly with null.
     */
    public interface ForecastListener {

        void onForecastUpdated(Forecast forecast);
    }
}
