// Stand-in for the account/pay SDK's backend server (the ApiEndpoints paths): a loopback HTTP
// server with in-memory state, for tests and the console. Envelope {"code","message","data"}.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class CavemanBackend {

    /** Login types, as reg_type / login_type. */
    public static final int EMAIL = 1, GUEST = 2, GOOGLE = 3, FACEBOOK = 4;
    public static final String DEFAULT_ZONE = "sea";
    public static final Map<String, String> ZONES = new LinkedHashMap<>();

    static {
        ZONES.put("sea", "Southeast Asia");
        ZONES.put("eu", "Europe");
        ZONES.put("na", "North America");
    }

    public static class Account {
        public String userId, userName, email, password, google, facebook, gameUserToken, zone = DEFAULT_ZONE;
        public int loginType;
        public boolean bindGoogle, bindFacebook;
    }

    public static class Order {
        public String orderSn, userId, sku, amount, currency, cpOrderSn, goodsName, server, roleId, roleName, ext;
        public String status = "created", purchaseToken, money, cancelMessage;
    }

    public static class Notice {
        public String title, content;
        public int time;

        public Notice(String title, String content, int time) {
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    /** An issued access token. */
    private static class Token {
        final Account account;
        boolean expired, revoked;

        Token(Account account) {
            this.account = account;
        }
    }

    /** A reply: envelope code, message, data, and the HTTP status. */
    private static class Reply {
        final int status, code;
        final String message;
        final Object data;

        Reply(int status, int code, String message, Object data) {
            this.status = status;
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static CavemanBackend shared;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int nextUser = 100001, nextOrder = 1;

    // State kept for tests and the console (read under synchronized(this) or through the getters).
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Latest email code sent to each address. */
    public final Map<String, String> codes = new HashMap<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> deviceReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> durations = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    public final List<String> loginReports = new CopyOnWriteArrayList<>();
    /** The next N google/payment confirmations answer an error. */
    public volatile int failNextPayments;

    private final Map<String, String> codeTypes = new HashMap<>();
    private final Map<String, String> passphrases = new HashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>(), byGoogle = new HashMap<>(),
            byFacebook = new HashMap<>(), guestByDevice = new HashMap<>(), lastByDevice = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** "user/role" of roles that opened their questionnaire page; checkWrite offers it to the others. */
    private final Set<String> questionnaireWritten = new HashSet<>();

    public static CavemanBackend start() {
        CavemanBackend backend = new CavemanBackend();
        // Started from a daemon thread so that the server's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                backend.server.createContext("/", backend::handle);
                backend.server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "caveman-backend");
                    t.setDaemon(true);
                    return t;
                }));
                backend.server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (backend.server == null) {
            throw new IllegalStateException("caveman backend did not start");
        }
        System.out.println("CAVEMAN backend at " + backend.baseUrl());
        return backend;
    }

    /** The one backend of this JVM; sets caveman.base.url to it unless already set. */
    public static synchronized CavemanBackend shared() {
        if (shared == null) {
            shared = start();
            if (System.getProperty("caveman.base.url") == null) {
                System.setProperty("caveman.base.url", shared.baseUrl());
            }
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ========== Test / console controls ==========

    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** Every access token issued so far is expired: calls with it get HTTP 401, a refresh renews it. */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.expired = true;
        }
    }

    /** Every access token issued so far is expired and can no longer be refreshed (refresh → 402). */
    public synchronized void revokeTokens() {
        for (Token t : tokens.values()) {
            t.expired = true;
            t.revoked = true;
        }
    }

    public synchronized Account account(String userId) {
        return accounts.get(userId);
    }

    public synchronized Account accountByEmail(String email) {
        return byEmail.get(email);
    }

    /** The account an access token was issued to, or null. */
    public synchronized Account accountOf(String accessToken) {
        Token t = tokens.get(accessToken);
        return t == null ? null : t.account;
    }

    public synchronized Order order(String orderSn) {
        return orders.get(orderSn);
    }

    public synchronized List<Order> orderList() {
        return new ArrayList<>(orders.values());
    }

    public void addNotice(String title, String content, int time) {
        notices.add(new Notice(title, content, time));
    }

    // ========== HTTP ==========

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String extra = "";
        Reply reply;
        try {
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> query = parseQuery(rawQuery, false);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("questionnaire")) {
                Account who = accountOf(query.get("token"));
                if (who != null) {
                    synchronized (this) {
                        questionnaireWritten.add(who.userId + "/" + query.get("role_id"));
                    }
                }
            }
            if (path.startsWith("privacy/policy/android/") || path.equals("questionnaire")) {
                String title = path.equals("questionnaire") ? "Questionnaire" : "Privacy policy";
                sendHtml(ex, "<html><head><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>This is a stand-in page served by the local test backend.</p></body></html>");
                System.out.println("CAVEMAN " + method + " " + path + " -> 200 html");
                return;
            }
            Map<String, String> params;
            if ("GET".equals(method)) {
                params = query;
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                params = text.startsWith("{") ? parseJson(text) : parseQuery(text, true);
            }
            String bearer = bearer(ex.getRequestHeaders().getFirst("Authorization"));
            synchronized (this) {
                if (!signatureOk(params, "GET".equals(method))) {
                    reply = error(1001, "signature mismatch");
                } else {
                    String[] log = new String[1];
                    reply = route(path, params, bearer, query.get("token"), log);
                    if (log[0] != null) {
                        extra = " (" + log[0] + ")";
                    }
                }
            }
        } catch (RuntimeException e) {
            reply = error(500, "server error: " + e);
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", reply.code);
        envelope.put("message", reply.message);
        envelope.put("data", reply.data == null ? "" : reply.data);
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        String result = reply.status != 200 ? "HTTP " + reply.status + " " + reply.message : reply.code + " " + reply.message;
        System.out.println("CAVEMAN " + method + " " + path + " -> " + result + extra);
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply ok(Object data) {
        return new Reply(200, 200, "ok", data);
    }

    private static Reply error(int code, String message) {
        return new Reply(200, code, message, "");
    }

    private Reply route(String path, Map<String, String> p, String bearer, String queryToken, String[] log) {
        String device = p.getOrDefault("caveman_device_unique_id", "");
        switch (path) {
            case "api/report/device": {
                Map<String, String> rec = pick(p, "device_unique_id", "android_id", "adid", "is_first");
                deviceReports.add(rec);
                return ok(zone(DEFAULT_ZONE));
            }
            case "api/config": {
                Map<String, Object> facebook = new LinkedHashMap<>();
                facebook.put("page_url", "https://www.facebook.com/example.game.page");
                facebook.put("page_id", "fb://page/100000000000001");
                facebook.put("game_desc", "Join the fight and play with your friends!");
                facebook.put("download_url", "https://play.google.com/store/apps/details?id=com.talderia.shooter");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("discord_url", "https://discord.gg/example");
                data.put("facebook", facebook);
                return ok(data);
            }
            case "api/last/login": {
                Account a = lastByDevice.get(device);
                if (a != null) {
                    return login(a, a.loginType, false, device);
                }
                return login(guest(device), GUEST, true, device);
            }
            case "api/guest/signIn": {
                boolean created = !guestByDevice.containsKey(device);
                return login(guest(device), GUEST, created, device);
            }
            case "api/email/sendCode": {
                String email = p.getOrDefault("caveman_email", "");
                String type = p.getOrDefault("caveman_type", "");
                if (email.isEmpty()) {
                    return error(1010, "Please enter your email");
                }
                if ("1".equals(type) && byEmail.containsKey(email)) {
                    return error(1011, "This email is already registered");
                }
                if ("3".equals(type) && !byEmail.containsKey(email)) {
                    return error(1012, "This email is not registered");
                }
                if (!"1".equals(type) && !"3".equals(type)) {
                    return error(1013, "Unknown code type");
                }
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(email, code);
                codeTypes.put(email, type);
                log[0] = "code " + code + " for " + email;
                return ok("");
            }
            case "api/email/signUp": {
                String email = p.getOrDefault("caveman_email", "");
                String password = p.getOrDefault("caveman_password", "");
                if (byEmail.containsKey(email)) {
                    return error(1011, "This email is already registered");
                }
                if (!takeCode(email, "1", p.get("caveman_code"))) {
                    return error(1014, "Wrong verification code");
                }
                if (password.isEmpty()) {
                    return error(1015, "Please enter a password");
                }
                Account a = newAccount(email, EMAIL);
                a.email = email;
                a.password = password;
                byEmail.put(email, a);
                return login(a, EMAIL, true, device);
            }
            case "api/email/signIn": {
                Account a = byEmail.get(p.getOrDefault("caveman_email", ""));
                if (a == null || !a.password.equals(p.get("caveman_password"))) {
                    return error(1016, "Wrong email or password");
                }
                return login(a, EMAIL, false, device);
            }
            case "api/email/verifyCode": {
                String email = p.getOrDefault("caveman_email", "");
                if (!byEmail.containsKey(email) || !takeCode(email, "3", p.get("caveman_code"))) {
                    return error(1014, "Wrong verification code");
                }
                String passphrase = hex(16);
                passphrases.put(passphrase, email);
                return ok(Collections.singletonMap("passphrase", passphrase));
            }
            case "api/user/retrievePassword": {
                String email = p.getOrDefault("caveman_email", "");
                String passphrase = p.getOrDefault("caveman_passphrase", "");
                String password = p.getOrDefault("caveman_password", "");
                if (!email.equals(passphrases.get(passphrase)) || !byEmail.containsKey(email)) {
                    return error(1017, "The reset link has expired, please request a new code");
                }
                if (password.isEmpty()) {
                    return error(1015, "Please enter a password");
                }
                passphrases.remove(passphrase);
                byEmail.get(email).password = password;
                return ok("");
            }
            case "api/google/signIn": {
                String email = googleEmail(p.get("caveman_id_token"));
                if (email == null) {
                    return error(1018, "Google sign-in failed");
                }
                Account a = byGoogle.get(email);
                boolean created = a == null;
                if (created) {
                    a = newAccount(email, GOOGLE);
                    a.google = email;
                    a.bindGoogle = true;
                    byGoogle.put(email, a);
                }
                return login(a, GOOGLE, created, device);
            }
            case "api/facebook/signIn": {
                String fb = p.getOrDefault("caveman_id_token", "");
                if (fb.isEmpty()) {
                    return error(1019, "Facebook sign-in failed");
                }
                Account a = byFacebook.get(fb);
                boolean created = a == null;
                if (created) {
                    a = newAccount(null, FACEBOOK);
                    a.userName = "Facebook " + a.userId;
                    a.facebook = fb;
                    a.bindFacebook = true;
                    byFacebook.put(fb, a);
                }
                return login(a, FACEBOOK, created, device);
            }
            case "api/refresh/token": {
                Token t = tokens.get(bearer);
                if (t == null || t.revoked) {
                    return new Reply(200, 402, "Your session has expired, please sign in again", "");
                }
                return ok(Collections.singletonMap("access_token", issue(t.account)));
            }
            case "api/login/report": {
                Token t = tokens.get(bearer);
                if (t != null && t.expired) {
                    return expired();
                }
                if (t != null) {
                    loginReports.add(t.account.userId);
                }
                return ok(Collections.singletonMap("notice_list", new ArrayList<>(notices)));
            }
            case "google/payment":
                return payment(p, bearer);
            case "api/account/info":
            case "api/user/bindGoogle":
            case "api/user/bindFacebook":
            case "api/order/create":
            case "api/order/cancel":
            case "api/user/feedback":
            case "api/role/report":
            case "api/role/duration":
            case "api/questionnaire/checkWrite":
            case "api/user/getZoneList":
            case "api/user/changeZone": {
                // role/duration carries the token in its query; its retry after a refresh also has a header.
                String token = bearer.isEmpty() && path.equals("api/role/duration") && queryToken != null ? queryToken : bearer;
                if (token.isEmpty()) {
                    return error(1003, "Please sign in first");
                }
                Token t = tokens.get(token);
                if (t == null) {
                    return new Reply(200, 402, "Your session has expired, please sign in again", "");
                }
                if (t.expired) {
                    return expired();
                }
                return user(path, p, t.account);
            }
            default:
                return new Reply(404, 404, "no such endpoint: " + path, "");
        }
    }

    /** Endpoints for a signed-in user. */
    private Reply user(String path, Map<String, String> p, Account a) {
        switch (path) {
            case "api/account/info":
                return ok(info(a));
            case "api/user/bindGoogle": {
                String email = googleEmail(p.get("caveman_id_token"));
                if (email == null) {
                    return error(1018, "Google sign-in failed");
                }
                Account other = byGoogle.get(email);
                if (other != null && other != a) {
                    return error(1020, "This Google account is already linked to another account");
                }
                if (a.google != null && !a.google.equals(email)) {
                    byGoogle.remove(a.google);
                }
                a.google = email;
                a.bindGoogle = true;
                a.loginType = GOOGLE;
                byGoogle.put(email, a);
                return ok(info(a));
            }
            case "api/user/bindFacebook": {
                String fb = p.getOrDefault("caveman_id_token", "");
                if (fb.isEmpty()) {
                    return error(1019, "Facebook sign-in failed");
                }
                Account other = byFacebook.get(fb);
                if (other != null && other != a) {
                    return error(1021, "This Facebook account is already linked to another account");
                }
                if (a.facebook != null && !a.facebook.equals(fb)) {
                    byFacebook.remove(a.facebook);
                }
                a.facebook = fb;
                a.bindFacebook = true;
                a.loginType = FACEBOOK;
                byFacebook.put(fb, a);
                return ok(info(a));
            }
            case "api/order/create": {
                Order o = new Order();
                o.orderSn = "SN" + (nextOrder++);
                o.userId = a.userId;
                o.sku = p.getOrDefault("caveman_sku_id", "");
                o.amount = p.getOrDefault("caveman_currency_amount", "");
                o.currency = p.getOrDefault("caveman_currency_type", "");
                o.cpOrderSn = p.getOrDefault("caveman_cp_order_sn", "");
                o.goodsName = p.getOrDefault("caveman_goods_name", "");
                o.server = p.getOrDefault("caveman_game_server", "");
                o.roleId = p.getOrDefault("caveman_role_id", "");
                o.roleName = p.getOrDefault("caveman_role_name", "");
                o.ext = p.getOrDefault("caveman_ext", "");
                orders.put(o.orderSn, o);
                return ok(Collections.singletonMap("order_sn", o.orderSn));
            }
            case "api/order/cancel": {
                Order o = orders.get(p.getOrDefault("caveman_game_sn", ""));
                if (o != null && !"paid".equals(o.status)) {
                    o.status = "cancelled";
                    o.cancelMessage = p.getOrDefault("caveman_message", "");
                }
                return ok("");
            }
            case "api/user/feedback": {
                String content;
                try {
                    content = new String(Base64.getDecoder().decode(p.getOrDefault("caveman_content", "")), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return error(1022, "Feedback content is not readable");
                }
                Map<String, String> rec = pick(p, "email", "server_id", "server_name", "role_id", "role_name");
                rec.put("user_id", a.userId);
                rec.put("content", content);
                feedbacks.add(rec);
                return ok("");
            }
            case "api/role/report": {
                Map<String, String> rec = pick(p, "type", "server_id", "server_name", "role_id", "role_name",
                        "role_level", "power", "union", "server_start_time");
                rec.put("user_id", a.userId);
                roleReports.add(rec);
                return ok("");
            }
            case "api/questionnaire/checkWrite":
                // Asked on a START_GAME report, before that report's role/report request.
                if (!questionnaireWritten.contains(a.userId + "/" + p.get("caveman_role_id"))) {
                    return ok(Collections.singletonMap("url", baseUrl() + "questionnaire"));
                }
                return ok("");
            case "api/role/duration": {
                Map<String, String> rec = pick(p, "server_id", "role_id", "duration", "report_time");
                rec.put("user_id", a.userId);
                durations.add(rec);
                return ok("");
            }
            case "api/user/getZoneList": {
                List<Object> list = new ArrayList<>();
                for (String key : ZONES.keySet()) {
                    list.add(zone(key));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("defaultZone", a.zone);
                data.put("zoneList", list);
                return ok(data);
            }
            default: { // api/user/changeZone
                String key = p.getOrDefault("caveman_regional_code", "");
                if (!ZONES.containsKey(key)) {
                    return error(1023, "Unknown zone: " + key);
                }
                a.zone = key;
                return ok("");
            }
        }
    }

    private Reply payment(Map<String, String> p, String bearer) {
        Token t = tokens.get(bearer);
        if (t != null && t.expired) {
            return expired();
        }
        String sn = p.getOrDefault("caveman_game_sn", "");
        Order o = orders.get(sn);
        if (o == null) {
            return error(1024, "Order not found: " + sn);
        }
        if (failNextPayments > 0) {
            failNextPayments--;
            return error(1025, "Payment could not be verified, please try again later");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_sn", o.orderSn);
        if ("paid".equals(o.status)) {
            data.put("money", "-1");
            return ok(data);
        }
        o.status = "paid";
        o.purchaseToken = p.getOrDefault("caveman_token", "");
        String money = o.amount.replaceAll("[^0-9.]", "");
        o.money = money.isEmpty() ? "0" : money;
        data.put("money", o.money);
        return ok(data);
    }

    private static Reply expired() {
        return new Reply(401, 401, "token expired", "");
    }

    // ========== Accounts and tokens ==========

    private Account newAccount(String name, int type) {
        Account a = new Account();
        a.userId = String.valueOf(nextUser++);
        a.userName = name == null ? "Guest " + a.userId : name;
        a.loginType = type;
        a.gameUserToken = "gt" + hex(12);
        accounts.put(a.userId, a);
        return a;
    }

    private Account guest(String device) {
        Account a = guestByDevice.get(device);
        if (a == null) {
            a = newAccount(null, GUEST);
            guestByDevice.put(device, a);
        }
        return a;
    }

    private String issue(Account a) {
        String token = "at" + hex(16);
        tokens.put(token, new Token(a));
        return token;
    }

    private Reply login(Account a, int type, boolean created, String device) {
        lastByDevice.put(device, a);
        if (type != GUEST) {
            a.loginType = type;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", a.userId);
        data.put("access_token", issue(a));
        data.put("game_user_token", a.gameUserToken);
        data.put("user_flag", created ? 1 : 2);
        data.put("reg_type", type);
        return ok(data);
    }

    private static Map<String, Object> info(Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", a.userId);
        data.put("user_name", a.userName);
        data.put("login_type", a.loginType);
        data.put("is_bind_google", a.bindGoogle ? 1 : 0);
        data.put("is_bind_facebook", a.bindFacebook ? 1 : 0);
        return data;
    }

    private static Map<String, String> zone(String key) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("value", ZONES.get(key));
        return item;
    }

    private boolean takeCode(String email, String type, String code) {
        if (code == null || !code.equals(codes.get(email)) || !type.equals(codeTypes.get(email))) {
            return false;
        }
        codes.remove(email);
        codeTypes.remove(email);
        return true;
    }

    /** The email (else the sub) in an unsigned JWT "header.payload.", or null. */
    private static String googleEmail(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            JsonObject payload = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement e = payload.has("email") ? payload.get("email") : payload.get("sub");
            String email = e == null || e.isJsonNull() ? "" : e.getAsString();
            return email.isEmpty() ? null : email;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ========== Parameters and signature ==========

    private static Map<String, String> pick(Map<String, String> p, String... keys) {
        Map<String, String> rec = new LinkedHashMap<>();
        for (String k : keys) {
            if (p.containsKey("caveman_" + k)) {
                rec.put(k, p.get("caveman_" + k));
            }
        }
        return rec;
    }

    private static String bearer(String header) {
        if (header == null) {
            return "";
        }
        header = header.trim();
        return header.startsWith("Bearer") ? header.substring(6).trim() : "";
    }

    private static Map<String, String> parseJson(String text) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return params;
    }

    /** Splits k=v&k=v; a form decodes '+' as a space, a raw query decodes only %xx. */
    private static Map<String, String> parseQuery(String raw, boolean form) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (form) {
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } else {
                params.put(percentDecode(k), percentDecode(v));
            }
        }
        return params;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int hi = i + 2 < b.length ? Character.digit(b[i + 1], 16) : -1;
            int lo = i + 2 < b.length ? Character.digit(b[i + 2], 16) : -1;
            if (b[i] == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * caveman_signature must be the MD5 of every other parameter sorted by key as "k=v&k=v". A GET
     * query carries a null value as the text "null" though it was signed as "", so that is tried too.
     */
    private static boolean signatureOk(Map<String, String> params, boolean get) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String signature = sorted.remove("caveman_signature");
        if (signature == null) {
            return false;
        }
        if (signature.equals(md5(join(sorted, false)))) {
            return true;
        }
        return get && sorted.containsValue("null") && signature.equals(md5(join(sorted, true)));
    }

    private static String join(TreeMap<String, String> sorted, boolean nullAsEmpty) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String v = e.getValue();
            sb.append(e.getKey()).append('=').append(nullAsEmpty && "null".equals(v) ? "" : v);
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
