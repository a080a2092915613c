// Stand-in for the two search and trending-words services the search screen uses, which can't be
// reached here: Mobitech's (http://trends.mobitech-search.xyz/v1/search/ and /v1/trends/, the
// default) and Google's (https://www.google.com/m?q= and trends.google.com's dailytrends). A small
// HTTP server on 127.0.0.1: a search (GET /v1/search/PARTNER?keywords=WORDS or /m?q=WORDS)
// answers a plain results page and counts the query; the trends requests answer the most searched
// queries so far, most first: /v1/trends/PARTNER as [{"keyword","score"}], /trends/api/dailytrends
// in the daily trends JSON shape (after its ")]}'," guard line).
// Run: java -cp target/classes com.google.trends.TrendsServer [port]
// and point the app at it with -Dmobitech.search.url=http://127.0.0.1:PORT/v1/search/,
// -Dmobitech.trends.url=http://127.0.0.1:PORT/v1/trends/ (and for Google -Dsearch.url=
// http://127.0.0.1:PORT/m?q=, -Dtrends.url=http://127.0.0.1:PORT/trends/api/dailytrends?geo=US).
package com.google.trends;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrendsServer {

    private static final int MAX_TRENDS = 20;

    private final HttpServer server;
    private final Map<String, Integer> searches = new LinkedHashMap<>();

    private TrendsServer(HttpServer server) {
        this.server = server;
    }

    public static TrendsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        TrendsServer trends = new TrendsServer(http);
        http.createContext("/m", exchange -> trends.search(exchange, "q"));
        http.createContext("/v1/search/", exchange -> trends.search(exchange, "keywords"));
        http.createContext("/trends/api/dailytrends", trends::dailyTrends);
        http.createContext("/v1/trends/", trends::mobitechTrends);
        http.start();
        return trends;
    }

    public String getSearchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m?q=";
    }

    public String getTrendsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/trends/api/dailytrends?geo=US";
    }

    public String getMobitechSearchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/search/";
    }

    public String getMobitechTrendsUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/trends/";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange, String name) throws IOException {
        String query = param(exchange.getRequestURI().getRawQuery(), name);
        if (query == null || query.trim().isEmpty()) {
            answer(exchange, 400, "text/plain", "missing " + name);
            return;
        }
        query = query.trim();
        synchronized (searches) {
            searches.merge(query, 1, Integer::sum);
        }
        // The page holds only a heading, with no results listed as a real search page would.
        answer(exchange, 200, "text/html", "<html><body><h1>Results for " + escape(query) + "</h1></body></html>");
    }

    private List<Map.Entry<String, Integer>> ranked() {
        List<Map.Entry<String, Integer>> ranked;
        synchronized (searches) {
            ranked = new ArrayList<>(searches.entrySet());
        }
        // Most searched first; equal counts keep the order they were first searched in.
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        return ranked;
    }

    private void mobitechTrends(HttpExchange exchange) throws IOException {
        List<Map.Entry<String, Integer>> ranked = ranked();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ranked.size() && i < MAX_TRENDS; i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append("{\"keyword\":\"").append(jsonEscape(ranked.get(i).getKey()))
                    .append("\",\"score\":").append(ranked.get(i).getValue()).append('}');
        }
        answer(exchange, 200, "application/json", json.append(']').toString());
    }

    private void dailyTrends(HttpExchange exchange) throws IOException {
        List<Map.Entry<String, Integer>> ranked = ranked();
        // The real feed also gives each day a date and each search more fields, such as articles;
        // only the query path is built here.
        StringBuilder json = new StringBuilder(")]}',\n{\"default\":{\"trendingSearchesDays\":[{\"trendingSearches\":[");
        for (int i = 0; i < ranked.size() && i < MAX_TRENDS; i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append("{\"title\":{\"query\":\"").append(jsonEscape(ranked.get(i).getKey()))
                    .append("\"},\"formattedTraffic\":\"").append(ranked.get(i).getValue()).append("\"}");
        }
        json.append("]}]}}");
        answer(exchange, 200, "application/json", json.toString());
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

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TrendsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Trends stand-in: " + s.getTrendsUrl() + " search: " + s.getSearchUrl());
    }
}
