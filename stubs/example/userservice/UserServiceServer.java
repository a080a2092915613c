// Stand-in for the user service the app registers its push token with
// (https://api.userservice.example/v1/users/update-user-info), which can't be reached here: a small
// HTTP server on 127.0.0.1 that takes the app's GET update-user-info and stores the registration of
// each device (by its "duid"): the push token, app and device facts, and how often it came. It
// answers {"errorCode":0} when it stored one, {"errorCode":1,...} when the device id or token is
// missing, as the service does for an incomplete request.
// Run: java -cp target/classes example.userservice.UserServiceServer [port]
package example.userservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UserServiceServer {

    private static final String PATH = "/v1/users/update-user-info";

    private final HttpServer server;
    private final Map<String, Map<String, String>> registrations = new HashMap<>();

    private UserServiceServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static UserServiceServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final UserServiceServer userService = new UserServiceServer(http);
        http.createContext(PATH, exchange -> userService.handle(exchange));
        http.start();
        return userService;
    }

    /** The address the app's uploads go to (the system property userservice.api.url). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The device's stored registration: the last request's parameters and "count", or null. */
    public synchronized Map<String, String> getRegistration(String duid) {
        Map<String, String> registration = registrations.get(duid);
        return registration == null ? null : new HashMap<>(registration);
    }

    public static void main(String[] args) throws IOException {
        UserServiceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("User service stand-in at " + s.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String duid = query.get("duid");
        String body;
        if (isEmpty(duid) || isEmpty(query.get("gcmId"))) {
            body = "{\"errorCode\":1,\"errorMsg\":\"duid and gcmId are required\"}";
        } else {
            synchronized (this) {
                Map<String, String> old = registrations.get(duid);
                int count = old == null ? 1 : Integer.parseInt(old.get("count")) + 1;
                query.put("count", String.valueOf(count));
                registrations.put(duid, query);
            }
            body = "{\"errorCode\":0,\"errorMsg\":\"\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(name, value);
            }
        }
        return query;
    }
}
