// Stand-in for the H5 game service (the game API at api.keyboard-service.example/v1/, its game
// pages and zips, and the web game portals), which can't be reached here: a small HTTP server on
// 127.0.0.1. GET v1/games/h5 answers the game list in the API's JSON shape (errorCode, errorMsg,
// data); each game has a page (games/<name>/index.html) and a zip of that page (games/<name>.zip)
// whose MD5 the list carries, computed from the zip it serves, and a plain one-colour picture
// (games/<name>.jpg, the game center's card). GET portal/ answers a portal page
// linking the games. Games are added with addGame.
// Run: java -cp target/classes example.keyboardservice.GameServer [port]
package example.keyboardservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class GameServer {

    private final HttpServer server;
    /** Game name to its page. */
    private final Map<String, String> pages = new LinkedHashMap<>();

    private GameServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) with three games. */
    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final GameServer gameServer = new GameServer(http);
        gameServer.addGame("Space Run");
        gameServer.addGame("Block Drop");
        gameServer.addGame("Bubble Pop");
        http.createContext("/", exchange -> gameServer.handle(exchange));
        http.start();
        return gameServer;
    }

    /** Adds a game whose page shows its name and a reward button that uses the kikagame bridge. */
    public synchronized void addGame(String name) {
        pages.put(name, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1>"
                + "<button onclick=\"window.kikagame && kikagame.handleReward()\">Reward</button>"
                + "<script>function onReward(ok){document.title=ok?'rewarded':'no reward';}</script>"
                + "</body></html>");
    }

    /** The API base the app's requests go to, ending with a slash. */
    public String getApiUrl() {
        return getRoot() + "v1/";
    }

    /** Where the game center's pictures are: this address followed by "<name>.jpg". */
    public String getImageUrl() {
        return getRoot() + "games/";
    }

    /** The portal page's address. */
    public String getPortalUrl() {
        return getRoot() + "portal/";
    }

    private String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Game API at " + s.getApiUrl() + ", pictures at " + s.getImageUrl() + ", portal at " + s.getPortalUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (path.equals("/v1/games/h5")) {
            send(exchange, 200, "application/json; charset=utf-8", gameList().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/portal/")) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><h1>Games</h1><ul>");
            for (String name : pages.keySet()) {
                html.append("<li><a href=\"/games/").append(slug(name)).append("/index.html\">")
                        .append(name).append("</a></li>");
            }
            html.append("</ul></body></html>");
            send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String name = gameOf(path);
            if (name != null && path.endsWith(".jpg")) {
                send(exchange, 200, "image/jpeg", picture());
            } else if (name != null && path.endsWith(".zip")) {
                send(exchange, 200, "application/zip", zip(name));
            } else if (name != null && path.endsWith("/index.html")) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private String gameList() throws IOException {
        StringBuilder json = new StringBuilder("{\"errorCode\":0,\"errorMsg\":\"ok\",\"data\":[");
        long created = System.currentTimeMillis() / 1000;
        boolean first = true;
        for (String name : pages.keySet()) {
            String base = getRoot() + "games/" + slug(name);
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"name\":\"").append(name).append("\",\"type\":1")
                    .append(",\"icon\":\"").append(base).append(".png\"")
                    .append(",\"url\":\"").append(base).append("/index.html\"")
                    .append(",\"zipUrl\":\"").append(base).append(".zip\"")
                    .append(",\"zipMd5\":\"").append(md5(zip(name))).append('"')
                    .append(",\"zipEntry\":\"index.html\",\"useZip\":1")
                    .append(",\"createTime\":").append(created).append('}');
        }
        return json.append("]}").toString();
    }

    private String gameOf(String path) {
        for (String name : pages.keySet()) {
            String base = "/games/" + slug(name);
            if (path.equals(base + ".zip") || path.equals(base + ".jpg") || path.equals(base + "/index.html")) {
                return name;
            }
        }
        return null;
    }

    private static String slug(String name) {
        return name.replace(" ", "_").toLowerCase();
    }

    private byte[] zip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry("index.html");
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(pages.get(name).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
