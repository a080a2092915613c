// Stand-in for the SitePlug top sites API (https://PARTNER.siteplug.com/qlapi), which can't be
// reached here: a small HTTP server on 127.0.0.1 holding the sites it is given. GET /qlapi with
// o (partner), n (count) and is (icon size, e.g. 36x36) answers {"error":0,"data":[...]} with the
// first n sites, each with its title (the host), url and an icon address of that size; without
// a partner or with a bad count it answers a nonzero error and its errormsg, as the API does.
// Run: java -cp target/classes com.siteplug.SitePlugServer [port] [site url...]
// and point the app at it with -Dsiteplug.url=http://127.0.0.1:PORT/qlapi
package com.siteplug;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SitePlugServer {

    private final HttpServer server;
    private final List<String> sites;

    private SitePlugServer(HttpServer server, List<String> sites) {
        this.server = server;
        this.sites = new ArrayList<>(sites);
    }

    public static SitePlugServer start(int port, List<String> sites) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SitePlugServer sitePlug = new SitePlugServer(http, sites);
        http.createContext("/qlapi", sitePlug::handle);
        http.start();
        return sitePlug;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qlapi";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        String partner = param(raw, "o");
        String count = param(raw, "n");
        String iconSize = param(raw, "is");
        String body;
        int n = -1;
        try {
            n = count == null ? -1 : Integer.parseInt(count);
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (partner == null || partner.isEmpty()) {
            body = "{\"error\":1,\"errormsg\":\"missing partner id\"}";
        } else if (n < 0) {
            body = "{\"error\":2,\"errormsg\":\"bad record count\"}";
        } else {
            StringBuilder json = new StringBuilder("{\"error\":0,\"data\":[");
            for (int i = 0; i < n && i < sites.size(); i++) {
                String url = sites.get(i);
                String host = URI.create(url).getHost();
                if (i > 0) {
                    json.append(',');
                }
                json.append("{\"title\":\"").append(host).append("\",\"url\":\"").append(url)
                        .append("\",\"icon\":\"").append(url).append("/icon-")
                        .append(iconSize == null ? "36x36" : iconSize).append(".png\"}");
            }
            body = json.append("]}").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        List<String> sites = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : new ArrayList<String>();
        SitePlugServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091, sites);
        System.out.println("SitePlug stand-in: " + s.getUrl());
    }
}
