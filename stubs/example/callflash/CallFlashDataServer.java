// Stand-in for the call-flash data hosts (https://data-primary.example/ and
// https://data-fallback.example/, RemoteUrls), which can't be reached here: a small HTTP server on
// 127.0.0.1 that answers the two lists the app fetches, color_theme_one_peace.json (themes: id,
// preview, gif or video, usecount) and ring.json (ringtones: id, title, url, duration), in that JSON
// shape, and serves the media those lists name as plain placeholders: a one-colour PNG preview, a
// one-colour GIF, a bare MP4 header and a short silent MP3 frame run. A theme's usecount is the
// number of times its media has been fetched from this server.
// Run: java -cp target/classes example.callflash.CallFlashDataServer [port]
package example.callflash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class CallFlashDataServer {

    /** Theme id to its media kind ("gif" or "video") and colour. */
    private static final Map<String, Object[]> THEMES = new LinkedHashMap<>();
    private static final String[] RINGS = {"Chime", "Pulse"};

    static {
        THEMES.put("Neon", new Object[] {"gif", 0xff2e7dff});
        THEMES.put("Ocean", new Object[] {"video", 0xff00a0a0});
        THEMES.put("Shining", new Object[] {"gif", 0xffffc000});
    }

    private final HttpServer server;
    private final Map<String, AtomicInteger> uses = new ConcurrentHashMap<>();

    private CallFlashDataServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static CallFlashDataServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final CallFlashDataServer s = new CallFlashDataServer(http);
        http.createContext("/", exchange -> s.handle(exchange));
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

    public static void main(String[] args) throws IOException {
        CallFlashDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("Call-flash data stand-in at " + s.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals("color_theme_one_peace.json")) {
            body = themeList().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals("ring.json")) {
            body = ringList().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.startsWith("media/")) {
            String file = path.substring("media/".length());
            int dot = file.lastIndexOf('.');
            String id = dot > 0 ? file.substring(0, dot) : file;
            String ext = dot > 0 ? file.substring(dot + 1) : "";
            Object[] theme = THEMES.get(id);
            int colour = theme != null ? (Integer) theme[1] : 0xff808080;
            if (ext.equals("png") && theme != null) {
                body = png(colour);
                type = "image/png";
            } else if (ext.equals("gif") && theme != null && "gif".equals(theme[0])) {
                body = gif(colour);
                type = "image/gif";
                count(id);
            } else if (ext.equals("mp4") && theme != null && "video".equals(theme[0])) {
                body = mp4();
                type = "video/mp4";
                count(id);
            } else if (ext.equals("mp3") && java.util.Arrays.asList(RINGS).contains(id)) {
                body = mp3();
                type = "audio/mpeg";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void count(String id) {
        uses.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
    }

    private String themeList() {
        StringBuilder sb = new StringBuilder("[");
        for (Map.Entry<String, Object[]> e : THEMES.entrySet()) {
            String id = e.getKey();
            String media = getBaseUrl() + "media/" + id;
            boolean video = "video".equals(e.getValue()[0]);
            AtomicInteger n = uses.get(id);
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":\"").append(id).append("\",\"preview\":\"").append(media).append(".png\",")
                    .append(video ? "\"gif\":\"\",\"video\":\"" + media + ".mp4\"" : "\"gif\":\"" + media + ".gif\"")
                    .append(",\"usecount\":\"").append(n == null ? 0 : n.get()).append("\"}");
        }
        return sb.append(']').toString();
    }

    private String ringList() {
        StringBuilder sb = new StringBuilder("[");
        for (String id : RINGS) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":\"").append(id).append("\",\"title\":\"").append(id).append("\",\"url\":\"")
                    .append(getBaseUrl()).append("media/").append(id).append(".mp3\",\"duration\":\"00:01\"}");
        }
        return sb.append(']').toString();
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write((argb >> 16) & 0xff);
                raw.write((argb >> 8) & 0xff);
                raw.write(argb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int len = data.length;
        out.write(new byte[] {(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A 1x1 GIF of one colour. */
    private static byte[] gif(int argb) {
        return new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
    }

    /** An MP4 file type box and nothing to play. */
    private static byte[] mp4() {
        return new byte[] {0, 0, 0, 0x14, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    }

    /** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz). */
    private static byte[] mp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        frame[3] = 0x64;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 38; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
