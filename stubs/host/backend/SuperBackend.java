// Stand-in for the super backend that com.lorneren.api.ServerApi calls: a loopback HTTP server with
// in-memory state. Paths: init, user/data, collect, share, report/session/start,
// report/session/end, report/login, report/pay, report/collect. Bodies are JSON; answers are
// {"code":200,"message":"...","data":...}. Every request body is kept in public lists for tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuperBackend {
    public static final String STORE_URL =
            "https://play.google.com/store/apps/details?id=com.talderia.shooter";
    /** Whole JSON numbers are read as Long, others as Double. */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static SuperBackend shared;

    /** update_type answered by init: 0 none, 1 optional, other values forced. */
    public volatile int updateType = 0;
    /** Bodies of init, user/data, collect and share requests, in order. */
    public final List<Map<String, Object>> inits = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> userData = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> collects = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> shares = new CopyOnWriteArrayList<>();
    /** Report bodies by kind: session/start, session/end, login, pay, collect. */
    public final Map<String, List<Map<String, Object>>> reports = new ConcurrentHashMap<>();

    /** open_id by "channel id/channel user id". */
    private final Map<String, String> openIds = new HashMap<>();
    private final HttpServer server;

    private SuperBackend() throws IOException {
        for (String kind : new String[] {"session/start", "session/end", "login", "pay", "collect"}) {
            reports.put(kind, new CopyOnWriteArrayList<Map<String, Object>>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a new backend on a free port. */
    public static SuperBackend start() {
        try {
            SuperBackend backend = new SuperBackend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The backend shared by the whole JVM, started on first use; it also sets super.base.url if
     * nothing set it before.
     */
    public static synchronized SuperBackend shared() {
        if (shared == null) {
            shared = start();
            if (System.getProperty("super.base.url") == null) {
                System.setProperty("super.base.url", shared.baseUrl());
            }
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The reports of one kind, e.g. "login". */
    public List<Map<String, Object>> reports(String kind) {
        return reports.get(kind);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, Object> answer;
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, Object> body = GSON.fromJson(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            answer = answer(path, body == null ? new HashMap<String, Object>() : body);
        } catch (RuntimeException e) {
            answer = envelope(400, "bad request: " + e.getMessage(), null);
        }
        System.out.println("SUPER " + exchange.getRequestMethod() + " " + path + " -> "
                + answer.get("code"));
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, Object> body) {
        switch (path) {
            case "init":
                inits.add(body);
                Map<String, Object> init = new LinkedHashMap<>();
                init.put("trace_enabled", true);
                init.put("update_type", updateType);
                init.put("update_info", STORE_URL);
                return envelope(200, "ok", init);
            case "user/data":
                return userData(body);
            case "collect":
                collects.add(body);
                return envelope(200, "ok", null);
            case "share":
                shares.add(body);
                return envelope(200, "ok", new HashMap<String, Object>());
            default:
                List<Map<String, Object>> list = path.startsWith("report/")
                        ? reports.get(path.substring("report/".length())) : null;
                if (list == null) {
                    return envelope(404, "no such path: " + path, null);
                }
                list.add(body);
                return envelope(200, "ok", null);
        }
    }

    /**
     * The same channel user always gets the same open_id; every call gives a new token and a sign
     * over open_id + token + timestamp.
     */
    private Map<String, Object> userData(Map<String, Object> body) {
        userData.add(body);
        String channelId = text(body.get("channel_id"));
        String channelUser = text(body.get("channel_user_id"));
        if (channelUser.isEmpty() || text(body.get("channel_token")).isEmpty()) {
            return envelope(10002, "channel user or token missing", null);
        }
        String openId;
        synchronized (openIds) {
            openId = openIds.computeIfAbsent(channelId + "/" + channelUser,
                    k -> String.valueOf(100000 + openIds.size() + 1));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long timestamp = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("open_id", openId);
        data.put("token", token);
        data.put("area_id", "1");
        data.put("timestamp", timestamp);
        data.put("sign", md5(openId + token + timestamp));
        return envelope(200, "ok", data);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
