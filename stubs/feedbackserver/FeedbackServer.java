// Stand-in for the feedback server that com.ixvonix.lib.FeedbackClient sends tickets to (its
// address is not in the code and the server can't be had): a small HTTP server for this machine.
// POST /feedback/tickets takes a JSON object; one with an e-mail and a message is stored as a
// line of the store file and answered 201 with {}, anything else 400. POST /ugc/reports (a
// wallpaper reported by a user) is stored the same way when it names an id and a user; POST
// /ugc/wallpapers?user=&author= (a user's picture) keeps the picture beside the store file and its
// line in the store. Other paths answer 404.
// Run it with: java -cp <class path> feedbackserver.FeedbackServer [port] [store file]
// (defaults 8765 and feedback-server/tickets.jsonl); the app's feedback_server_url names
// http://127.0.0.1:8765/, and the system property feedback.server.url points the client elsewhere.
package feedbackserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FeedbackServer {
    private final HttpServer server;
    private final File store;

    /**
     * Listens on 127.0.0.1 at the port (0 picks a free one) and stores tickets in the file.
     */
    public FeedbackServer(int port, File store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] bytes = readBytes(exchange.getRequestBody());
        String body = new String(bytes, StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if ("/ugc/wallpapers".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            upload(exchange, bytes);
            return;
        }
        boolean report = "/ugc/reports".equals(path);
        if (!report && !"/feedback/tickets".equals(path)) {
            send(exchange, 404, "{\"error\":\"not found\"}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":\"POST only\"}");
        } else {
            JsonObject ticket = report ? parse(body, "id", "user") : parse(body, "email", "message");
            if (ticket == null) {
                send(exchange, 400, report ? "{\"error\":\"a report needs an id and a user\"}"
                        : "{\"error\":\"a ticket needs an email and a message\"}");
            } else {
                ticket.addProperty("received", System.currentTimeMillis());
                append(ticket.toString());
                send(exchange, 201, "{}");
            }
        }
    }

    private static JsonObject parse(String body, String first, String second) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject ticket = element.getAsJsonObject();
            return hasText(ticket, first) && hasText(ticket, second) ? ticket : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean hasText(JsonObject ticket, String name) {
        JsonElement value = ticket.get(name);
        return value != null && value.isJsonPrimitive() && !value.getAsString().trim().isEmpty();
    }

    private synchronized void append(String line) throws IOException {
        File dir = store.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(store, true), StandardCharsets.UTF_8)) {
            out.write(line);
            out.write('\n');
        }
    }

    /** A picture with ?user=...&author=...: kept beside the store file, its line in the store. */
    private void upload(HttpExchange exchange, byte[] image) throws IOException {
        JsonObject line = new JsonObject();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            line.addProperty(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (!hasText(line, "user") || image.length == 0) {
            send(exchange, 400, "{\"error\":\"an upload needs a user and a picture\"}");
            return;
        }
        File file = new File(store.getAbsoluteFile().getParentFile(), "upload-" + System.nanoTime());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        line.addProperty("file", file.getName());
        line.addProperty("received", System.currentTimeMillis());
        append(line.toString());
        send(exchange, 201, "{}");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File store = new File(args.length > 1 ? args[1] : "feedback-server/tickets.jsonl");
        FeedbackServer server = new FeedbackServer(port, store);
        System.out.println("Feedback server on http://127.0.0.1:" + server.getPort() + "/, storing in " + store);
    }
}
