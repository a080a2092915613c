// Stand-in for the app store's details pages (https://play.google.com/store/apps/details?id=<package>),
// which can't be reached here: a small HTTP server on 127.0.0.1 that keeps a genre for each package
// registered with it (by the test, or on the command line) and serves a details page per package
// with the app's genre in an [itemprop='genre'] element, as the store's page has; a package nobody
// registered is answered 404, as the store answers an unknown id.
// AppCategoryManager reads the address from the system property playstore.details.url.
// Run: java -cp target/classes example.appstore.StorePageServer [port] [package=genre ...]
package example.appstore;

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

public final class StorePageServer {

    private static final String PATH = "/store/apps/details";

    private final HttpServer server;
    private final Map<String, String> genres = new HashMap<>();

    private StorePageServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static StorePageServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StorePageServer store = new StorePageServer(http);
        http.createContext(PATH, exchange -> store.handle(exchange));
        http.start();
        return store;
    }

    /** The details-page address the package name is appended to (playstore.details.url). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?hl=en&&id=";
    }

    /** The package is in the store, under the genre. */
    public synchronized void register(String packageName, String genre) {
        genres.put(packageName, genre);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StorePageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            s.register(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        System.out.println("Store page stand-in at " + s.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        String genre;
        synchronized (this) {
            genre = id == null ? null : genres.get(id);
        }
        int status = genre == null ? 404 : 200;
        String body = genre == null
                ? "<html><body><p>We're sorry, the requested URL was not found on this server.</p></body></html>"
                : "<html><head><title>" + escape(id) + "</title></head><body><h1 itemprop=\"name\">"
                + escape(id) + "</h1><a itemprop=\"genre\" href=\"/store/apps/category/"
                + escape(genre.toUpperCase().replace(' ', '_')) + "\">" + escape(genre) + "</a></body></html>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
