/*
 * Stand-in for the app's API server (the real one can't be had here): serves every LaunRequest path
 * the app calls on localhost, computed from its own small data set. 4K wallpapers 1..TOTAL come in
 * pages by "page" and "pageSize" with code 100, and with no list past the end; game categories
 * 1..3 each have four games; feedback bodies are stored in `feedback`; /img/... answers a PNG whose
 * colour comes from its path. Every request's path and query is kept in `requests`.
 * Run alone: java -cp <test class path> stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StubServer {
    public static final int TOTAL = 45;

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final String host;
    public volatile String failPath = "none";
    public volatile int failStatus;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        host = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("serving at " + new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).host);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestURI().toString());
        if (path.contains(failPath)) {
            if (failStatus != 0) {
                exchange.sendResponseHeaders(failStatus, -1);
            }
            exchange.close();
            return;
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 100);
        byte[] body;
        if (path.startsWith("/img/")) {
            body = png(path.hashCode());
        } else if (path.endsWith("/wallpaper_4k/wallpaperList.json")) {
            int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
            int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int id = from + 1; id <= Math.min(from + size, TOTAL); id++) {
                page.add(Map.of("id", id, "title", "Wallpaper " + id, "is_free", 0, "cnt_like", id * 10,
                        "preview", host + "img/preview/" + id + ".png", "thumbnail", host + "img/thumb/" + id + ".png"));
            }
            if (!page.isEmpty()) {
                reply.put("data", page);
            }
            body = json(Map.of("data", reply));
        } else if (path.endsWith("/wallpaper_reco/category_list.json")) {
            reply.put("data", List.of(Map.of("id", 1), Map.of("id", 2), Map.of("id", 3)));
            body = json(reply);
        } else if (path.endsWith("/wallpaper_reco/category_summary.json")) {
            String category = query.get("categoryId");
            List<Map<String, Object>> games = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                games.add(Map.of("name", "Game " + category + "-" + i, "icon", host + "img/game/" + category + "-" + i + ".png"));
            }
            reply.put("data", games);
            body = json(reply);
        } else if (path.endsWith("/user/feedback.json")) {
            feedback.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = json(reply);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.startsWith("/img/") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, seed & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
    }
}
