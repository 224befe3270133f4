package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on this machine's
 * loopback. Its data starts from the JSON files in stubs/server/data (one per area) and lives in
 * memory, so answers come from that data and from what earlier calls stored. Each area registers
 * its routes in a class server.&lt;Area&gt;Routes with a static register(Backend) method.
 */
public class Backend {
    public static final int PORT = 8089;
    private static final String[] AREAS = {"Start", "Auth", "Missions", "Balance", "Prizes", "Profile", "Friends", "Approvals"};

    /** One JSON document per area, by file name without ".json". */
    public final Map<String, JsonObject> data = new HashMap<>();
    public final Gson gson = new Gson();
    private final List<Object[]> routes = new ArrayList<>();
    /** Addresses (path and query, as the app asks for them) that answer 503 for now, as a server down for a moment. */
    public final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private HttpServer server;
    /** How long each answer is held back, as on a slow network (a screen left while it waits). */
    public volatile long delayMillis;

    public interface Route {
        /** Returns a String or byte[] (sent as is), a JsonElement, or a Reply. */
        Object handle(Request request) throws Exception;
    }

    /** A route that needs the signed-in user (see Request.withUser). */
    public interface UserRoute {
        Object handle(JsonObject user) throws Exception;
    }

    public static class Reply {
        final int status;
        final Object body;
        final String type;

        public Reply(int status, Object body) {
            this(status, body, "application/json; charset=utf-8");
        }

        /** A body sent with this content type. */
        public Reply(int status, Object body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    public class Request {
        public final String method, path, rest, body;
        public final Map<String, String> query, form;
        final HttpExchange exchange;

        Request(HttpExchange exchange, String rest, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.rest = rest;
            this.body = body;
            this.query = decode(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.contains("form-urlencoded") ? decode(body) : new HashMap<>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The user whose token is in the authToken header, or null. */
        public JsonObject user() {
            return userByToken(header("authToken"));
        }

        /** The route's answer for the user of the authToken header; no user answers 401. */
        public Object withUser(UserRoute route) throws Exception {
            JsonObject user = user();
            return user == null ? new Reply(401, "") : route.handle(user);
        }

        /** This server's address as the client reached it, ending in "/". */
        public String base() {
            return "http://" + header("Host") + "/";
        }
    }

    /** Adds a route: the first one whose method matches and whose path starts with prefix answers. */
    public void on(String method, String prefix, Route route) {
        routes.add(new Object[]{method, prefix, route});
    }

    public JsonObject area(String name) {
        return data.computeIfAbsent(name, k -> new JsonObject());
    }

    public JsonArray users() {
        return array(area("users"), "users");
    }

    /** The array under key, created empty on first use. */
    public static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The object under key, created empty on first use. */
    public static JsonObject object(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    /** The value under key as text, "" when missing or null. */
    public static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The indexes of the 1-based page ?page=P&size=S (size by default defaultSize) of count items. */
    public static int[] page(Map<String, String> query, int defaultSize, int count) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", String.valueOf(defaultSize)));
        return java.util.stream.IntStream.range((page - 1) * size, Math.min(count, page * size)).toArray();
    }

    /** A text of an area's "messages". */
    public String message(String area, String key) {
        return area(area).getAsJsonObject("messages").get(key).getAsString();
    }

    /** The app's fault answer: 400 {"Message": text}. */
    public static Reply error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", text);
        return new Reply(400, error);
    }

    /** A picture kept as the app sent it (Base64): its bytes, with the content type they show; none answers 404. */
    public static Reply picture(JsonElement base64) throws IOException {
        if (base64 == null) return new Reply(404, "");
        byte[] bytes = Base64.getDecoder().decode(base64.getAsString());
        return new Reply(200, bytes, URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes)));
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty() || token.equals("0")) return null;
        for (JsonElement u : users()) {
            JsonObject user = u.getAsJsonObject();
            if (user.has("token") && token.equals(user.get("token").getAsString())) return user;
        }
        return null;
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        Path dir = Paths.get("stubs", "server", "data");
        if (Files.isDirectory(dir)) {
            try (java.util.stream.Stream<Path> files = Files.list(dir)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String name = f.getFileName().toString();
                    if (name.endsWith(".json")) {
                        backend.data.put(name.substring(0, name.length() - 5),
                                JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject());
                    }
                }
            }
        }
        for (String area : AREAS) {
            try {
                Class.forName("server." + area + "Routes").getMethod("register", Backend.class).invoke(null, backend);
            } catch (ClassNotFoundException e) {
                // that area has no routes yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 404;
        Object out = "";
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Thread.sleep(delayMillis);
            String path = exchange.getRequestURI().getPath();
            boolean isDown = down.contains(exchange.getRequestURI().toString());
            if (isDown) status = 503;
            for (Object[] r : routes) {
                if (!isDown && r[0].equals(exchange.getRequestMethod()) && path.startsWith((String) r[1])) {
                    Object result;
                    synchronized (this) {
                        result = ((Route) r[2]).handle(new Request(exchange, path.substring(((String) r[1]).length()), body));
                    }
                    status = 200;
                    if (result instanceof Reply) {
                        status = ((Reply) result).status;
                        type = ((Reply) result).type;
                        result = ((Reply) result).body;
                    }
                    out = result == null ? "" : result instanceof String || result instanceof byte[] ? result : gson.toJson(result);
                    break;
                }
            }
        } catch (Exception e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("Message", String.valueOf(e));
            out = error.toString();
        }
        System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = out instanceof byte[] ? (byte[]) out : ((String) out).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("server: listening on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }
}
