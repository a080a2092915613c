// Stand-in for the OpenWeatherMap server (https://api.openweathermap.org/data/2.5/), which can't
// be reached here: a small HTTP server on 127.0.0.1 that answers the two requests the app makes,
// GET weather and GET forecast with lat, lon and units, in the same JSON shape. The answers are
// computed from the coordinates and the time: a temperature by latitude, season and local hour,
// humidity, wind and sky from the same figures. No key is checked. Past callsPerMinute calls in
// one minute it answers 429, as the service does when an account's quota is used up.
// Run: java -cp target/classes org.openweathermap.WeatherServer [port] [callsPerMinute]
package org.openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class WeatherServer {

    private static final String PATH = "/data/2.5/";
    private static final long THREE_HOURS = 3 * 3600;

    private final HttpServer server;
    private final int callsPerMinute;
    private long minute;
    private int calls;

    private WeatherServer(HttpServer server, int callsPerMinute) {
        this.server = server;
        this.callsPerMinute = callsPerMinute;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static WeatherServer start(int port, int callsPerMinute) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final WeatherServer weatherServer = new WeatherServer(http, callsPerMinute);
        http.createContext(PATH, exchange -> weatherServer.handle(exchange));
        http.start();
        return weatherServer;
    }

    /** The base the app's requests go to, ending with a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? Integer.parseInt(args[1]) : 60);
        System.out.println("OpenWeatherMap stand-in at " + s.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        long now = new Date().getTime() / 1000;
        // No appid key is read or checked here, so a request without a key still gets data, unlike
        // the OpenWeatherMap service, which answers 401 when the key is missing or invalid.
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String action = exchange.getRequestURI().getPath().substring(PATH.length());
        int status;
        String body;
        if (!overQuota(now)) {
            status = 200;
            try {
                double lat = Double.parseDouble(query.get("lat"));
                double lon = Double.parseDouble(query.get("lon"));
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                    throw new NumberFormatException();
                }
                String units = String.valueOf(query.get("units"));
                if ("weather".equals(action)) {
                    body = current(lat, lon, now, units);
                } else if ("forecast".equals(action)) {
                    body = forecast(lat, lon, now, units);
                } else {
                    status = 404;
                    body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
                }
            } catch (NumberFormatException | NullPointerException e) {
                status = 400;
                body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
            }
        } else {
            status = 429;
            body = "{\"cod\":429,\"message\":\"Your account is temporary blocked due to exceeding of requests limitation of your subscription type.\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized boolean overQuota(long now) {
        if (now / 60 != minute) {
            minute = now / 60;
            calls = 0;
        }
        return ++calls > callsPerMinute;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    // Celsius: warm at the equator, a season that grows with latitude (coldest in January in the
    // north, in July in the south), spells of a few days that pass from west to east, and a day
    // that is warmest at 15:00 local solar time.
    private static double celsius(double lat, double lon, long time) {
        double dayOfYear = (time / 86400.0) % 365.2425;
        double season = -Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.2425) * lat / 90 * 18;
        return 27 - 0.45 * Math.abs(lat) + season + 4 * spell(lon, time)
                + 5 * Math.cos(2 * Math.PI * (localHour(lon, time) - 15) / 24);
    }

    private static double spell(double lon, long time) {
        return Math.sin(2 * Math.PI * time / (86400 * 3.7) - lon / 20);
    }

    private static double localHour(double lon, long time) {
        return ((time % 86400) / 3600.0 + lon / 15 + 48) % 24;
    }

    private static int humidity(double lat, double lon, long time) {
        double h = 60 + 15 * Math.sin(lat * 0.1 + lon * 0.05) - 20 * spell(lon, time)
                - 12 * Math.cos(2 * Math.PI * (localHour(lon, time) - 15) / 24);
        return (int) Math.max(5, Math.min(100, Math.round(h)));
    }

    private static double windSpeed(double lat, double lon, long time) {
        return 1 + 6 * Math.abs(Math.sin(lat * 0.3 + lon * 0.2 + time / 21600.0));
    }

    private static long windDegree(double lat, double lon, long time) {
        return ((Math.round(lon * 7 + lat * 3 + time / 720.0) % 360) + 360) % 360;
    }

    // The sky's condition id, in the service's numbering, from humidity, temperature and wind.
    private static int conditionId(int humidity, double celsius, double wind) {
        if (humidity >= 90) {
            return celsius < 0 ? 600 : celsius > 22 ? 211 : 500;
        }
        if (humidity >= 85 && wind < 2.5) {
            return 701;
        }
        int clouds = Math.max(0, humidity * 2 - 90);
        return clouds < 11 ? 800 : clouds < 25 ? 801 : clouds < 50 ? 802 : clouds < 85 ? 803 : 804;
    }

    private static String condition(int id, boolean day) {
        String main;
        String description;
        String icon;
        switch (id) {
            case 211: main = "Thunderstorm"; description = "thunderstorm"; icon = "11"; break;
            case 500: main = "Rain"; description = "light rain"; icon = "10"; break;
            case 600: main = "Snow"; description = "light snow"; icon = "13"; break;
            case 701: main = "Mist"; description = "mist"; icon = "50"; break;
            case 800: main = "Clear"; description = "clear sky"; icon = "01"; break;
            case 801: main = "Clouds"; description = "few clouds"; icon = "02"; break;
            case 802: main = "Clouds"; description = "scattered clouds"; icon = "03"; break;
            case 803: main = "Clouds"; description = "broken clouds"; icon = "04"; break;
            default: main = "Clouds"; description = "overcast clouds"; icon = "04"; break;
        }
        return String.format(Locale.US, "[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s%s\"}]",
                id, main, description, icon, day ? "d" : "n");
    }

    private static double temperature(double celsius, String units) {
        return "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
    }

    private static double speed(double metresPerSecond, String units) {
        return "imperial".equals(units) ? metresPerSecond * 2.23694 : metresPerSecond;
    }

    // The parts of a report that the current weather and a forecast entry share.
    private static String report(double lat, double lon, long time, double minC, double maxC, String units) {
        double c = celsius(lat, lon, time);
        int humidity = humidity(lat, lon, time);
        double wind = windSpeed(lat, lon, time);
        double hour = localHour(lon, time);
        int id = conditionId(humidity, c, wind);
        // Pressure is always 1013 and visibility always 10000, and feels_like repeats temp,
        // whereas the service reports pressure and visibility for each place and time and works
        // out feels_like separately.
        return String.format(Locale.US, "\"dt\":%d,\"main\":{\"temp\":%.2f,\"feels_like\":%.2f,\"temp_min\":%.2f,"
                        + "\"temp_max\":%.2f,\"pressure\":1013,\"humidity\":%d},\"weather\":%s,\"clouds\":{\"all\":%d},"
                        + "\"wind\":{\"speed\":%.2f,\"deg\":%d},\"visibility\":10000",
                time, temperature(c, units), temperature(c, units), temperature(minC, units), temperature(maxC, units),
                humidity, condition(id, hour >= 6 && hour < 18), Math.max(0, humidity * 2 - 90),
                speed(wind, units), windDegree(lat, lon, time));
    }

    private static String current(double lat, double lon, long now, String units) {
        double c = celsius(lat, lon, now);
        // The name is the coordinates, country is empty and id is 0, whereas the service gives the
        // nearest city's name, its country code and its city id.
        return String.format(Locale.US, "{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},\"base\":\"stations\",%s,"
                        + "\"sys\":{\"country\":\"\"},\"timezone\":%d,\"id\":0,\"name\":\"%s\",\"cod\":200}",
                lon, lat, report(lat, lon, now, c - 1, c + 1, units), timezone(lon), place(lat, lon));
    }

    // Forty entries three hours apart, from the next three-hour mark on.
    private static String forecast(double lat, double lon, long now, String units) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder list = new StringBuilder();
        long start = (now / THREE_HOURS + 1) * THREE_HOURS;
        for (int i = 0; i < 40; i++) {
            long time = start + i * THREE_HOURS;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (long t = time - THREE_HOURS / 2; t <= time + THREE_HOURS / 2; t += 1800) {
                min = Math.min(min, celsius(lat, lon, t));
                max = Math.max(max, celsius(lat, lon, t));
            }
            double hour = localHour(lon, time);
            // pop is always 0 here, whereas the service gives each entry's probability of
            // precipitation, from 0 to 1.
            list.append(i == 0 ? "" : ",").append('{').append(report(lat, lon, time, min, max, units))
                    .append(",\"pop\":0,\"sys\":{\"pod\":\"").append(hour >= 6 && hour < 18 ? 'd' : 'n')
                    .append("\"},\"dt_txt\":\"").append(format.format(new Date(time * 1000))).append("\"}");
        }
        return String.format(Locale.US, "{\"cod\":\"200\",\"message\":0,\"cnt\":40,\"list\":[%s],\"city\":{\"id\":0,"
                        + "\"name\":\"%s\",\"coord\":{\"lat\":%.4f,\"lon\":%.4f},\"country\":\"\",\"population\":0,"
                        + "\"timezone\":%d}}",
                list, place(lat, lon), lat, lon, timezone(lon));
    }

    /**
     * The offset comes from longitude alone, in whole hours, whereas the service gives the offset
     * of the place's real time zone, which follows borders and daylight saving.
     */
    private static long timezone(double lon) {
        return Math.round(lon / 15) * 3600;
    }

    // No place names are known here: a place is named by its coordinates.
    private static String place(double lat, double lon) {
        return String.format(Locale.US, "%.2f,%.2f", lat, lon);
    }
}
