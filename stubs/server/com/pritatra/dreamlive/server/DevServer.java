// Stand-in for the app's servers, which can't be had (test code): an in-process HTTP server; see the class comment.
package com.pritatra.dreamlive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galderel.http.HttpClient;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers, which can't be had: api.server.example, live-api.example, api.example and
 * sns.example, plus Qiniu's upload host and WeChat's OAuth token call. An in-process HTTP server on a free loopback
 * port; its state lives in memory, starts from seed.json beside this class, and every answer is computed from that
 * state and the request. Routes (original host + path) are in AccountRoutes, LiveRoutes, CircleRoutes,
 * ConsumeRoutes and CommonRoutes.
 * <p>
 * Harness: {@code DevServer.install()} starts it once and adds an interceptor to the app's shared
 * {@code HttpClient.getClient()} that sends every request here, keeping path and query and passing the original
 * host in the Host header (https becomes http). {@code DevServer.start()} starts one without touching the app.
 * For tests: {@link #lastValidateCode(String)}, {@link #baseUrl()}, {@link #store} and the public state below
 * (read it synchronized on the server while requests may run).
 */
public class DevServer {
    static final String API = "api.server.example", LIVE = "live-api.example", SNS_API = "api.example",
            SNS = "sns.example", QINIU = "upload.qiniu.com", WEIXIN = "api.weixin.qq.com";
    static final long DAY = 24 * 3600 * 1000L;

    /** One endpoint: answers the "result" of the {code, msg, result} envelope, or a {@link Raw} reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business failure, answered as {"code": code, "msg": msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply outside the envelope (files, Qiniu, WeChat). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(int status, Object o) {
            return new Raw(status, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An incoming request: original host, path, query, JSON body (empty when there is none) and raw bytes. */
    static class Req {
        String method, host, path, contentType;
        Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();
        byte[] raw;

        String s(String k) {
            String v = body.containsKey(k) ? body.getString(k) : query.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String k, int def) {
            String v = s(k);
            return v == null ? def : (int) Double.parseDouble(v);
        }

        long l(String k) {
            String v = s(k);
            return v == null ? 0 : Long.parseLong(v);
        }

        double d(String k) {
            String v = s(k);
            return v == null ? 0 : Double.parseDouble(v);
        }

        String need(String k) {
            String v = s(k);
            if (v == null) {
                throw new Fail(1010, "缺少参数 " + k);
            }
            return v;
        }
    }

    private static DevServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    final Random random = new Random();
    private long seq = 100000;
    final JSONObject seed;
    final Interceptor interceptor;

    // Accounts: public profiles (UserInfo keys, avatar as a file key) and each user's private state
    // (password, rong token, announcement, cover, watch history, sign day, watch-time rewards, ...).
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> secrets = new HashMap<>();
    final Map<String, String> mobiles = new HashMap<>();       // mobile -> userId
    final Map<String, String> tokens = new HashMap<>();        // session token -> userId
    final Map<String, String> oauth = new HashMap<>();         // "qq:openId", "wechat:openId", "weibo:uid" -> userId
    final Map<String, String[]> validateCodes = new HashMap<>(); // mobile -> {code, type}
    public final Map<String, Set<String>> follows = new HashMap<>(); // userId -> ids it follows
    // Live and replays
    public final List<JSONObject> liveModules = new ArrayList<>();
    public final Map<String, JSONObject> lives = new LinkedHashMap<>();  // roomId -> room
    public final Map<String, JSONObject> vods = new LinkedHashMap<>();   // mediaId -> replay
    public final Map<String, JSONObject> vodComments = new LinkedHashMap<>();
    // Circle
    public final Map<String, JSONObject> modules = new LinkedHashMap<>();
    public final Map<String, JSONObject> articles = new LinkedHashMap<>();
    public final Map<String, JSONObject> comments = new LinkedHashMap<>(); // top-level and child, by commentId
    public final Map<String, JSONObject> collections = new LinkedHashMap<>();
    // Consume: gifts and the stars ledger (every gain and spend, with gift receiver and media)
    public final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    public final List<JSONObject> ledger = new ArrayList<>();
    public final Map<String, Integer> votes = new HashMap<>(); // userId|mediaId -> votes cast
    // Common
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> appeals = new ArrayList<>();
    public final JSONObject version;  // the latest version: version, versionDesc, isMustUpdate, fileUrl (a file key)
    public final Map<String, String> clientIds = new HashMap<>();   // push client id -> userId ("" for a guest)
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();  // Qiniu token -> key
    final Map<String, String> wxTokens = new HashMap<>();      // WeChat access_token -> openid
    final List<JSONObject> areas;

    private DevServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DevServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        interceptor = chain -> {
            Request req = chain.request();
            HttpUrl u = req.httpUrl();
            String host = u.port() == HttpUrl.defaultPort(u.scheme()) ? u.host() : u.host() + ":" + u.port();
            HttpUrl to = u.newBuilder().scheme("http").host(host()).port(port()).build();
            return chain.proceed(req.newBuilder().url(to).header("Host", host).build());
        };
        File areaFile = new File("src/main/assets/area.json");
        areas = areaFile.exists() ? JSON.parseArray(new String(Files.readAllBytes(areaFile.toPath()), StandardCharsets.UTF_8), JSONObject.class)
                : Collections.<JSONObject>emptyList();
        try (InputStream in = DevServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        version = seed.getJSONObject("version");
        AccountRoutes.register(this);
        LiveRoutes.register(this);
        CircleRoutes.register(this);
        ConsumeRoutes.register(this);
        CommonRoutes.register(this);
        loadSeed();
    }

    /** Starts a server on a free loopback port, without touching the app's HTTP client. */
    public static DevServer start() {
        try {
            DevServer s = new DevServer();
            // started from a daemon thread, so that its dispatcher thread is a daemon too and never holds the JVM
            Thread starter = new Thread(s.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once and points the app's shared OkHttpClient at it; returns the running server. */
    public static synchronized DevServer install() {
        if (instance == null) {
            instance = start();
        }
        List<Interceptor> chain = HttpClient.getClient().interceptors();
        if (!chain.contains(instance.interceptor)) {
            chain.add(instance.interceptor);
        }
        return instance;
    }

    /** Replaces the running server by a fresh one that starts again from the seed, as a new run does. */
    public static synchronized DevServer restart() {
        if (instance != null) {
            HttpClient.getClient().interceptors().remove(instance.interceptor);
            instance.http.stop(0);
            instance = null;
        }
        return install();
    }

    String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    /** The last validate code issued for a mobile (there is no SMS), or null. */
    public synchronized String lastValidateCode(String mobile) {
        String[] c = validateCodes.get(mobile);
        return c == null ? null : c[0];
    }

    void on(String host, String path, Handler h) {
        routes.put(host + path, h);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            r.path = ex.getRequestURI().getRawPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            r.raw = readAll(ex.getRequestBody());
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = JSON.parseObject(text);
            }
            Handler h = r.path.startsWith("/files/") ? routes.get("/files/") : QINIU.equals(r.host) ? routes.get(QINIU + "/")
                    : routes.get(r.host + r.path);
            if (h == null) {
                out = Raw.json(404, Collections.singletonMap("msg", "no route " + r.host + r.path));
            } else {
                JSONObject env = new JSONObject(new LinkedHashMap<String, Object>());
                try {
                    Object result;
                    synchronized (this) {
                        result = h.handle(r);
                    }
                    if (result instanceof Raw) {
                        out = (Raw) result;
                    } else {
                        env.put("code", "1");
                        env.put("msg", "成功");
                        env.put("result", result);
                        out = Raw.json(200, env);
                    }
                } catch (Fail f) {
                    env.put("code", String.valueOf(f.code));
                    env.put("msg", f.getMessage());
                    out = Raw.json(200, env);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = Raw.json(500, Collections.singletonMap("msg", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    // ---- helpers shared by the routes ----

    String newId() {
        return String.valueOf(++seq);
    }

    String randomHex() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The page of a list asked for by pageNo/pageSize (or pageno/pagesize), 1-based. */
    static <T> List<T> page(Req r, List<T> all) {
        int size = r.i("pageSize", r.i("pagesize", 20)), from = (r.i("pageNo", r.i("pageno", 1)) - 1) * size;
        return new ArrayList<>(from >= all.size() || from < 0 ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size)));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    /** The user id of a request that sends userId + token; code 1001 when the token is not that user's. */
    String auth(Req r) {
        String uid = r.s("userId"), token = r.s("token");
        if (uid == null || token == null || !uid.equals(tokens.get(token))) {
            throw new Fail(1001, "登录已失效，请重新登录");
        }
        return uid;
    }

    /** The user id of a request whose userId + token are both left out for a guest: null for a guest. */
    String viewer(Req r) {
        return r.s("userId") == null ? null : auth(r);
    }

    JSONObject user(String uid) {
        JSONObject u = uid == null ? null : users.get(uid);
        if (u == null) {
            throw new Fail(1005, "用户不存在");
        }
        return u;
    }

    JSONObject secret(String id) {
        return secrets.computeIfAbsent(id, k -> new JSONObject());
    }

    /** The loopback URL of a stored file key; full URLs and empty values stay as they are. */
    String url(String key) {
        return key == null || key.isEmpty() || key.contains("://") ? key : baseUrl() + "/files/" + key;
    }

    List<String> urls(JSONArray keys) {
        List<String> out = new ArrayList<>();
        for (int i = 0; keys != null && i < keys.size(); i++) {
            out.add(url(keys.getString(i)));
        }
        return out;
    }

    Set<String> favs(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    boolean follows(String a, String b) {
        return a != null && b != null && follows.containsKey(a) && follows.get(a).contains(b);
    }

    List<String> fansOf(String uid) {
        List<String> out = new ArrayList<>();
        for (String id : users.keySet()) {
            if (follows(id, uid)) {
                out.add(id);
            }
        }
        return out;
    }

    /** A user as another user (viewer, may be null) sees it: profile, counts and the viewer's relation. */
    JSONObject pub(String uid, String viewer) {
        JSONObject o = copy(user(uid));
        o.put("avatar", url(o.getString("avatar")));
        o.put("fansCounts", fansOf(uid).size());
        o.put("favsCounts", favs(uid).size());
        o.put("relationState", follows(viewer, uid) ? 1 : 0);
        o.put("isMutual", follows(viewer, uid) && follows(uid, viewer) ? 1 : 0);
        o.put("isSigned", today().equals(secret(uid).getString("signDay")) ? 1 : 0);
        return o;
    }

    /** A login answer: the profile with a fresh session token and the user's RongCloud token. */
    JSONObject session(String uid) {
        String token = md5(uid + ":" + randomHex());
        tokens.put(token, uid);
        JSONObject o = pub(uid, uid);
        o.put("token", token);
        String rong = secret(uid).getString("rongcloudToken");
        o.put("rongcloudToken", rong != null ? rong : rongToken(uid));
        return o;
    }

    /** Issues a RongCloud token for a user or guest id and registers it with the chat hub. */
    String rongToken(String id) {
        String token = "rc-" + id + "-" + randomHex();
        secret(id).put("rongcloudToken", token);
        io.rong.imlib.RongHub.registerToken(token, id);
        return token;
    }

    /** A new account, named by a prefix and its id. */
    JSONObject newUser(String nickPrefix) {
        String uid = newId();
        JSONObject u = obj("userId", uid, "nickName", nickPrefix + uid, "avatar", "", "intro", "", "birthday", "", "gender", 0,
                "single", 0, "hobby", 0, "education", 0, "blood", 0, "exp", 0, "stars", seed.getDoubleValue("newUserStars"),
                "type", 0, "status", 0, "authState", 0);
        users.put(uid, u);
        return u;
    }

    /** Changes a user's stars by amount (negative to spend) and writes the ledger line; fails when short. */
    JSONObject stars(String uid, double amount, String info, Object... extra) {
        JSONObject u = user(uid);
        double balance = u.getDoubleValue("stars") + amount;
        if (balance < 0) {
            throw new Fail(4001, "星星余额不足");
        }
        u.put("stars", balance);
        JSONObject line = obj("userId", uid, "info", info, "consumeTime", now(), "amount", amount);
        for (int i = 0; i < extra.length; i += 2) {
            line.put((String) extra[i], extra[i + 1]);
        }
        ledger.add(line);
        return line;
    }

    /** The AwardInfo answer after a change: the user's balance and experience. */
    JSONObject award(String uid, int addExp) {
        JSONObject u = user(uid);
        u.put("exp", u.getIntValue("exp") + addExp);
        return obj("balance", u.getDoubleValue("stars"), "exp", u.getIntValue("exp"));
    }

    /** Gift totals from the ledger, largest first: by sender, or by receiver; only to one user or within one media when given. */
    List<Map.Entry<String, Double>> rank(String to, String media, boolean byReceiver) {
        Map<String, Double> sum = new LinkedHashMap<>();
        for (JSONObject e : ledger) {
            if (e.containsKey("gift") && (to == null || to.equals(e.getString("to"))) && (media == null || media.equals(e.getString("media")))) {
                sum.merge(e.getString(byReceiver ? "to" : "userId"), e.getDoubleValue("gift"), Double::sum);
            }
        }
        List<Map.Entry<String, Double>> out = new ArrayList<>(sum.entrySet());
        out.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        return out;
    }

    /** Stores a file under a key, served at url(key). */
    public synchronized void store(String key, byte[] data, String type) {
        files.put(key, data);
        fileTypes.put(key, type);
    }

    /** Resolves an area code into UserPlace keys, walking up the app's own area table. */
    JSONObject place(String code) {
        JSONObject p = new JSONObject();
        JSONObject a = find(areas, "code", code);
        while (a != null) {
            String level = a.getIntValue("type") == 2 ? "province" : a.getIntValue("type") == 3 ? "city" : "county";
            p.put(level, a.getString("name"));
            p.put(level + "Code", a.getString("code"));
            a = find(areas, "area_id", a.getString("parentid"));
        }
        if (p.isEmpty() && code != null) {
            p.put("provinceCode", code);
        }
        return p;
    }

    static JSONObject find(Collection<JSONObject> list, String key, Object value) {
        for (JSONObject o : list) {
            if (value != null && value.toString().equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        for (Map.Entry<String, Object> e : seed.getJSONObject("images").entrySet()) {
            int rgb = Integer.parseInt(e.getValue().toString().substring(1), 16);
            BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 160 * 160; i++) {
                img.setRGB(i % 160, i / 160, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            store(e.getKey(), png.toByteArray(), "image/png");
        }
        for (JSONObject s : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
            JSONObject u = newUser(s.getString("nickName"));
            users.remove(u.getString("userId"));
            String uid = s.getString("userId");
            u.putAll(s);
            u.remove("mobile");
            u.remove("password");
            u.remove("announcement");
            users.put(uid, u);
            mobiles.put(s.getString("mobile"), uid);
            secret(uid).put("password", md5(s.getString("password")));
            secret(uid).put("announcement", s.getString("announcement"));
        }
        for (Object pair : seed.getJSONArray("follows")) {
            favs(((JSONArray) pair).getString(0)).add(((JSONArray) pair).getString(1));
        }
        LiveRoutes.seed(this);
        CircleRoutes.seed(this);
        for (JSONObject g : seed.getJSONArray("gifts").toJavaList(JSONObject.class)) {
            gifts.put(g.getString("id"), g);
        }
    }
}
