package com.ixvonix.lib;

public class WeatherConfig {

    /**
     * Ends with a slash so a path is appended directly, e.g. the base followed by "weather". The
     * system property openweathermap.base.url, where set, points the requests at another server.
     */
    public static final String API_BASE_URL = System.getProperty("openweathermap.base.url", "https://api.openweathermap.org/data/2.5/");
    public static final String WEATHER_PATH = "weather";
    public static final String FORECAST_PATH = "forecast";

    public static String defaultCity = "Taipei";

}
