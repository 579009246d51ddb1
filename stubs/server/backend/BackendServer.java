// Stand-in for the app's backend server (the real one cannot be had): a small in-memory HTTP/JSON
// server on 127.0.0.1 that answers the account, home and live-room endpoints the app calls.
// Seed data comes from accounts.json, rooms.json and config.json next to this class; every
// answer is computed from the requests received and the in-memory state.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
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
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class BackendServer {
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern PAGE_NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final long DAY_MS = 24L * 3600 * 1000;
    /** Fields of a stored room that are served by their own endpoints, never in list or detail. */
    private static final String[] ROOM_RESOURCES = {"autoReplyRules", "stages", "texts"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final long startedAt = System.currentTimeMillis();
    private final Random random = new SecureRandom();

    // ---- state, guarded by this ----
    final Map<String, List<JSONObject>> accounts = new LinkedHashMap<>(); // phone -> users
    private final Map<String, String> smsCodes = new HashMap<>();         // phone -> last code
    final Map<String, Session> sessions = new HashMap<>();                // token -> session
    final Map<Integer, JSONObject> rooms = new LinkedHashMap<>();         // id -> room
    final Map<String, byte[]> files = new HashMap<>();                    // name -> bytes, served at files/<name>
    JSONObject config;                                                    // namespace -> config
    /** The endpoints of each area, one class each; made anew with the state (see load()). */
    private List<Routes> areas = List.of();
    private int nextRoomId = 1;
    private String newestVersion = "3.7.0";
    private int updateType = 1;
    private boolean configAvailable = true;

    static final class Session {
        final int userId;
        final String phone;
        boolean expired;

        Session(int userId, String phone) {
            this.userId = userId;
            this.phone = phone;
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        load();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    // ---------------------------------------------------------------- public API

    /** The state as the seed files give it: no codes, no sessions, seed accounts, rooms and config. */
    private void load() {
        String base = baseUrl();
        for (Object o : seed("accounts.json", base).getJSONArray("accounts")) {
            JSONObject entry = (JSONObject) o;
            List<JSONObject> users = new ArrayList<>();
            for (Object u : entry.getJSONArray("users")) users.add((JSONObject) u);
            accounts.put(entry.getString("phone"), users);
        }
        String now = now();
        for (Object o : seed("rooms.json", base).getJSONArray("rooms")) {
            JSONObject room = (JSONObject) o;
            addRoom(room, now);
        }
        config = seed("config.json", base).getJSONObject("namespaces");
        areas = List.of(new SetupRoutes(this), new TextSmartRoutes(this), new LiveRoutes(this),
                new AutoReplyRoutes(this), new StoreRoutes(this), new OtherRoutes(this));
    }

    /** One area's endpoints: answers a call it serves, or null to let the next area try. */
    interface Routes {
        Object route(String call, Map<String, String> q, JSONObject body, Session session);
    }

    /** A file part of a multipart body, kept in the parsed body under its field name. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** Back to the seed state (tests start each case from it). */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        sessions.clear();
        rooms.clear();
        files.clear();
        nextRoomId = 1;
        newestVersion = "3.7.0";
        updateType = 1;
        configAvailable = true;
        load();
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Last code issued to this phone (login or account deletion), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Marks a token as expired: checkToken then answers 2 and user endpoints answer code 20001. */
    public synchronized void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) s.expired = true;
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    /** updateType 0 = forced upgrade (no cancel), anything else = optional (the app remembers a cancel). */
    public synchronized void setNewestVersion(String version, int updateType) {
        newestVersion = version;
        this.updateType = updateType;
    }

    /** Marks a script ("script") or an order ("order") paid, as the billing side would; only tests call it. */
    public synchronized void markPaid(String goods, int id) { for (Routes a : areas) if (a instanceof StoreRoutes) ((StoreRoutes) a).markPaid(goods, id); }

    /** false: baseConfig/get answers 503, as when the config service is down. */
    public synchronized void setConfigAvailable(boolean available) {
        configAvailable = available;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if ("GET".equals(method) && servedAsFile(ex, path)) return;
            byte[] raw = ex.getRequestBody().readAllBytes();
            JSONObject body = body(ex.getRequestHeaders().getFirst("Content-Type"), raw);
            String token = ex.getRequestHeaders().getFirst("token");
            String json;
            synchronized (this) {
                Object answer = route(method + " " + path, query, body == null ? new JSONObject() : body,
                        token == null ? null : token.trim());
                json = answer == null ? null : JSON.toJSONString(answer);
            }
            if (json == null && !configAvailable && path.equals("baseConfig/get")) {
                send(ex, 503, "application/json;charset=utf-8", errorBytes(503, "config service unavailable"));
            } else if (json == null) {
                send(ex, 404, "application/json;charset=utf-8", errorBytes(404, "no such endpoint: " + method + " /" + path));
            } else {
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | ClassCastException e) {
            send(ex, 400, "application/json;charset=utf-8", errorBytes(400, "bad request body: " + e.getMessage()));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=utf-8", errorBytes(500, e.toString()));
        } finally {
            ex.close();
        }
    }

    /**
     * The request body as an object: JSON (whatever type a client states; an array under "array"),
     * a form, or multipart fields (file parts as {@link Part}).
     */
    private static JSONObject body(String type, byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String t = type == null ? "" : type.toLowerCase();
        JSONObject body = new JSONObject(true);
        if (t.startsWith("application/x-www-form-urlencoded") && !text.startsWith("{") && !text.startsWith("[")) {
            body.putAll(query(text));
        } else if (t.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"))
                    .getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, boundary, 0);
            while (at >= 0) {
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int next = indexOf(raw, boundary, at + boundary.length);
                if (headEnd < 0 || next < 0) break;
                String head = new String(raw, at, headEnd - at, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    body.put(name, new Part(head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
                } else {
                    body.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        } else if (text.startsWith("[")) {
            body.put("array", JSON.parse(text, Feature.OrderedField)); // a JSON array body, under "array"
        } else if (!text.isEmpty()) {
            JSONObject parsed = JSON.parseObject(text, Feature.OrderedField);
            if (parsed != null) body = parsed;
        }
        return body;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps bytes under a fresh name with the given extension and returns the URL that serves them. */
    synchronized String storeFile(String extension, byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "") + "." + extension;
        files.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    /** A real WAV file: 16 kHz mono 16-bit PCM silence of the given length. */
    static byte[] wav(double seconds) {
        int samples = (int) Math.round(seconds * 16000);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return b.array();
    }

    private static String typeOf(String name) {
        return name.endsWith(".wav") || name.endsWith(".mp3") ? "audio/wav" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    /** Non-JSON answers: h5 pages, the apk download, stored files and media placeholders. */
    private boolean servedAsFile(HttpExchange ex, String path) throws IOException {
        String page = OtherRoutes.page(path);
        if (page != null) {
            send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith("h5/") && path.endsWith(".html")) {
            String name = path.substring(3, path.length() - 5);
            if (!PAGE_NAME.matcher(name).matches()) return false;
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h1>" + name + "</h1><p>Stand-in page served by the local backend.</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("app/download/dh_live.apk")) {
            String version;
            synchronized (this) {
                version = newestVersion;
            }
            byte[] apk = ("PK stand-in dh_live apk, version " + version).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return true;
        }
        if (path.startsWith("files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = files.get(path.substring(6));
            }
            if (bytes == null) return false;
            send(ex, 200, typeOf(path), bytes);
            return true;
        }
        if (path.startsWith("media/") && PAGE_NAME.matcher(path.substring(6).replace(".", "").replace("/", "")).matches()) {
            String name = path.substring(6);
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
                Color color = new Color(name.hashCode() & 0xFFFFFF);
                for (int x = 0; x < 32; x++) for (int y = 0; y < 18; y++) img.setRGB(x, y, color.getRGB());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                send(ex, 200, typeOf(name), wav(3));
            } else if (name.endsWith(".mp4")) {
                send(ex, 200, typeOf(name), BackendServer.class.getResourceAsStream("clip.mp4").readAllBytes());
            } else {
                send(ex, 200, typeOf(name), ("stand-in media " + name).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        }
        return false;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] errorBytes(int code, String msg) {
        return JSON.toJSONString(env(code, "msg", msg)).getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON envelope: {code, success, key1: value1, ...}. */
    static JSONObject env(Object code, Object... keyValues) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        String c = String.valueOf(code);
        o.put("success", c.equals("0") || c.equals("200"));
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Reads backend/NAME from the class path, with "{base}" replaced by the base url. */
    private static JSONObject seed(String name, String base) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("seed file missing from class path: backend/" + name);
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- endpoints

    /** Returns the JSON answer, or null for an unknown endpoint. Called with the lock held. */
    private Object route(String call, Map<String, String> q, JSONObject body, String token) {
        Session session = token == null ? null : sessions.get(token);
        switch (call) {
            // ---- accounts
            case "GET user/loginCode":
            case "POST user/sendCode": {
                String phone = call.startsWith("GET") ? q.get("phone") : body.getString("phone");
                if (phone == null || !PHONE.matcher(phone).matches()) {
                    return env(1, "msg", "手机号格式错误", "message", "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                return env(0, "msg", "验证码已发送");
            }
            case "GET stub/smsCode":
                return env(0, "data", smsCodes.get(q.get("phone")));
            case "POST user/loginCheck": {
                String phone = body.getString("mobile");
                boolean live = sessions.values().stream().anyMatch(s -> !s.expired && s.phone.equals(phone));
                return env(0, "data", live);
            }
            case "GET user/liveUsers": {
                JSONArray list = new JSONArray();
                for (JSONObject u : accounts.getOrDefault(q.get("mobile"), List.of())) {
                    list.add(obj("corpName", u.get("corpName"), "username", u.get("username"),
                            "corpType", u.get("corpType"), "corpId", u.get("corpId"), "userId", u.get("userId"),
                            "edition", u.get("edition"), "platInfos", u.get("platInfos")));
                }
                return env("0", "data", list, "msg", "ok");
            }
            case "POST user/login":
                return login(body);
            case "POST user/checkToken":
                return env(0, "data", session == null ? 0 : session.expired ? 2 : 1);
            case "POST user/logout":
                if (session != null) sessions.remove(token);
                return env(0, "data", session != null);
            case "POST user/verifyCode": {
                // account deletion: only the signed-in user's own phone
                if (session == null || session.expired) return denied(session);
                String phone = body.getString("phone");
                if (!session.phone.equals(phone)) return env(1, "msg", "只能注销当前登录的账号");
                String code = phone == null ? null : smsCodes.get(phone);
                if (code == null || !code.equals(body.getString("smsCode"))) return env(1001, "msg", "验证码错误");
                for (JSONObject u : accounts.getOrDefault(phone, List.of())) {
                    int userId = u.getIntValue("userId");
                    sessions.values().removeIf(s -> s.userId == userId);
                    rooms.values().removeIf(r -> r.getIntValue("userId") == userId);
                }
                accounts.remove(phone);
                return env(0, "msg", "ok");
            }

            // ---- home
            case "GET app/newestVersion":
                return env(0, "data", obj("currentVersion", newestVersion, "updateType", updateType,
                        "versionDescription", "版本 " + newestVersion + "：\n1. 优化直播稳定性\n2. 修复已知问题",
                        "appStoreUrl", baseUrl() + "app/download/dh_live.apk"));
            case "GET baseConfig/get": {
                if (!configAvailable) return null;
                String ns = q.get("namespace");
                JSONObject value = ns == null ? null : config.getJSONObject(ns);
                return value == null ? env(1, "msg", "未知的配置: " + ns) : env(0, "data", value);
            }
            case "GET useTime/videoCourse":
                return env(0, "data", config.getJSONObject("video_course"));
            case "POST useTime/restTime": {
                if (session == null || session.expired) return denied(session);
                if (body.getIntValue("feeProductId") != 103) return env(1, "message", "未知的计费产品");
                JSONObject user = user(session.userId);
                long expiry = startedAt + user.getLongValue("restDays") * DAY_MS;
                long restSeconds = Math.max(0, expiry - System.currentTimeMillis()) / 1000;
                return env(200, "object", (int) Math.min(Integer.MAX_VALUE, restSeconds));
            }
            case "POST live/list":
                return liveList(session, q, body);
            case "POST live/updateName": {
                if (session == null || session.expired) return denied(session);
                JSONObject room = ownRoom(session, body.getString("id"));
                if (room == null) return env(1, "msg", "直播间不存在");
                String name = body.getString("liveName");
                if (name == null || name.trim().isEmpty()) return env(1, "msg", "直播间名称不能为空");
                room.put("liveName", name.trim());
                room.put("updatedTime", now());
                return env(200, "data", room.getString("liveName"), "msg", "ok");
            }
            default: {
                Object answer = liveRoomResource(call, session);
                for (Routes area : areas) {
                    if (answer == null) answer = area.route(call, q, body, session);
                }
                return answer;
            }
        }
    }

    private Object login(JSONObject body) {
        String phone = body.getString("phone");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(body.getString("smsCode"))) return env(1001, "message", "验证码错误");
        List<JSONObject> users = accounts.getOrDefault(phone, List.of());
        if (users.isEmpty()) return env(1002, "message", "该手机号没有可登录的账号，请联系销售人员");
        Integer wanted = body.getInteger("userId");
        JSONObject user = wanted == null ? users.get(0) : users.stream()
                .filter(u -> u.getIntValue("userId") == wanted).findFirst().orElse(null);
        if (user == null) return env(1003, "message", "账号不属于该手机号");
        int userId = user.getIntValue("userId");
        sessions.values().removeIf(s -> s.userId == userId);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, phone));
        JSONObject info = obj("userId", String.valueOf(userId), "username", user.get("username"),
                "nickname", user.get("nickname"), "corpId", String.valueOf(user.get("corpId")),
                "corpName", user.get("corpName"), "corpType", user.get("corpType"), "mobile", phone,
                "edition", user.get("edition"), "funcPerm", user.get("funcPerm"), "source", body.getIntValue("source"));
        return env(200, "object", obj("token", token, "userInfo", info, "isNewUser", 0,
                "hasPasswd", false, "agentBounded", false, "newUser", false), "message", "登录成功");
    }

    private Object liveList(Session session, Map<String, String> q, JSONObject body) {
        if (session == null || session.expired) return denied(session);
        String asked = q.get("userId");
        if (asked != null && !asked.equals(String.valueOf(session.userId))) {
            return env(1, "msg", "无权查看其他用户的直播间");
        }
        int del = body.containsKey("del") ? body.getIntValue("del") : 0;
        int pageIndex = Math.max(1, parseInt(q.get("pageIndex"), 1));
        int pageSize = Math.max(1, parseInt(q.get("pageSize"), 10));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject r : rooms.values()) {
            if (r.getIntValue("userId") == session.userId && r.getIntValue("del") == del) mine.add(r);
        }
        JSONArray records = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
            JSONObject record = without(mine.get(i), ROOM_RESOURCES);
            record.remove("goodsDtos");
            record.remove("scenes");
            records.add(record);
        }
        return env(200, "data", obj("records", records, "total", mine.size(), "current", pageIndex,
                "size", pageSize), "msg", "ok");
    }

    /** GET live/{detail,autoReply,audioStage,audioText,delete}/<id>. */
    private Object liveRoomResource(String call, Session session) {
        String[] parts = call.split("/");
        if (!call.startsWith("GET live/") || parts.length != 3) return null;
        String kind = parts[1];
        if (!List.of("detail", "autoReply", "audioStage", "audioText", "delete").contains(kind)) return null;
        if (session == null || session.expired) return denied(session);
        JSONObject room = ownRoom(session, parts[2]);
        if (room == null) return env(1, "msg", "直播间不存在");
        switch (kind) {
            case "detail":
                return env(200, "data", without(room, ROOM_RESOURCES), "msg", "ok");
            case "autoReply":
                return env(200, "data", listOf(room, "autoReplyRules"), "msg", "ok");
            case "audioStage":
                return env(200, "data", listOf(room, "stages"), "msg", "ok");
            case "audioText":
                return env(200, "data", listOf(room, "texts"), "msg", "ok");
            default: // delete
                room.put("del", 1);
                room.put("updatedTime", now());
                return env(200, "data", true, "msg", "ok");
        }
    }

    // ---------------------------------------------------------------- state helpers

    /** Stores a room with a fresh id; rooms created by any endpoint go through here. */
    int addRoom(JSONObject room, String time) {
        int id = nextRoomId++;
        room.put("id", id);
        room.put("del", 0);
        room.putIfAbsent("createdTime", time);
        room.putIfAbsent("updatedTime", time);
        JSONObject anchor = room.getJSONObject("anchor");
        if (anchor != null) anchor.put("liveId", id);
        rooms.put(id, room);
        return id;
    }

    JSONObject ownRoom(Session session, String id) {
        JSONObject room = rooms.get(parseInt(id, -1));
        if (room == null || room.getIntValue("del") != 0 || room.getIntValue("userId") != session.userId) return null;
        return room;
    }

    JSONObject user(int userId) {
        for (List<JSONObject> users : accounts.values()) {
            for (JSONObject u : users) if (u.getIntValue("userId") == userId) return u;
        }
        throw new IllegalStateException("session of a removed user " + userId);
    }

    /** Unknown token: 50004 (app shows "invalid"); expired token: 20001 (app shows "expired"). */
    static JSONObject denied(Session session) {
        return session == null ? env(50004, "msg", "登录信息无效，请重新登录")
                : env(20001, "msg", "登录已过期，请重新登录");
    }

    static JSONObject without(JSONObject source, String... keys) {
        JSONObject copy = JSON.parseObject(source.toJSONString(), Feature.OrderedField);
        for (String k : keys) copy.remove(k);
        return copy;
    }

    static JSONArray listOf(JSONObject room, String key) {
        JSONArray list = room.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
