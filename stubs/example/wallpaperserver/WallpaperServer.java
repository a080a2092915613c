// Stand-in for the 3D (displacement) wallpaper server that DisplacementWallpaperHelper asks for its
// list (the real one can't be had): a small HTTP server on 127.0.0.1 serving the list it ships
// (stubs/wallpaperserver/displacement_wallpapers.json, its "{base}" answered as this server's
// address) and the files the list names (stubs/wallpaperserver/files: a thumbnail, a preview zip
// holding the parallax thumbnail, and a content zip holding layers 1-3, their "_d" depth maps and
// theme_config.json, each picture one plain colour). Any other path answers 404.
// Run: java -cp target/classes example.wallpaperserver.WallpaperServer [port] [dataDir]
// (default 8091 and stubs/wallpaperserver); point the app at it with -Dwallpaper.server.url=<base URL>.
package example.wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class WallpaperServer {

    private static final String LIST = "/displacement_wallpapers.json";
    private static final String FILES = "/files/";

    private final HttpServer server;
    private final File dataDir;

    private WallpaperServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) with the data of dataDir. */
    public static WallpaperServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WallpaperServer s = new WallpaperServer(http, dataDir);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    /** The base the app's requests go to, ending with a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (LIST.equals(path)) {
            String list = new String(Files.readAllBytes(new File(dataDir, LIST.substring(1)).toPath()), StandardCharsets.UTF_8);
            body = list.replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith(FILES) && path.indexOf('/', FILES.length()) < 0 && !path.contains("..")) {
            File file = new File(dataDir, path.substring(1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        File dir = new File(args.length > 1 ? args[1] : "stubs/wallpaperserver");
        System.out.println("Wallpaper server at " + start(port, dir).getBaseUrl());
    }
}
