// Stand-in for the emoji CDN (https://cdn.launcher.example/emoji/), which can't be reached here: a
// small HTTP server on 127.0.0.1 serving the two kinds of file the app asks for, the emoji list
// (emoji_list.json, in the shape EmojiIconCategoryList parses) and the images it names. It holds a
// few categories; each image is a plain placeholder drawn when asked for, one solid colour a
// category (a circle for still images, a square for GIFs), lighter for each emoji. A path the list
// does not name answers 404.
// Run: java -cp target/classes example.launcher.cdn.EmojiServer [port]
package example.launcher.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class EmojiServer {

    private static final String PATH = "/emoji/";
    private static final String LIST = "emoji_list.json";
    private static final int SIZE = 96;
    // category id, icon type, number of emoji, hue
    private static final Object[][] CATEGORIES = {
            {"smileys", "image", 8, 0.14f},
            {"animals", "image", 6, 0.33f},
            {"party", "gif", 4, 0.85f},
    };

    private final HttpServer server;
    // every path the list names, with the colour of its image
    private final Map<String, Color> images = new LinkedHashMap<>();
    private final String list;

    private EmojiServer(HttpServer server) {
        this.server = server;
        StringBuilder json = new StringBuilder("{\"emoji_category_list\":[");
        for (int c = 0; c < CATEGORIES.length; c++) {
            String id = (String) CATEGORIES[c][0];
            String type = (String) CATEGORIES[c][1];
            int count = (Integer) CATEGORIES[c][2];
            float hue = (Float) CATEGORIES[c][3];
            String extension = "gif".equals(type) ? ".gif" : ".png";
            String icon = id + "/icon" + extension;
            images.put(icon, Color.getHSBColor(hue, 0.9f, 0.6f));
            json.append(c == 0 ? "" : ",").append("{\"category_id\":\"").append(id)
                    .append("\",\"category_icon_type\":\"").append(type)
                    .append("\",\"category_icon_path\":\"").append(icon).append("\",\"emoji_list\":[");
            for (int i = 1; i <= count; i++) {
                String path = String.format("%s/%02d%s", id, i, extension);
                images.put(path, Color.getHSBColor(hue, 0.9f - 0.5f * i / count, 0.95f));
                json.append(i == 1 ? "" : ",").append("{\"emoji_icon_type\":\"").append(type)
                        .append("\",\"emoji_icon_path\":\"").append(path).append("\"}");
            }
            json.append("]}");
        }
        list = json.append("]}").toString();
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static EmojiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final EmojiServer emojiServer = new EmojiServer(http);
        http.createContext(PATH, exchange -> emojiServer.handle(exchange));
        http.start();
        return emojiServer;
    }

    /** The base the app's requests go to, ending with a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        EmojiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Emoji CDN stand-in at " + s.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        int status = 200;
        String contentType;
        byte[] body;
        if (LIST.equals(path)) {
            contentType = "application/json; charset=utf-8";
            body = list.getBytes(StandardCharsets.UTF_8);
        } else if (images.containsKey(path)) {
            boolean gif = path.endsWith(".gif");
            contentType = gif ? "image/gif" : "image/png";
            body = image(images.get(path), gif);
        } else {
            status = 404;
            contentType = "text/plain; charset=utf-8";
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A still image is a circle on a clear ground; a GIF is a square filling the picture.
    private static byte[] image(Color color, boolean gif) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, gif ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        double r = SIZE / 2.0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean inside = gif || Math.pow(x + 0.5 - r, 2) + Math.pow(y + 0.5 - r, 2) <= r * r;
                image.setRGB(x, y, inside ? color.getRGB() : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, gif ? "gif" : "png", out);
        return out.toByteArray();
    }
}
