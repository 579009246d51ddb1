package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Endpoints of the backend stand-in: Room setup of types 0 and 1, and the routes shared by every setup screen
 * (live/createOrUpdate, stage and rule batches, voice lists, styles, industries, order generate, file upload,
 * reply intervals, tts). Seed data: setup.json beside this class. Orders of paid voices are kept on the user
 * (user.ttsOrders: {id, orderType "tts", live_tts_model_switch_id, ttsSpeaker, ttsName, amount, status 0 unpaid /
 * 1 paid, createdTime}), so the payment routes can find and settle them; a voice counts as bought once one of
 * its orders is paid.
 */
final class SetupRoutes implements BackendServer.Routes {
    private final BackendServer server;
    private final JSONObject seed;
    private int nextGoodsId = 1000;
    private int nextAnchorId = 100;
    private int nextRuleId = 100;
    private int nextOrderId = 5001;

    SetupRoutes(BackendServer server) {
        this.server = server;
        try (InputStream in = SetupRoutes.class.getResourceAsStream("setup.json")) {
            if (in == null) throw new IllegalStateException("seed file missing from class path: backend/setup.json");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", server.baseUrl());
            seed = JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        switch (call) {
            case "GET industry/list":
                return BackendServer.env(200, "data", seed.getJSONArray("industries"), "msg", "ok");
            case "POST live/replyInterval/list":
                return BackendServer.env(200, "data", seed.getJSONArray("intervals"), "msg", "ok");
            case "GET live/style/list":
                return BackendServer.env(200, "data", seed.getJSONArray("styles"), "msg", "ok");
            default:
                break;
        }
        boolean mine = call.equals("POST live/createOrUpdate") || call.equals("POST live/audioStage/batchSave")
                || call.startsWith("POST live/ruleTalking/batchAdd/") || call.startsWith("POST tts/")
                || call.equals("POST order/generate") || call.equals("POST file/upload");
        if (!mine) return null;
        if (session == null || session.expired) return BackendServer.denied(session);
        switch (call) {
            case "POST live/createOrUpdate":
                return createOrUpdate(body, session);
            case "POST live/audioStage/batchSave":
                return saveStages(body.getJSONArray("array"), session);
            case "POST tts/speaker/list":
                return BackendServer.env(200, "data", BackendServer.obj("list", voices(body, session, false)), "msg", "ok");
            case "POST tts/speaker/custom": {
                // one group per category of the custom voices
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                for (Object v : voices(body, session, true)) {
                    groups.computeIfAbsent(((JSONObject) v).getString("userCategory"), k -> new JSONArray()).add(v);
                }
                JSONArray data = new JSONArray();
                groups.forEach((name, child) -> data.add(BackendServer.obj("name", name, "child", child)));
                return BackendServer.env(200, "data", data, "msg", "ok");
            }
            case "POST tts/synthesis":
            case "POST tts/syncSynthesis":
                return synthesis(call.endsWith("syncSynthesis"), body);
            case "POST order/generate":
                return generateOrder(body, session);
            case "POST file/upload": {
                Object file = body.get("file");
                if (!(file instanceof BackendServer.Part)) return BackendServer.env(1, "msg", "没有上传文件");
                BackendServer.Part part = (BackendServer.Part) file;
                String name = part.filename == null ? "" : part.filename;
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
                return BackendServer.env(200, "data", server.storeFile(ext, part.bytes), "msg", "ok");
            }
            default: // POST live/ruleTalking/batchAdd/<id>
                return saveRules(call.substring(call.lastIndexOf('/') + 1), body.getJSONArray("array"), session);
        }
    }

    /** Creates a room (no id) or updates the caller's room, storing every field sent; answers the stored room. */
    private Object createOrUpdate(JSONObject body, BackendServer.Session session) {
        JSONObject room;
        if (body.containsKey("id")) {
            room = server.ownRoom(session, body.getString("id"));
            if (room == null) return BackendServer.env(1, "msg", "直播间不存在");
        } else {
            room = BackendServer.obj("userId", session.userId, "liveFrame", 0, "playOrder", 0,
                    "replyInterval", intervalSeconds(seed.getJSONArray("intervals").getJSONObject(0)),
                    "autoReply", 0, "autoReplyRules", new JSONArray());
        }
        String name = body.getString("liveName");
        if (name != null && name.trim().isEmpty()) return BackendServer.env(1, "msg", "直播间名称不能为空");
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (!e.getKey().equals("id")) room.put(e.getKey(), e.getValue());
        }
        JSONArray goods = body.getJSONArray("goodsDtos");
        if (goods != null) {
            for (Object o : goods) {
                JSONObject g = (JSONObject) o;
                if (g.getIntValue("id") <= 0) g.put("id", nextGoodsId++);
                JSONObject[] levels = industry(g.getIntValue("industryId"));
                if (levels == null) return BackendServer.env(1, "msg", "请选择行业类目");
                g.put("industryDtoOneLevel", levels[0]);
                g.put("industryDto", levels[1]);
            }
        }
        JSONObject anchor = body.getJSONObject("anchor");
        if (anchor != null) {
            if (anchor.getIntValue("id") <= 0) anchor.put("id", nextAnchorId++);
            room.put("anchorName", anchor.getString("roleNicename"));
        }
        String now = BackendServer.now();
        room.put("updatedTime", now);
        if (!body.containsKey("id")) server.addRoom(room, now);
        else if (anchor != null) anchor.put("liveId", room.getIntValue("id"));
        return BackendServer.env(200, "data", BackendServer.without(room, "autoReplyRules", "stages", "texts"), "msg", "ok");
    }

    /** {industryDtoOneLevel, industryDto} of a second-level industry id, or null. */
    private JSONObject[] industry(int id) {
        for (Object o : seed.getJSONArray("industries")) {
            JSONObject parent = (JSONObject) o;
            for (Object c : parent.getJSONArray("children")) {
                JSONObject child = (JSONObject) c;
                if (child.getIntValue("id") == id) {
                    return new JSONObject[]{
                            BackendServer.obj("id", parent.getIntValue("id"), "industryName", parent.getString("name")),
                            BackendServer.obj("id", id, "industryName", child.getString("name"))};
                }
            }
        }
        return null;
    }

    private static int intervalSeconds(JSONObject interval) {
        return BackendServer.parseInt(interval.getString("replyValue"), 0) * BackendServer.parseInt(interval.getString("replyUnit"), 0);
    }

    /** The stages sent replace the stages of each room they name (by liveId). */
    private Object saveStages(JSONArray stages, BackendServer.Session session) {
        if (stages == null) return BackendServer.env(1, "msg", "参数错误");
        Map<JSONObject, JSONArray> byRoom = new LinkedHashMap<>();
        for (Object o : stages) {
            JSONObject stage = (JSONObject) o;
            JSONObject room = server.ownRoom(session, stage.getString("liveId"));
            if (room == null) return BackendServer.env(1, "msg", "直播间不存在");
            byRoom.computeIfAbsent(room, r -> new JSONArray()).add(stage);
        }
        byRoom.forEach((room, list) -> room.put("stages", list));
        return BackendServer.env(200, "data", stages.size(), "msg", "ok");
    }

    /**
     * The rules sent replace the room's rules. Each reply is sent with its own ruletalkingType (1 text, 2 audio);
     * a stored rule carries ruleTalkingType (that of its replies, 0 without replies) and its expression (the first
     * keyword), as the readers of live/autoReply parse them.
     */
    private Object saveRules(String liveId, JSONArray rules, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, liveId);
        if (room == null) return BackendServer.env(1, "msg", "直播间不存在");
        if (rules == null) return BackendServer.env(1, "msg", "参数错误");
        JSONArray stored = new JSONArray();
        for (Object o : rules) {
            JSONObject rule = (JSONObject) o;
            String keywords = rule.getString("expressionValue");
            if (keywords == null || keywords.replace("|", "").isEmpty()) return BackendServer.env(1, "msg", "关键词不能为空");
            JSONArray replies = rule.getJSONArray("ruleTalkingDtoList");
            replies = replies == null ? new JSONArray() : replies;
            int type = 0;
            for (Object r : replies) {
                JSONObject reply = (JSONObject) r;
                type = reply.getIntValue("ruletalkingType");
                reply.put("ruleTalkingType", type);
            }
            JSONObject copy = BackendServer.without(rule);
            copy.put("id", nextRuleId++);
            copy.put("liveId", room.getIntValue("id"));
            copy.put("expression", keywords.split("\\|")[0]);
            copy.put("ruleTalkingType", type);
            copy.put("ruleTalkingDtoList", replies);
            stored.add(copy);
        }
        room.put("autoReplyRules", stored);
        room.put("autoReply", stored.isEmpty() ? 0 : 1);
        room.put("updatedTime", BackendServer.now());
        return BackendServer.env(200, "data", stored.size(), "msg", "ok");
    }

    /** The voices as the lists give them: filtered by name (ttsName) and sex, or the custom ones. */
    private JSONArray voices(JSONObject body, BackendServer.Session session, boolean custom) {
        String key = body.getString("ttsName");
        int sex = body.getIntValue("sex");
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("voices")) {
            JSONObject v = (JSONObject) o;
            if (custom != v.getBooleanValue("custom") || sex != 0 && v.getIntValue("sex") != sex) continue;
            if (key != null && !key.isEmpty() && !v.getString("ttsName").contains(key)) continue;
            String speaker = v.getString("ttsSpeaker");
            JSONObject voice = BackendServer.without(v, "custom", "sex");
            voice.put("ttsSource", 10);
            voice.put("ttsCover", server.baseUrl() + "media/voice_" + speaker + ".png");
            voice.put("ttsAudition", server.baseUrl() + "media/voice_" + speaker + ".wav");
            voice.put("hasBought", bought(session, v.getIntValue("live_tts_model_switch_id")));
            voice.put("open", 1);
            voice.put("ttsPlatForm", BackendServer.obj("volumeMin", 0, "volumeMax", 100, "speedMin", 0, "speedMax", 100,
                    "intonationMin", 0, "intonationMax", 100, "f0upKeyMin", -12, "f0upKeyMax", 12,
                    "extendJson", "{\"volume\":50,\"speed\":50,\"intonation\":50}"));
            voice.put("ttsExtendJson", "{\"f0upKeyFlag\":" + (v.getIntValue("isFree") == 0 ? 1 : 0) + "}");
            list.add(voice);
        }
        return list;
    }

    private static JSONArray orders(JSONObject user) {
        JSONArray orders = user.getJSONArray("ttsOrders");
        if (orders == null) {
            orders = new JSONArray();
            user.put("ttsOrders", orders);
        }
        return orders;
    }

    private boolean bought(BackendServer.Session session, int switchId) {
        for (Object o : orders(server.user(session.userId))) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("live_tts_model_switch_id") == switchId && order.getIntValue("status") == 1) return true;
        }
        return false;
    }

    private JSONObject voiceBySwitch(int switchId) {
        for (Object o : seed.getJSONArray("voices")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue("live_tts_model_switch_id") == switchId) return v;
        }
        return null;
    }

    /** Synthesis of a known voice: a WAV of about 0.2 s per character, answered in the form of each endpoint. */
    private Object synthesis(boolean sync, JSONObject body) {
        JSONObject req = body.getJSONObject("customTTSReq");
        String text = req == null ? null : req.getString("text");
        String speaker = req == null ? null : req.getString("ttsSpeaker");
        boolean known = seed.getJSONArray("voices").stream().anyMatch(v -> ((JSONObject) v).getString("ttsSpeaker").equals(speaker));
        if (text == null || text.trim().isEmpty()) return BackendServer.env(sync ? 1 : 2, "msg", "合成文本为空");
        if (!known) return BackendServer.env(sync ? 1 : 2, "msg", "未知的音色: " + speaker);
        double seconds = Math.max(1, text.trim().length() * 0.2);
        String url = server.storeFile("wav", BackendServer.wav(seconds));
        return sync ? BackendServer.env(200, "data", BackendServer.obj("filePath", url, "duration", (long) (seconds * 1000)))
                : BackendServer.env(0, "synthesisData", BackendServer.obj("url", url, "duration", (long) (seconds * 1000)));
    }

    /** An unpaid order of a paid voice not yet bought: {code 0, data: orderId}. */
    private Object generateOrder(JSONObject body, BackendServer.Session session) {
        int switchId = BackendServer.parseInt(body.getString("live_tts_model_switch_id"), -1);
        JSONObject voice = voiceBySwitch(switchId);
        if (voice == null) return BackendServer.env(1, "msg", "音色不存在");
        if (voice.getIntValue("isFree") != 0 || bought(session, switchId)) return BackendServer.env(1, "msg", "该音色无需购买");
        int id = nextOrderId++;
        orders(server.user(session.userId)).add(BackendServer.obj("id", id, "orderType", "tts",
                "live_tts_model_switch_id", switchId, "ttsSpeaker", voice.getString("ttsSpeaker"),
                "ttsName", voice.getString("ttsName"), "amount", voice.getIntValue("discountPrice"),
                "status", 0, "createdTime", BackendServer.now()));
        return BackendServer.env(0, "data", id, "msg", "ok");
    }
}
