package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's web API, which can't be had here: a small server on 127.0.0.1 with the
 * three endpoints that RequestManager calls, under /snapcam. It keeps the contact messages and the
 * push registrations in memory and answers the version check from the versions it was started with.
 * Run: java stubs/api-server/apiserver/ApiServer.java PORT [MIN LATEST LINK]
 */
public class ApiServer {

    /** The contact messages received, each as its form fields. */
    public final List<Map<String, String>> mailbox = new CopyOnWriteArrayList<>();
    /** The push registrations received, each as its form fields, by android_id. */
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    private final HttpServer server;

    public ApiServer(int port, int min, int latest, String link) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/snapcam/mail/contact_me.php", exchange -> {
            Map<String, String> form = form(exchange, "name", "email", "message", "app");
            if (form != null) {
                mailbox.add(form);
                System.out.println("mail from " + form.get("name") + " <" + form.get("email") + ">: " + form.get("message"));
            }
            reply(exchange, status(form != null));
        });
        server.createContext("/snapcam/api/fcm_reg.php", exchange -> {
            Map<String, String> form = form(exchange, "fcm_token", "android_id", "device_name", "version", "version_code");
            if (form != null) {
                registrations.put(form.get("android_id"), form);
            }
            reply(exchange, status(form != null));
        });
        server.createContext("/snapcam/api/check_version.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean known = query != null && decode(query).getOrDefault("version", "").matches("\\d+");
            reply(exchange, !known ? status(false) : "{\"status\":1,\"versions\":{\"min\":" + min + ",\"latest\":" + latest
                    + ",\"link\":\"" + link.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of a POST that holds all the given ones, else null. */
    private static Map<String, String> form(HttpExchange exchange, String... fields) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = decode(body);
        boolean ok = "POST".equals(exchange.getRequestMethod()) && form.keySet().containsAll(Arrays.asList(fields));
        return ok ? form : null;
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String status(boolean ok) {
        return "{\"status\":" + (ok ? 1 : 0) + "}";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        int min = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        int latest = args.length > 2 ? Integer.parseInt(args[2]) : 13;
        String link = args.length > 3 ? args[3] : "market://details?id=com.velrera.camera";
        ApiServer server = new ApiServer(port, min, latest, link);
        System.out.println("app API on http://127.0.0.1:" + server.port() + "/snapcam");
    }
}
