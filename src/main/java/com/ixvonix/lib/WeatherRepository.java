/*
 * Fetches current weather and a forecast for the last saved location from an HTTP weather API, and
 * keeps the raw JSON responses in cache files. The public fetch methods read latitude and
 * longitude from LauncherPrefs and build a request URL through buildUrl. They run the blocking
 * OkHttp call on RxJava's io scheduler and hand the parsed model to a ResultCallback on the
 * Android main thread. A response is written to its cache file only when it parses to a non-null
 * model, and the load methods later parse those files the same way, on the same threads. All
 * members are static and share one OkHttpClient.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.weatherclock.model.Forecast;
import com.android.launcher3.weatherclock.model.Weather;
import com.test.launcher.vn.R;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeatherRepository {
    /**
     * Message of the error passed to callbacks when no location is stored, so callers can tell
     * this case apart from network failures.
     */
    public static final String NO_LOCATION_INFO = "No location info!";
    private static final String TAG = "acd";
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    private static final int READ_TIMEOUT_SECONDS = 30;
    private static final String WEATHER_CACHE_FILE = "weatherInfo.dat";
    private static final String FORECAST_CACHE_FILE = "forecastInfo.dat";
    /**
     * One client, with 30-second connect and read timeouts, is reused for every request.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    /**
     * Through observeOn in each pipeline below, both methods run on the main thread, and at most
     * one of them is called per request.
     */
    interface ResultCallback<T> {

        void onResult(T result);

        void onError(Throwable error);
    }

    public static void fetchWeather(@Nullable final ResultCallback<Weather> callback) {
        // Both coordinates are strings, and an empty value in either one is treated as no stored
        // location.
        String latitude = LauncherPrefs.getInstance().getLastLocationLatitude();
        String longitude = LauncherPrefs.getInstance().getLastLocationLongitude();
        // With a missing location the error is reported right away on the calling thread, not on
        // the main thread, and a null callback makes the call do nothing.
        if (!longitude.isEmpty() && !latitude.isEmpty()) {
            // buildUrl reads index 0 as the latitude and index 1 as the longitude, so this order
            // must be kept.
            String[] params = new String[]{latitude, longitude};
            requestWeather(params, callback);
        } else if (callback != null) {
            callback.onError(new RuntimeException(NO_LOCATION_INFO));
        }
    }

    /**
     * Same flow as fetchWeather, but for the forecast path and its own cache file.
     */
    public static void fetchForecast(@Nullable final ResultCallback<Forecast> callback) {
        String latitude = LauncherPrefs.getInstance().getLastLocationLatitude();
        String longitude = LauncherPrefs.getInstance().getLastLocationLongitude();
        if (!longitude.isEmpty() && !latitude.isEmpty()) {
            String[] params = new String[]{latitude, longitude};
            requestForecast(params, callback);
        } else if (callback != null) {
            callback.onError(new RuntimeException(NO_LOCATION_INFO));
        }
    }

    private static void requestWeather(@NonNull final String[] location, @Nullable final ResultCallback<Weather> callback) {
        // subscribeOn puts this callable on an io thread, so the blocking execute call stays off
        // the main thread. Any exception thrown inside it, such as a network failure, reaches
        // onError.
        Single.fromCallable(new Callable<Weather>() {
            @Override
            public Weather call() throws Exception {
                String url = buildWeatherUrl(location);
                if (url.isEmpty())
                    return null;

                Request request = new Request.Builder().url(url).build();
                Response response = httpClient.newCall(request).execute();
                // Only the status code is logged; the request URL carries the API key
                Logger3.logVerbose(TAG, "response: " + (response == null ? null : response.code()));
                if (response == null && response.body() == null)
                    return null;

                // string() reads the whole body into memory, and that text is kept so the exact
                // JSON can be written to the cache.
                String weatherInfo = response.body().string();
                Weather weather = Weather.Companion.parseWeatherInfo(weatherInfo);
                // Saving only after a successful parse keeps text that fails to parse out of the
                // cache file.
                if (weather != null) {
                    saveWeatherCache(weatherInfo);
                }
                return weather;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Weather>() {
                    @Override
                    public void onSuccess(Weather weather) {
                        deliverWeather(weather);
                    }

                    // A helper, not an override; only onSuccess calls it, and it skips delivery
                    // when no callback was given.
                    public void deliverWeather(Weather weather) {
                        if (callback != null) {
                            callback.onResult(weather);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Mirrors requestWeather for the forecast path, but does not log the response code.
     */
    private static void requestForecast(@NonNull final String[] location, @Nullable final ResultCallback<Forecast> callback) {
        Single.fromCallable(new Callable<Forecast>() {
            @Override
            public Forecast call() throws Exception {
                String url = buildForecastUrl(location);
                if (url.isEmpty())
                    return null;

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = httpClient.newCall(request).execute();

                if (response == null && response.body() == null)
                    return null;

                String forecastInfo = response.body().string();
                // Written to the forecast cache file only when parsing yields a model.
                Forecast forecast = Forecast.Companion.parseForecastInfo(forecastInfo);
                if (forecast != null) {
                    saveForecastCache(forecastInfo);
                }
                return forecast;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Forecast>() {
                    @Override
                    public void onSuccess(Forecast forecast) {
                        deliverForecast(forecast);
                    }

                    public void deliverForecast(Forecast forecast) {
                        if (callback != null) {
                            callback.onResult(forecast);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    private static String buildWeatherUrl(@NonNull final String[] location) {
        return buildUrl(WeatherConfig.WEATHER_PATH, location);
    }

    private static String buildForecastUrl(@NonNull final String[] location) {
        return buildUrl(WeatherConfig.FORECAST_PATH, location);
    }

    // Returns null unless the location holds exactly latitude and longitude
    private static String buildUrl(@NonNull String action, @NonNull final String[] location) {
        // The key comes from a string resource and goes through StringDecoder before being
        // appended as the appid value.
        String apiKey = StringDecoder.decode(LauncherApplication.getInstance().getResources().getString(R.string.open_weather_api_key));
        StringBuilder sbUrl = new StringBuilder(WeatherConfig.API_BASE_URL).append(action).append("?");

        if (location.length == 2) {
            String latitude = location[0];
            String longitude = location[1];

            // For example, {"25.03", "121.56"} with an English locale gives the base URL followed
            // by weather?lat=25.03&lon=121.56&lang=en&mode=json&units=metric&appid= and then the
            // decoded key.
            return sbUrl
                    .append("lat=").append(latitude)
                    .append("&lon=").append(longitude)
                    .append("&lang=").append(getLanguageCode())
                    .append("&mode=")
                    .append("json")
                    .append("&units=")
                    .append("metric")
                    .append("&appid=")
                    .append(apiKey).toString();
        } else{
            return null;
        }
    }

    // Maps the Czech locale code "cs" to "cz" for the request; other languages pass through
    private static String getLanguageCode() {
        // The default locale is read on each request, so a language change takes effect with the
        // next URL built.
        String language = Locale.getDefault().getLanguage();
        return language.equals("cs") ? "cz" : language;
    }

    private static void saveWeatherCache(@NonNull final String weatherInfo) {
        // The load methods below read this same file name back.
        FileStorage.save(weatherInfo, WEATHER_CACHE_FILE);
    }

    private static void saveForecastCache(@NonNull final String forecastInfo) {
        FileStorage.save(forecastInfo, FORECAST_CACHE_FILE);
    }

    /**
     * Reads the file written by saveWeatherCache, then parses it on an io thread and delivers the
     * result on the main thread, just like a network fetch.
     */
    public static void loadWeatherCache(@Nullable ResultCallback<Weather> callback) {
        loadWeatherFromCache(WEATHER_CACHE_FILE, callback);
    }

    public static void loadForecastCache(@Nullable ResultCallback<Forecast> callback) {
        loadForecastFromCache(FORECAST_CACHE_FILE, callback);
    }

    private static void loadWeatherFromCache(@NonNull final String fileName, @Nullable final ResultCallback<Weather> callback) {
        Single.fromCallable(new Callable<Weather>() {
            @Override
            public Weather call() throws Exception {
                String weatherInfo = FileStorage.load(fileName);
                // Logs the full cached JSON at verbose level.
                Logger3.logVerbose(TAG, "loadWeatherFromCacheAsync, weatherInfo: " + weatherInfo);

                // The cached text goes through the same parser as a live response, so the callback
                // receives the same model type either way.
                Weather weather = Weather.Companion.parseWeatherInfo(weatherInfo);
                return weather;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Weather>() {
                    @Override
                    public void onSuccess(Weather weather) {
                        deliverWeather(weather);
                    }

                    public void deliverWeather(Weather weather) {
                        if (callback != null) {
                            callback.onResult(weather);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Same as loadWeatherFromCache, but for the forecast file, and it does not log the file
     * content.
     */
    private static void loadForecastFromCache(@NonNull final String fileName, @Nullable final ResultCallback<Forecast> callback) {
        Single.fromCallable(new Callable<Forecast>() {
            @Override
            public Forecast call() throws Exception {
                String forecastInfo = FileStorage.load(fileName);
                Forecast forecast = Forecast.Companion.parseForecastInfo(forecastInfo);
                return forecast;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Forecast>() {
                    @Override
                    public void onSuccess(Forecast forecast) {
                        // Errors from loading or parsing the file reach onError below, not this
                        // method.
                        deliverForecast(forecast);
                    }

                    public void deliverForecast(Forecast forecast) {
                        if (callback != null) {
                            callback.onResult(forecast);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }
}
