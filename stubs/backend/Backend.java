/*
 * Stand-in for the app's backend server, which can't be had here (HttpManager.baseUrl, TrainUrl,
 * voiceUrl and the websockets under HttpManager.socket). One in-memory server on 127.0.0.1:
 * HTTP (JDK HttpServer) on getPort(), the three chat websockets (Java-WebSocket) on getWsPort().
 * Content the app only shows (profile options, prices, questions, practices, aids, targets) comes
 * from backend/data.json. Every answer is {"code","msg","data"}; HTTP status is always 200.
 *
 * The app's one setting, -Ddingdang.server=getBaseUrl() ("http://127.0.0.1:P/"), points baseUrl,
 * TrainUrl and voiceUrl here and the sockets at getSocketUrl() ("ws://127.0.0.1:P+1").
 *
 * Sessions: login/login-by-code (code from login/send-sms, printed as "SMS to <mobile>: <code>",
 * the outbox) or login/login-by-token, whose carrier token is "onetap:" + the mobile number
 * (what the one-tap stand-in hands the app). A token is sent as is in Authorization. A token that
 * was issued and then replaced (a new login of the same number) or dropped (cancellation) answers
 * 100008; a missing or never issued one 100002. user/update-user with another mobile moves the account
 * to it, given the code last sent to the bound number; its tokens stay valid.
 * Photo storage: the cloud storage's form upload (multipart POST to "/" with token, key and file),
 * which HttpManager.uploadConfig points here. A token that upload/token signed and whose deadline
 * has not passed keeps the file's bytes in stored under key and answers {"key","hash"} with an
 * X-Reqid header; any other token gets 401 and {"error"}.
 * Membership: level 0 for every account; nothing here raises it (rights/generate makes an unpaid
 * order, rights/exchange-code always refuses). A test may change accounts.get(mobile).level itself.
 *
 * Start: java backend.Backend [port]  (default 8089; 0 = any free port), prints the URLs.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

public class Backend {

    /** One account, by mobile number. Public so that a test can change level itself. */
    public static class Account {
        public String mobile;
        public String name;
        public String invitation_code;
        public int level;
        public int fee_level;
        public String level_expire = "";
        public int children_id;
        transient String user;
        transient int id;
        transient List<JsonObject> children = new ArrayList<>();
        transient Map<String, Integer> daily = new HashMap<>();
        transient java.util.Set<String> invitees = new java.util.HashSet<>();
        transient List<JsonObject> coupons = new ArrayList<>();

        int countToday(String what) {
            return daily.getOrDefault(today() + what, 0);
        }

        void addToday(String what) {
            daily.put(today() + what, countToday(what) + 1);
        }
    }

    static class Req {
        JsonObject q = new JsonObject();
        Account acc;
        String path;

        String s(String k) {
            JsonElement e = q.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        long n(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (Exception e) {
                try {
                    return (long) Double.parseDouble(s(k).trim());
                } catch (Exception e2) {
                    return 0;
                }
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final JsonObject data;
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> oldTokens = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<Integer, List<JsonObject>> evaluations = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> reports = new ConcurrentHashMap<>();
    final Map<Integer, List<JsonObject>> practiceRecords = new ConcurrentHashMap<>();
    final Map<Integer, List<JsonObject>> generated = new ConcurrentHashMap<>();
    final Map<String, Boolean> collected = new ConcurrentHashMap<>();
    final Map<Integer, Map<Integer, List<String>>> unlocked = new ConcurrentHashMap<>();
    final Map<Integer, List<JsonObject>> chatRecords = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> consults = new ConcurrentHashMap<>();
    /** The photos the storage's form upload took, by key. */
    public final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    final Map<String, Integer> readState = new ConcurrentHashMap<>();
    public final List<JsonObject> orders = new java.util.concurrent.CopyOnWriteArrayList<>();
    final Map<String, BiFunction<Backend, Req, JsonObject>> routes = new HashMap<>();
    final java.util.Set<String> open = new java.util.HashSet<>();
    int nextId = 1;
    byte[] pdf;
    HttpServer http;
    java.util.concurrent.ExecutorService pool;
    Chats.Sockets ws;

    public Backend() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("backend/data.json not on the class path", e);
        }
        Routes.register(this);
    }

    public static void main(String[] args) throws Exception {
        Backend b = new Backend();
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("baseUrl=" + b.getBaseUrl());
        System.out.println("TrainUrl=voiceUrl=" + b.getBaseUrl().replaceAll("/$", ""));
        System.out.println("socket=" + b.getSocketUrl());
    }

    public void start(int port) throws IOException {
        pdf = makePdf();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        ws = new Chats.Sockets(this, getPort() + 1);
        ws.start();
        try {
            ws.ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (ws != null) ws.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getWsPort() {
        return ws.getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String getSocketUrl() {
        return "ws://127.0.0.1:" + getWsPort();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        try {
            // The raw form: a doubled slash ("//scale/chat") must not read as a host name.
            String raw = ex.getRequestURI().toString();
            int qi = raw.indexOf('?');
            String path = (qi < 0 ? raw : raw.substring(0, qi)).replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (path.startsWith("download/")) {
                download(ex, path.substring(9));
                return;
            }
            Req r = new Req();
            r.path = path;
            String query = qi < 0 ? null : raw.substring(qi + 1);
            if (query != null) {
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.q.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (body.length > 0 && !ct.startsWith("multipart")) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> r.q.add(en.getKey(), en.getValue()));
                } catch (RuntimeException e) {
                    send(ex, err(100001, "请求格式错误"));
                    return;
                }
            }
            if (path.isEmpty() && ct.startsWith("multipart")) {
                storageUpload(ex, body, ct);
                return;
            }
            BiFunction<Backend, Req, JsonObject> fn = routes.get(path);
            if (fn == null) {
                send(ex, err(404, "接口不存在: " + path));
                return;
            }
            if (!open.contains(path)) {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
                String mobile = token == null ? null : tokens.get(token);
                if (mobile == null || !accounts.containsKey(mobile)) {
                    boolean old = token != null && oldTokens.containsKey(token);
                    send(ex, old ? err(100008, "登录已过期，请重新登录") : err(100002, "请先登录"));
                    return;
                }
                r.acc = accounts.get(mobile);
            }
            if (path.equals("scale/chat")) {
                Routes.scaleChat(this, r, ex);
                return;
            }
            JsonObject res;
            synchronized (this) {
                res = fn.apply(this, r);
            }
            send(ex, res);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, err(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, JsonObject res) throws IOException {
        send(ex, res, 200);
    }

    static void send(HttpExchange ex, JsonObject res, int status) throws IOException {
        byte[] b = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static final java.util.regex.Pattern PART_NAME = java.util.regex.Pattern.compile("name=\"([^\"]*)\"");

    void storageUpload(HttpExchange ex, byte[] body, String ct) throws IOException {
        // the parts by name, read as ISO-8859-1 so that each byte stays one char
        Map<String, String> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = PART_NAME.matcher(part);
            if (head > 0 && m.find() && m.start() < head) parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
        }
        String file = parts.get("file");
        JsonObject res;
        if (!Routes.signed(this, String.valueOf(parts.get("token")))) {
            res = obj("error", "bad token");
        } else if (file == null) {
            res = obj("error", "file is empty");
        } else {
            byte[] bytes = file.getBytes(StandardCharsets.ISO_8859_1);
            stored.put(parts.get("key"), bytes);
            try {
                res = obj("key", parts.get("key"), "hash", java.util.Base64.getUrlEncoder().encodeToString(
                        java.security.MessageDigest.getInstance("SHA-1").digest(bytes)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        ex.getResponseHeaders().set("X-Reqid", newToken());
        send(ex, res, res.has("error") ? 401 : 200);
    }

    void download(HttpExchange ex, String name) throws IOException {
        byte[] b;
        if (name.endsWith(".pdf")) {
            b = pdf;
            ex.getResponseHeaders().set("Content-Type", "application/pdf");
        } else if (name.endsWith(".apk")) {
            b = ("dingdang update package " + data.getAsJsonObject("version").get("version_name").getAsString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** A one-page PDF made at start: what every teaching aid and study file downloads as. */
    static byte[] makePdf() throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 20);
                cs.newLineAtOffset(72, 700);
                cs.showText("Teaching material");
                cs.setFont(PDType1Font.HELVETICA, 12);
                cs.newLineAtOffset(0, -30);
                cs.showText("Served by the backend stand-in.");
                cs.endText();
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- helpers for routes

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    static JsonObject err(int code, String msg, JsonObject data) {
        JsonObject o = err(code, msg);
        o.add("data", data);
        return o;
    }

    static JsonObject list(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", list.size());
        return o;
    }

    static JsonObject page(JsonArray all, Req r) {
        int size = (int) (r.n("page_size") > 0 ? r.n("page_size") : r.n("pageSize") > 0 ? r.n("pageSize") : 10);
        int page = (int) Math.max(1, r.n("page"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) a.add(all.get(i));
        JsonObject o = list(a);
        o.addProperty("total", all.size());
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    final String uploadSecret = newToken();

    String newToken() {
        return Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
    }

    int rule(String name) {
        return data.getAsJsonObject("rules").get(name).getAsInt();
    }

    JsonObject child(Req r) {
        int id = (int) (r.n("children_id") != 0 ? r.n("children_id") : r.n("childrenId"));
        for (JsonObject c : r.acc.children) if (c.get("id").getAsInt() == id || id == 0) return c;
        return null;
    }

    JsonObject area(int id) {
        for (JsonElement e : data.getAsJsonArray("areas"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject evaluation(int id) {
        for (List<JsonObject> l : evaluations.values())
            for (JsonObject e : l) if (e.get("id").getAsInt() == id) return e;
        return null;
    }

    int areaId(String name) {
        for (JsonElement e : data.getAsJsonArray("areas"))
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsInt();
        return 0;
    }

    static JsonPrimitive p(Object v) {
        return v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : p(v));
        }
        return o;
    }

    static Map<String, Object> map() {
        return new LinkedHashMap<>();
    }
}
