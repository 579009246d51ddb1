/*
 * Serves the script store, the voice-order pages and payment start and query from in-memory maps
 * that `route` dispatches to by the call string. The constructor reads the voice table and the
 * two-level industry tree from setup.json, then builds 24 scripts by cycling through the
 * industries and topics, and gives user 1001 orders for scripts 1 to 3. A purchase adds the script
 * id to `bought` and a newest-first order to `scriptOrders`. Voice orders stay on the user JSON
 * under ttsOrders and turn paid only through `markPaid`, which calls `settle`. `settle` reads the
 * channel that `paySubmit` stored in `payments` for that order, so a submitted payment must come
 * before the marking to show that channel.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Endpoints of the backend stand-in: The script store, voice purchase, pay and orders.
 * Scripts, their stages and the seed orders are made here from small tables; buying keeps the
 * purchase check (a paid script or voice order stays unpaid until a test marks it paid, as the
 * billing side would after a real payment).
 */
final class StoreRoutes implements BackendServer.Routes {
    private static final String[] TOPICS = {"开场暖场", "爆品讲解", "福利秒杀", "粉丝互动", "收尾促单", "新品上架"};
    private static final String[] ANCHORS = {"小夕", "阿辰", "糖糖", "大鹏"};
    private static final String[] STAGES = {"开场", "产品介绍", "逼单"};
    private static final int SCRIPT_COUNT = 24;

    private final BackendServer server;
    private final Map<Integer, JSONObject> scripts = new LinkedHashMap<>();     // id -> script (with price)
    private final Map<Integer, Set<Integer>> bought = new HashMap<>();          // userId -> script ids
    private final Map<Integer, List<JSONObject>> scriptOrders = new HashMap<>(); // userId -> orders, newest first
    private final Map<Integer, String> payments = new HashMap<>();             // voice order id -> pay channel submitted
    private final Set<Integer> paidScripts = new HashSet<>();                  // marked paid by a test
    private final Map<Integer, JSONObject> voices = new HashMap<>();           // live_tts_model_switch_id -> voice (setup.json)
    // voice orders are SetupRoutes' (order/generate): kept on the user as ttsOrders
    private int nextOrderId = 20001;

    StoreRoutes(BackendServer server) {
        this.server = server;
        String base = server.baseUrl();
        // the industries (shared with the setup screens) and the voices the setup routes sell: setup.json
        JSONObject setup;
        try (java.io.InputStream in = StoreRoutes.class.getResourceAsStream("setup.json")) {
            setup = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (Object o : setup.getJSONArray("voices")) voices.put(((JSONObject) o).getInteger("live_tts_model_switch_id"), (JSONObject) o);
        List<Object[]> industries = new ArrayList<>(); // {level1, level1Name, level2, level2Name}
        for (Object o : setup.getJSONArray("industries")) {
            JSONObject parent = (JSONObject) o;
            for (Object c : parent.getJSONArray("children")) {
                industries.add(new Object[]{parent.get("id"), parent.get("name"), ((JSONObject) c).get("id"), ((JSONObject) c).get("name")});
            }
        }
        for (int i = 1; i <= SCRIPT_COUNT; i++) {
            Object[] industry = industries.get((i - 1) % industries.size());
            String topic = TOPICS[(i - 1) % TOPICS.length];
            JSONObject s = BackendServer.obj("id", i, "coverUrl", base + "media/script_" + i + ".png",
                    "nickname", ANCHORS[i % ANCHORS.length], "speechName", industry[3] + topic + "话术" + i,
                    "createdBy", "话术商城", "gender", i % 2, "introduct", industry[3] + "直播间的" + topic + "话术，共"
                            + STAGES.length + "个阶段", "industryLevel1", industry[0], "industryLevel1Name", industry[1],
                    "industryLevel2", industry[2], "industryLevel2Name", industry[3],
                    "duration", 3000L * STAGES.length * 2, "freeListenUrl", base + "media/script_" + i + ".mp3",
                    "price", i % 3 == 0 ? 0 : 990 * (1 + i % 5));
            scripts.put(i, s);
        }
        // user 1001 owns two paid scripts and a free one
        for (int id : new int[]{1, 2, 3}) addScriptOrder(1001, scripts.get(id), BackendServer.now());
    }

    /** Marks a script ("script") or a voice order ("order") paid, as the billing side would after a payment. */
    void markPaid(String goods, int id) {
        if ("script".equals(goods)) paidScripts.add(id);
        for (List<JSONObject> users : server.accounts.values()) {
            for (JSONObject u : users) {
                for (JSONObject o : voiceOrders(u)) if ("order".equals(goods) && o.getIntValue("id") == id) settle(o);
            }
        }
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        switch (call) {
            case "POST script/list":
                return scriptList(body, session);
            case "GET store/scriptDetail":
                return scriptDetail(q, session);
            case "POST script/purchase":
                return purchase(body, session);
            case "GET order/list":
                return scriptOrderList(q, session);
            case "POST order/ttsList":
                return voiceOrderList(body, session);
            case "GET order/detail":
                return orderDetail(q, session);
            case "GET pay/channels":
                return payChannels(q);
            case "POST pay/submit":
                return paySubmit(body, session);
            case "GET pay/orderQuery":
                return orderQuery(q, session);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- store

    private Object scriptList(JSONObject body, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        Set<Integer> mine = bought.getOrDefault(session.userId, Set.of());
        String key = body.getString("speechName");
        Predicate<JSONObject> keep = s -> (body.getIntValue("buyed") != 1 || mine.contains(s.getInteger("id")))
                && matches(body.getInteger("industryLevel1"), s.getInteger("industryLevel1"))
                && matches(body.getInteger("industryLevel2"), s.getInteger("industryLevel2"))
                && (key == null || key.isEmpty() || s.getString("speechName").contains(key));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : scripts.values()) if (keep.test(s)) found.add(s);
        int page = Math.max(1, body.getIntValue("pageNum"));
        int size = Math.max(1, body.containsKey("pageSize") ? body.getIntValue("pageSize") : 20);
        JSONArray records = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            records.add(record(found.get(i), mine));
        }
        return BackendServer.env(0, "data", BackendServer.obj("total", found.size(), "size", size, "current", page,
                "records", records), "msg", "ok");
    }

    private static boolean matches(Integer wanted, Integer value) {
        return wanted == null || wanted.equals(value);
    }

    /** A script as the lists show it: the user's purchase status instead of the price. */
    private static JSONObject record(JSONObject script, Set<Integer> mine) {
        JSONObject r = BackendServer.without(script, "price");
        r.put("purchaseStatus", mine.contains(script.getInteger("id")) ? 1 : 0);
        return r;
    }

    private Object scriptDetail(Map<String, String> q, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        JSONObject script = scripts.get(BackendServer.parseInt(q.get("id"), -1));
        if (script == null) return BackendServer.env(1, "msg", "话术不存在");
        boolean owned = bought.getOrDefault(session.userId, Set.of()).contains(script.getInteger("id"));
        JSONObject detail = record(script, bought.getOrDefault(session.userId, Set.of()));
        JSONArray stages = new JSONArray();
        for (int st = 0; st < STAGES.length; st++) {
            int stageId = script.getIntValue("id") * 10 + st + 1;
            JSONArray details = new JSONArray();
            for (int d = 0; d < 2; d++) {
                // the first clip of the first stage is free to hear; the rest only once bought
                boolean free = st == 0 && d == 0;
                double seconds = 2 + d;
                details.add(BackendServer.obj("id", stageId * 10 + d + 1, "speechId", script.get("id"), "stageId", stageId,
                        "detailName", STAGES[st] + "话术" + (d + 1), "content", script.getString("industryLevel2Name")
                                + STAGES[st] + "：欢迎来到直播间，今天给大家带来第" + (d + 1) + "段讲解。",
                        "url", free || owned ? server.storeFile("wav", BackendServer.wav(seconds)) : "",
                        "duration", (long) (seconds * 1000), "freeListen", free ? 1 : 0));
            }
            stages.add(BackendServer.obj("id", stageId, "speechId", script.get("id"), "stageName", STAGES[st],
                    "detailList", details));
        }
        detail.put("stageList", stages);
        return BackendServer.env(0, "data", detail, "msg", "ok");
    }

    /** A free script, or one a test marked paid, is added to the user's scripts; others stay unpaid. */
    private Object purchase(JSONObject body, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        JSONObject script = scripts.get(body.getIntValue("spuId"));
        if (script == null) return BackendServer.env(1, "msg", "话术不存在");
        if (bought.getOrDefault(session.userId, Set.of()).contains(script.getInteger("id"))) {
            return BackendServer.env(2, "msg", "已购买该话术");
        }
        if (script.getIntValue("price") > 0 && !paidScripts.contains(script.getInteger("id"))) {
            return BackendServer.env(3, "msg", "订单未支付", "data", 0);
        }
        JSONObject order = addScriptOrder(session.userId, script, BackendServer.now());
        return BackendServer.env(0, "data", order.getIntValue("id"), "msg", "ok");
    }

    private JSONObject addScriptOrder(int userId, JSONObject script, String time) {
        bought.computeIfAbsent(userId, k -> new HashSet<>()).add(script.getInteger("id"));
        int price = script.getIntValue("price");
        int id = nextOrderId++;
        JSONObject order = BackendServer.obj("id", id, "spuId", script.get("id"),
                "spuName", script.get("speechName"), "price", price, "payStatus", true, "status", 30, "createTime", time,
                "industryLevel1Name", script.get("industryLevel1Name"), "industryLevel2Name", script.get("industryLevel2Name"),
                "gender", script.get("gender"), "refundPrice", 0, "coverUrl", script.get("coverUrl"),
                "payOrderId", 90000 + id, "payTime", time, "payChannelCode", price > 0 ? "wx_app" : null,
                "no", "DH" + time.replaceAll("\\D", "") + id);
        scriptOrders.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, order);
        return order;
    }

    // ---------------------------------------------------------------- orders

    /** The user's voice orders (made by order/generate in SetupRoutes): {id, live_tts_model_switch_id, ttsSpeaker,
     *  ttsName, amount, status 0 unpaid / 1 paid, createdTime}. */
    private static List<JSONObject> voiceOrders(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : user.getJSONArray("ttsOrders") == null ? List.of() : user.getJSONArray("ttsOrders")) list.add((JSONObject) o);
        return list;
    }

    private JSONObject voiceOrder(BackendServer.Session session, int id) {
        for (JSONObject o : voiceOrders(server.user(session.userId))) if (o.getIntValue("id") == id) return o;
        return null;
    }

    /** A paid voice order: status 1 and the pay fields, with the channel its payment was submitted on. */
    private void settle(JSONObject order) {
        if (order.getIntValue("status") == 1) return;
        order.put("status", 1);
        order.put("payChannelCode", payments.getOrDefault(order.getIntValue("id"), "wx_app"));
        order.put("payTime", BackendServer.now());
        order.put("no", "DH" + order.getString("createdTime").replaceAll("\\D", "") + order.getIntValue("id"));
    }

    /** The user's paid voice orders as the voice-order page reads them, newest first: {list, total}. */
    private Object voiceOrderList(JSONObject body, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : voiceOrders(server.user(session.userId))) {
            if (o.getIntValue("status") != 1) continue;
            JSONObject voice = voices.getOrDefault(o.getInteger("live_tts_model_switch_id"), new JSONObject());
            String payTime = o.getString("payTime");
            rows.add(0, BackendServer.obj("id", o.get("id"), "ttsSpeaker", o.get("ttsSpeaker"), "ttsName", o.get("ttsName"),
                    "ttsUserCategory", voice.get("userCategory"), "ttsCover", voice.get("ttsCover"), "price", o.get("amount"),
                    "payStatus", true, "status", 30, "payOrderId", 90000 + o.getIntValue("id"), "payTime", payTime,
                    "expirationTime", (Integer.parseInt(payTime.substring(0, 4)) + 1) + payTime.substring(4),
                    "payChannelCode", o.get("payChannelCode"), "refundPrice", 0, "createTime", o.get("createdTime"),
                    "no", o.get("no")));
        }
        return page(rows, body.getString("pageNo"), body.getString("pageSize"));
    }

    /** The user's script orders, newest first: {list, total}. */
    private Object scriptOrderList(Map<String, String> q, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        return page(scriptOrders.getOrDefault(session.userId, List.of()), q.get("pageNo"), q.get("pageSize"));
    }

    /** One page of rows; pageNo counts from 1. */
    private static Object page(List<JSONObject> rows, String pageNo, String pageSize) {
        int page = Math.max(1, BackendServer.parseInt(pageNo, 1));
        int size = Math.max(1, BackendServer.parseInt(pageSize, 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(rows.get(i));
        return BackendServer.env(0, "data", BackendServer.obj("list", list, "total", rows.size()), "msg", "ok");
    }

    private Object orderDetail(Map<String, String> q, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        boolean script = "SPEECHSKILL".equals(q.get("type"));
        int id = BackendServer.parseInt(q.get("id"), -1);
        JSONObject order = null;
        for (JSONObject o : scriptOrders.getOrDefault(session.userId, List.of())) if (script && o.getIntValue("id") == id) order = o;
        JSONObject voiceOrder = script ? null : voiceOrder(session, id);
        if (voiceOrder != null && voiceOrder.getIntValue("status") == 1) {
            JSONObject voice = voices.getOrDefault(voiceOrder.getInteger("live_tts_model_switch_id"), new JSONObject());
            order = BackendServer.obj("price", voiceOrder.get("amount"), "no", voiceOrder.get("no"), "createTime",
                    voiceOrder.get("createdTime"), "payTime", voiceOrder.get("payTime"), "payChannelCode",
                    voiceOrder.get("payChannelCode"), "payOrderId", 90000 + id, "ttsName", voiceOrder.get("ttsName"),
                    "ttsCover", voice.get("ttsCover"));
        }
        if (order == null) return BackendServer.env(1, "msg", "订单不存在");
        JSONObject goods = script
                ? BackendServer.obj("speechName", order.get("spuName"), "coverUrl", order.get("coverUrl"))
                : BackendServer.obj("ttsName", order.get("ttsName"), "ttsCover", order.get("ttsCover"));
        return BackendServer.env(0, "data", BackendServer.obj(
                "orderInfo", BackendServer.obj("price", order.get("price"), "no", order.get("no"),
                        "payChannelCode", order.get("payChannelCode"), "createTime", order.get("createTime"),
                        "payTime", order.get("payTime")),
                "payInfo", BackendServer.obj("no", "PAY" + order.get("payOrderId")), "goodsInfo", goods), "msg", "ok");
    }

    // ---------------------------------------------------------------- pay

    private static Object payChannels(Map<String, String> q) {
        JSONArray list = new JSONArray();
        list.add(BackendServer.obj("id", 1, "code", "wx_app", "displayStr", "微信支付", "remark", "微信APP支付", "icon", null));
        if (!"APP".equals(q.get("displayMode"))) {
            list.add(BackendServer.obj("id", 2, "code", "wx_native", "displayStr", "微信扫码", "remark", "扫码支付", "icon", null));
        }
        list.add(BackendServer.obj("id", 3, "code", "apple_pay", "displayStr", "Apple Pay", "remark", "仅限iOS", "icon", null));
        return BackendServer.env(0, "data", list, "msg", "ok");
    }

    /** Starts a payment: the WeChat prepay fields as the displayContent string, signed over its fields. */
    private Object paySubmit(JSONObject body, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        int id = body.getIntValue("tradeId");
        JSONObject order = voiceOrder(session, id);
        if (order == null) return BackendServer.env(1, "msg", "订单不存在");
        if (order.getIntValue("status") == 1) return BackendServer.env(0, "data", BackendServer.obj("status", 10), "msg", "ok");
        String channel = body.getString("channelCode");
        if (!"wx_app".equals(channel)) return BackendServer.env(1, "msg", "不支持的支付方式: " + channel);
        String time = BackendServer.now();
        payments.put(id, channel);
        // The prepay fields here, prepayId included, are built locally from the order id and the
        // current time, and are signed with MD5 under a fixed key. In WeChat Pay, by contrast, the
        // prepay id comes back from its unified-order call and the merchant's own key makes the
        // signature.
        Map<String, String> prepay = new TreeMap<>();
        prepay.put("appid", "wx_stand_in");
        prepay.put("partnerId", "1900000109");
        prepay.put("prepayId", "wx" + time.replaceAll("\\D", "") + id);
        prepay.put("noncestr", Integer.toHexString((id * 31 + time.hashCode()) & 0x7fffffff));
        prepay.put("packageValue", "Sign=WXPay");
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        prepay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        prepay.put("sign", md5(signed + "key=stand_in"));
        return BackendServer.env(0, "data", BackendServer.obj("status", 0, "displayContent", JSON.toJSONString(prepay)),
                "msg", "ok");
    }

    private Object orderQuery(Map<String, String> q, BackendServer.Session session) {
        if (session == null || session.expired) return BackendServer.denied(session);
        JSONObject order = voiceOrder(session, BackendServer.parseInt(q.get("orderId"), -1));
        if (order == null) return BackendServer.env(1, "msg", "订单不存在");
        return BackendServer.env(0, "data", order.getIntValue("status") == 1, "msg", "ok");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
