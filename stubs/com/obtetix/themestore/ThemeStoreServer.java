// Stand-in for the theme-store server that com.obtetix.lib.kika.request.RequestManager asks (the
// remote store can't be had): a small HTTP server on 127.0.0.1 that answers the app's requests
// from the data files it ships (stubs/themestore/store.json and the plain pictures beside it).
// Items are looked up by key and kind (a locker key asked as a launcher is not found, 404 with
// {"errorCode","errorMsg"}); channel and category lists are built from the items they name; image
// paths in the data are answered as URLs of this server, which serves the pictures too. Picture
// wallpapers (pictureWallpapers) are listed all, newest first, or by wallpaper category.
// Run: java -cp target/classes com.obtetix.themestore.ThemeStoreServer [port] [dataDir]
// (default 8090 and stubs/themestore); point the app at it with -Dthemestore.base.url=<base URL>.
package com.obtetix.themestore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class ThemeStoreServer {

    private static final String PATH = "/v1/";
    private static final String IMAGES = "/images/";

    private final HttpServer server;
    private final File dataDir;
    private final JsonObject store;

    private ThemeStoreServer(HttpServer server, File dataDir, JsonObject store) {
        this.server = server;
        this.dataDir = dataDir;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) with the data of dataDir. */
    public static ThemeStoreServer start(int port, File dataDir) throws IOException {
        JsonObject store;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "store.json").toPath(), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(r, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ThemeStoreServer s = new ThemeStoreServer(http, dataDir, store);
        http.createContext(PATH, exchange -> s.handle(exchange));
        http.createContext(IMAGES, exchange -> s.image(exchange));
        http.start();
        return s;
    }

    /** The base the app's requests go to, ending with a slash. */
    public String getBaseUrl() {
        return root() + PATH;
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ThemeStoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/themestore"));
        System.out.println("theme-store stand-in at " + s.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        String key = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : null;
        JsonElement answer;
        switch (parts[0]) {
            case "recommend":
                answer = key == null ? null : recommendList(store.getAsJsonObject("channels").getAsJsonArray(key));
                break;
            case "lockers":
                answer = key == null ? recommendList(store.getAsJsonArray("lockers")) : item(key, "locker");
                break;
            case "launchers":
                answer = item(key, "launcher");
                break;
            case "wallpapers":
                answer = item(key, "wallpaper");
                break;
            case "themes":
                answer = item(key, "theme");
                break;
            case "fonts":
                answer = item(key, "font");
                break;
            case "categories":
                answer = categoryPage();
                break;
            case "wallpaper-categories":
            case "wallpaper-list":
                // These lists come without the data envelope. A category key gives its pictures;
                // the latest list is the pictures newest first.
                JsonArray found = parts[0].equals("wallpaper-list") ? pictures(null, "theme_latest".equals(key))
                        : key == null ? store.getAsJsonArray("wallpaperCategories") : pictures(key, false);
                if (found.size() == 0) {
                    answer = null;
                    break;
                }
                JsonObject list = new JsonObject();
                list.add("theme_list", withUrls(found));
                send(exchange, 200, list);
                return;
            default:
                answer = null;
        }
        if (answer == null) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", 404);
            error.addProperty("errorMsg", "not found: " + exchange.getRequestURI().getPath());
            send(exchange, 404, error);
            return;
        }
        JsonObject result = new JsonObject();
        result.add("data", answer);
        send(exchange, 200, result);
    }

    /** The picture wallpapers (of the category, when given), in store order or newest first. */
    private JsonArray pictures(String category, boolean newestFirst) {
        JsonArray found = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("pictureWallpapers")) {
            if (category == null || category.equals(e.getAsJsonObject().get("category").getAsString())) {
                if (newestFirst) {
                    JsonArray reversed = new JsonArray();
                    reversed.add(e);
                    reversed.addAll(found);
                    found = reversed;
                } else {
                    found.add(e);
                }
            }
        }
        return found;
    }

    /** The item of that key, when it is of that kind. */
    private JsonElement item(String key, String kind) {
        JsonObject items = store.getAsJsonObject("items");
        if (key == null || !items.has(key)) {
            return null;
        }
        JsonObject item = items.getAsJsonObject(key);
        if (!kind.equals(item.get("kind").getAsString())) {
            return null;
        }
        JsonObject copy = withUrls(item).getAsJsonObject();
        copy.addProperty("key", key);
        copy.remove("kind");
        return copy;
    }

    private JsonObject recommendList(JsonArray keys) {
        if (keys == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        JsonObject items = store.getAsJsonObject("items");
        for (JsonElement key : keys) {
            JsonObject item = withUrls(items.getAsJsonObject(key.getAsString())).getAsJsonObject();
            item.addProperty("key", key.getAsString());
            item.remove("kind");
            list.add(item);
        }
        JsonObject recommend = new JsonObject();
        recommend.add("recommendList", list);
        return recommend;
    }

    /** The category page: its rows, each with the items it names. */
    private JsonObject categoryPage() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("categories")) {
            JsonObject row = withUrls(e).getAsJsonObject();
            if (row.has("items")) {
                row.add("items", recommendList(row.getAsJsonArray("items")).get("recommendList"));
            }
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("layoutList", rows);
        return page;
    }

    /** A copy in which each string starting with "images/" is a URL of this server. */
    private JsonElement withUrls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                copy.add(field.getKey(), withUrls(field.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(withUrls(item));
            }
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("images/")) {
            return new com.google.gson.JsonPrimitive(root() + "/" + e.getAsString());
        }
        return e;
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
        File file = new File(new File(dataDir, "images"), name);
        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
