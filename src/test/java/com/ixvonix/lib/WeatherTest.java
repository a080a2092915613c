/*
 * Robolectric tests for the weather screen and its data layer, run against a local weather server
 * whose base URL is set as a system property when the class loads, before any request is made.
 * Each test starts from a WeatherManager singleton holding no weather, no forecast and no request
 * marked as in flight, because that singleton outlives single tests. The screen tests drive
 * WeatherActivity and WeatherSettingActivity and poll until asynchronous answers are drawn. The
 * other tests feed cache files, JSON or a callback straight in, then check what WeatherManager,
 * the cache files and the records file hold.
 */
package com.ixvonix.lib;

import static com.test.launcher.vn.Poll.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.weatherclock.WeatherActivity;
import com.android.launcher3.weatherclock.WeatherSettingActivity;
import com.android.launcher3.weatherclock.model.Forecast;
import com.android.launcher3.weatherclock.model.Weather;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.github.mikephil.charting.charts.LineChart;
import com.test.launcher.vn.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.WeatherServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    // The replacement server; the app's requests go to it through openweathermap.base.url.
    private static final WeatherServer SERVER = startServer();

    /**
     * The simulated application shared by the tests; its files folder is where the two cache files
     * are looked for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Called from the static field initializer, so the server is up and its URL published before
     * any test or activity runs; a checked failure is rethrown unchecked because a field
     * initializer cannot throw checked exceptions.
     */
    private static WeatherServer startServer() {
        try {
            WeatherServer server = WeatherServer.start(0, 1000);
            System.setProperty("openweathermap.base.url", server.getBaseUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * SERVER is static and final, so one server serves every test in the class and is stopped once
     * after the last.
     */
    @AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    /**
     * WeatherManager.INSTANCE keeps its fields from test to test, so a weather or forecast left by
     * an earlier test would be shown without any request. Clearing both requesting flags means no
     * test begins with a request marked as in flight.
     */
    @Before
    public void forgetEarlierWeather() {
        WeatherManager.setWeather(WeatherManager.INSTANCE, null);
        WeatherManager.setForecast(WeatherManager.INSTANCE, null);
        WeatherManager.setWeatherRequesting(WeatherManager.INSTANCE, false);
        WeatherManager.setForecastRequesting(WeatherManager.INSTANCE, false);
    }

    @Test
    public void screenShowsTheDevicesLocationCurrentWeatherAndFiveDays() throws Exception {
        // Location permission is granted before the activity is built, so it is in place when
        // setup reads the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // LocationHelper keeps the location manager of the first application it saw
        Field field = LocationHelper.class.getDeclaredField("mLocationManager");
        field.setAccessible(true);
        // get(null) reads the static field, so the shadow below changes the manager LocationHelper
        // really holds, which may belong to an earlier test's application.
        LocationManager locationManager = (LocationManager) field.get(null);
        // A network fix at a fixed latitude and longitude. The provider is both enabled and given
        // this fix as its last known location.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(-54.8);
        location.setLongitude(-68.3);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);

        // setup() takes the activity through creation to resume, which is when it asks for weather
        // and forecast from the local server.
        ActivityController<WeatherActivity> controller =
                Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup();
        WeatherActivity activity = controller.get();
        // First waits for the temperature and the first day to be drawn, then separately for the
        // location line, which is filled on its own.
        waitForScreen(activity);
        waitFor(() -> !text(activity, R.id.txt_location).isEmpty());

        // The latitude is stored as the string it prints to, so -54.8 is kept as "-54.8"; for this
        // fix the location line still shows the no-location text.
        assertEquals("-54.8", LauncherPrefs.getInstance().getLastLocationLatitude());
        assertEquals(app.getString(R.string.weather_clock_widget_no_location), text(activity, R.id.txt_location));
        Weather weather = WeatherManager.getWeather(WeatherManager.INSTANCE);
        // The expected text is the stored temperature formatted to one decimal in the default
        // locale, so 12.34 must appear as 12.3.
        assertEquals(String.format(Locale.getDefault(), "%.1f", weather.getMTemperature()), text(activity, R.id.txt_current_temp));
        assertEquals("°C", text(activity, R.id.txt_cur_temp_unit));
        assertEquals(Integer.toString(weather.getMHumidity()), text(activity, R.id.txt_humidity_value));
        assertEquals("km/h", text(activity, R.id.txt_wind_speed_unit));
        // All five day cells are visible once the forecast has been drawn.
        for (int id : new int[] {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        LineChart chart = (LineChart) activity.findViewById(R.id.weather_chart);
        // The chart's first data set holds one point per shown day, five in all.
        assertEquals(5, chart.getData().getDataSets().get(0).getEntryCount());
        // both answers were kept for the next start
        assertTrue(new File(app.getFilesDir(), "weatherInfo.dat").exists());
        assertTrue(new File(app.getFilesDir(), "forecastInfo.dat").exists());
        // Destroying the controller ends the activity so it does not outlive the test.
        controller.destroy();
    }

    @Test
    public void settingsSwitchToFahrenheitAndMilesAndTheScreenFollows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No location provider is prepared here; the activity works from a last location seeded in
        // the preferences instead.
        LauncherPrefs.getInstance().setLastLocationLatitude("48.85");
        LauncherPrefs.getInstance().setLastLocationLongitude("2.35");
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        WeatherActivity activity = controller.get();
        waitForScreen(activity);
        // The weather is read before the units change, so the expected values below come from the
        // same figures the screen first showed in °C and km/h.
        Weather weather = WeatherManager.getWeather(WeatherManager.INSTANCE);

        // Clears the activities started so far, so the next started intent is the one the settings
        // button fires.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_weather_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is built from the captured intent, the way the system would start
        // it.
        WeatherSettingActivity settingActivity = Robolectric.buildActivity(WeatherSettingActivity.class, settings).setup().get();
        settingActivity.findViewById(R.id.switch_weather_fahrenheit).performClick();
        settingActivity.findViewById(R.id.switch_weather_mile).performClick();
        // Runs the work posted to the main looper, so the unit change reaches the still open
        // weather screen before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("°F", text(activity, R.id.txt_cur_temp_unit));
        // Fahrenheit is computed as C * 9 / 5 + 32 in double arithmetic and shown to one decimal:
        // 20.0 °C gives 68.0.
        assertEquals(String.format(Locale.getDefault(), "%.1f", weather.getMTemperature() * 9 / 5 + 32),
                text(activity, R.id.txt_current_temp));
        assertEquals("mi/h", text(activity, R.id.txt_wind_speed_unit));
        // Miles per hour is km/h times 0.621, cut toward zero by the int cast: 10 km/h gives 6.21
        // and shows as 6.
        assertEquals(Integer.toString((int) (weather.getMWindSpeed() * 0.621)), text(activity, R.id.txt_wind_speed));

        // Clicking both switches again sets the units back, so later tests start in °C and km/h.
        settingActivity.findViewById(R.id.switch_weather_fahrenheit).performClick();
        settingActivity.findViewById(R.id.switch_weather_mile).performClick();
        controller.destroy();
    }

    @Test
    public void weatherClockWidgetOpensTheWeatherScreen() {
        // Resolving through the package manager checks the manifest entry as well as the intent:
        // the widget's intent must land on WeatherActivity.
        Intent intent = new WeatherClockWidgetInfo().getIntent();
        assertEquals(WeatherActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void freshCacheIsShownWithoutARequestAndAStaleForecastIsFetched() throws Exception {
        // Coordinates are seeded so the manager has a location to ask about.
        LauncherPrefs.getInstance().setLastLocationLatitude("10");
        LauncherPrefs.getInstance().setLastLocationLongitude("20");
        // Seconds since the epoch, the unit of the dt fields in the JSON.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        // A current weather stamped now and a forecast whose first entry is an hour ahead count as
        // fresh. Reading back 99.5 below shows the cached answer was used.
        FileStorage.save("{\"cod\":200,\"dt\":" + now + ",\"main\":{\"temp\":99.5}}", "weatherInfo.dat");
        FileStorage.save(forecastJson(now + 3600, 1.0, 2.0), "forecastInfo.dat");

        WeatherManager.INSTANCE.retrieveCurrentWeather();
        WeatherManager.INSTANCE.retrieveForecast();
        waitFor(() -> WeatherManager.getWeather(WeatherManager.INSTANCE) != null
                && WeatherManager.getForecast(WeatherManager.INSTANCE) != null);
        assertEquals(99.5, WeatherManager.getWeather(WeatherManager.INSTANCE).getMTemperature(), 0);
        // Both requesting flags end up false after the cached answers are taken.
        assertFalse(WeatherManager.getWeatherRequesting(WeatherManager.INSTANCE));
        assertFalse(WeatherManager.getForecastRequesting(WeatherManager.INSTANCE));

        // The forecast is dropped from memory, so retrieveForecast has to read the file again,
        // which now holds a first entry seven hours old.
        WeatherManager.setForecast(WeatherManager.INSTANCE, null);
        FileStorage.save(forecastJson(now - 7 * 3600, 1.0, 2.0), "forecastInfo.dat");
        // getMCalTime is in milliseconds, so the wait compares it with now * 1000; the stale entry
        // at now minus seven hours cannot pass.
        WeatherManager.INSTANCE.retrieveForecast();
        // the server's answer replaces the stale one
        waitFor(() -> WeatherManager.getForecast(WeatherManager.INSTANCE) != null
                && WeatherManager.getForecast(WeatherManager.INSTANCE).getMCalTime() > now * 1000);
    }

    @Test
    public void quotaExceededAnswerIsKeptAndReportedAsAFailure() throws Exception {
        // A 429 answer that carries only a message is parsed like any other weather answer.
        Weather weather = Weather.Companion.parseWeatherInfo(
                "{\"cod\":429,\"message\":\"Your account is temporary blocked due to exceeding of requests limitation\"}");
        // The flag is set as if a request were out, so the callback can be seen clearing it.
        WeatherManager.setWeatherRequesting(WeatherManager.INSTANCE, true);
        new CurrentWeatherServerCallback().onResult(weather);

        // The failed answer is still stored, with its code kept.
        assertEquals(429, WeatherManager.getWeather(WeatherManager.INSTANCE).getMCod());
        assertFalse(WeatherManager.getWeatherRequesting(WeatherManager.INSTANCE));
        // The failure is written to the records file asynchronously, so the test polls until the
        // file holds the event key.
        File records = FileHelper.recordsFile(AgentData.getContext());
        waitFor(() -> records.exists()
                && new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8).contains("acct_exceed_limit"));
    }

    @Test
    public void forecastGroupsThreeHourEntriesIntoDaysWithTheirExtremes() {
        // from a day ahead on, in whole days: two entries, eight, then one
        Calendar day = Calendar.getInstance();
        // Starting two days ahead at 18:00 gives the first calendar day only 18:00 and 21:00;
        // eight more 3-hour steps fill the next day, and the eleventh entry falls at 00:00 of the
        // day after.
        day.add(Calendar.DATE, 2);
        day.set(Calendar.HOUR_OF_DAY, 18);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        StringBuilder list = new StringBuilder();
        // Each pair is max then min. Day one, pairs 0 and 1, gives max -3 and min -9. Day two,
        // pairs 2 to 9, gives max 7 and min -6. Day three is pair 10 alone.
        double[][] temps = {{-3, -8}, {-6, -9}, {1, -2}, {4, 0}, {7, 3}, {5, 2}, {2, -1}, {0, -4}, {-1, -5}, {-2, -6}, {3, 1}};
        for (int i = 0; i < temps.length; i++) {
            // dt is written in seconds and the entries are joined with commas into one JSON list.
            list.append(i == 0 ? "" : ",").append(entryJson(day.getTimeInMillis() / 1000, temps[i][0], temps[i][1]));
            day.add(Calendar.HOUR_OF_DAY, 3);
        }
        Forecast forecast = Forecast.Companion.parseForecastInfo("{\"cod\":\"200\",\"list\":[" + list + "]}");

        List<Weather> days = forecast.getMForecastList();
        assertEquals(3, days.size());
        assertEquals(-3, days.get(0).getMMaxTemp(), 0);
        assertEquals(-9, days.get(0).getMMinTemp(), 0);
        assertEquals(7, days.get(1).getMMaxTemp(), 0);
        assertEquals(-6, days.get(1).getMMinTemp(), 0);
        // The forecast's own time equals that of its first grouped day.
        assertEquals(days.get(0).getMCalTime(), forecast.getMCalTime());
    }

    /**
     * Wraps a single entry in a forecast answer with code 200, for the cache files in the cache
     * test.
     */
    private static String forecastJson(long firstTime, double max, double min) {
        return "{\"cod\":\"200\",\"list\":[" + entryJson(firstTime, max, min) + "]}";
    }

    /**
     * Locale.US keeps a dot as the decimal sign, since a comma locale would write 1,0 and break
     * the JSON. temp and temp_max both take max.
     */
    private static String entryJson(long time, double max, double min) {
        return String.format(Locale.US, "{\"dt\":%d,\"main\":{\"temp\":%.1f,\"temp_max\":%.1f,\"temp_min\":%.1f,"
                + "\"humidity\":50},\"weather\":[{\"id\":800}],\"wind\":{\"speed\":3,\"deg\":90}}", time, max, max, min);
    }

    /**
     * Used by both screen tests right after setup, before they read any view or the stored
     * weather.
     */
    private static void waitForScreen(WeatherActivity activity) throws Exception {
        // a late answer of an earlier test's cache lookup may store no weather: the screen asks again
        waitFor(() -> !text(activity, R.id.txt_current_temp).isEmpty() && !text(activity, R.id.day_1).isEmpty()
                && WeatherManager.getWeather(WeatherManager.INSTANCE) != null);
    }

    /**
     * Reads a view's text as a String; the cast fails with ClassCastException if the id does not
     * name a TextView.
     */
    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
