package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.denied;
import static backend.BackendServer.env;
import static backend.BackendServer.listOf;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.parseInt;

/**
 * Endpoints of the backend stand-in: The live console and the playback service. Generated texts
 * are made from the room's goods and scenes; their audio is real WAV (silence about as long as the
 * text takes to speak), stored and served under files/.
 */
final class LiveRoutes implements BackendServer.Routes {
    private final BackendServer server;
    /** gpt3 text tasks, gpt3 TTS tasks and smart tasks by id: the finished task's data. */
    private final Map<Integer, JSONObject> tasks = new HashMap<>();
    private int nextTaskId = 1;
    private int nextSubTaskId = 1;
    /** Per room: which goods the next generated text (cache) is about. */
    private final Map<Integer, Integer> nextGoods = new HashMap<>();
    /** Live sessions by id (startSession, heartBeat, destroy), kept so a test can read them. */
    private final Map<String, JSONObject> liveSessions = new LinkedHashMap<>();
    /** Token refreshes per user. */
    private final Map<Integer, Integer> refreshes = new HashMap<>();
    /** Users whose GPT allowance a test's own call has withdrawn (live/checkGpt then answers 1001). */
    private final Set<Integer> gptWithdrawn = new HashSet<>();

    LiveRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        String[] parts = call.split("/");
        if (call.equals("GET stub/liveSessions")) {
            return env(0, "data", new ArrayList<>(liveSessions.values()), "refreshes", refreshes);
        }
        if (call.equals("POST stub/gptAllowance")) {
            int userId = body.getIntValue("userId");
            if (body.getBooleanValue("allowed")) gptWithdrawn.remove(userId); else gptWithdrawn.add(userId);
            return env(0, "data", !gptWithdrawn.contains(userId));
        }
        boolean mine = call.startsWith("POST live/checkValidate") || call.equals("POST live/checkGpt")
                || call.equals("POST live/config/createOrUpdate") || call.startsWith("POST gpt3/")
                || call.startsWith("GET gpt3/") || call.startsWith("POST smart/") || call.startsWith("GET smart/")
                || call.startsWith("POST statistics/") || call.startsWith("GET statistics/") || call.equals("GET user/refresh");
        if (!mine) return null;
        if (session == null || session.expired) return denied(session);
        switch (call) {
            case "POST live/checkValidate":
                return checkValidate(body, session);
            case "POST live/checkGpt":
                return checkGpt(body, session);
            case "POST live/config/createOrUpdate":
                return updateConfig(body, session);
            case "POST gpt3/recordTask":
                return gptRecordTask(body, session);
            case "POST gpt3/ttsTask":
                return gptTtsTask(body, session);
            case "GET gpt3/cache":
                return gptCache(q.get("liveId"), session);
            case "POST smart/recordTask":
                return smartRecordTask(q.get("liveId"), session);
            case "POST statistics/startSession":
                return startSession(body, session);
            case "GET statistics/heartBeat":
                return heartBeat(q, session);
            case "GET statistics/destroy":
                return destroy(q, session);
            case "GET user/refresh":
                if (!String.valueOf(session.userId).equals(q.get("userId"))) return env(1, "msg", "用户不一致");
                refreshes.merge(session.userId, 1, Integer::sum);
                return env(200, "data", obj("userId", session.userId, "refreshedAt", now()), "msg", "ok");
            default:
                break;
        }
        if (parts.length == 3 && call.startsWith("GET gpt3/") || call.startsWith("GET smart/recordTask/")) {
            JSONObject task = tasks.get(parseInt(parts[parts.length - 1], -1));
            if (task == null || task.getIntValue("userId") != session.userId) return env(1, "msg", "任务不存在");
            return env(200, "data", BackendServer.without(task, "userId"), "msg", "ok");
        }
        if (call.startsWith("GET smart/cache/")) return smartCache(parts[2], session);
        return null;
    }

    /** Before going live: the user's own room, of the type asked, with paid time left and content for its type. */
    private Object checkValidate(JSONObject body, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, body.getString("liveId"));
        if (room == null) return env(1, "msg", "直播间不存在");
        int type = room.getIntValue("liveType");
        if (body.containsKey("videoLiveType") && body.getIntValue("videoLiveType") != type) {
            return env(1, "msg", "直播类型与直播间不符");
        }
        if (server.user(session.userId).getIntValue("restDays") <= 0) {
            return env(1, "msg", "账号可用时长已用完，请续费后开播");
        }
        String content = type == 0 ? "stages" : type == 1 ? "goodsDtos" : type == 2 ? "texts" : "scenes";
        if (listOf(room, content).isEmpty()) return env(1, "msg", "请先完成直播间配置");
        return env(200, "data", true, "msg", "ok");
    }

    /** Type 1 before its first generation: the account's GPT allowance, then goods and a voice. */
    private Object checkGpt(JSONObject body, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, body.getString("liveId"));
        if (room == null) return env(1, "msg", "直播间不存在");
        if (gptWithdrawn.contains(session.userId)) return env(1001, "msg", "当前账号暂时无法开播");
        if (listOf(room, "goodsDtos").isEmpty()) return env(1, "msg", "请先添加商品");
        if (room.getJSONObject("anchor") == null) return env(1, "msg", "请先选择主播");
        return env(200, "data", obj("liveId", room.get("id"), "goodsCount", listOf(room, "goodsDtos").size()), "msg", "ok");
    }

    /** Saves the fields the console sends (display, order, voice, reply interval) and answers the room. */
    private Object updateConfig(JSONObject body, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, body.getString("id"));
        if (room == null) return env(1, "msg", "直播间不存在");
        for (String key : new String[]{"liveFrame", "liveConfig", "playOrder", "replyInterval"}) {
            if (body.containsKey(key)) room.put(key, body.get(key));
        }
        JSONObject anchor = body.getJSONObject("anchor");
        if (anchor != null) {
            JSONObject merged = room.getJSONObject("anchor") == null ? new JSONObject(true) : room.getJSONObject("anchor");
            merged.putAll(anchor);
            merged.put("liveId", room.get("id"));
            if (merged.getIntValue("id") == 0) merged.put("id", 1000 + room.getIntValue("id"));
            room.put("anchor", merged);
            if (merged.getString("roleNicename") != null) room.put("anchorName", merged.getString("roleNicename"));
        }
        room.put("updatedTime", now());
        return env(200, "data", BackendServer.without(room, "autoReplyRules", "stages", "texts"), "msg", "ok");
    }

    private JSONObject goods(JSONObject room, int goodsId) {
        for (Object o : listOf(room, "goodsDtos")) {
            if (((JSONObject) o).getIntValue("id") == goodsId) return (JSONObject) o;
        }
        return null;
    }

    /** A selling text about one goods item of the room. */
    private static String goodsText(JSONObject room, JSONObject goods) {
        StringBuilder text = new StringBuilder("欢迎来到" + room.getString("liveName") + "。今天给大家介绍" + goods.getString("goodsName") + "。");
        if (goods.getString("goodsDescribe") != null) text.append(goods.getString("goodsDescribe")).append("。");
        if (goods.getString("discountInfo") != null) text.append("现在下单").append(goods.getString("discountInfo")).append("。");
        return text.append("喜欢的朋友点击下方链接下单。").toString();
    }

    /** Keeps a task, done at once (status 2) with its result, and answers its id for the polls. */
    private Object finished(BackendServer.Session session, String kind, String key, Object result) {
        int id = nextTaskId++;
        tasks.put(id, obj("id", id, "userId", session.userId, "status", 2, key, result));
        return env(200, "data", obj("id", id, "reqId", kind + "-" + id), "msg", "ok");
    }

    private Object gptRecordTask(JSONObject body, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, body.getString("liveId"));
        if (room == null) return env(1, "msg", "直播间不存在");
        JSONObject goods = goods(room, body.getIntValue("goodsId"));
        if (goods == null) return env(1, "msg", "商品不存在");
        return finished(session, "gpt", "content", goodsText(room, goods));
    }

    /** The text split into sentences, each with its own audio. */
    private JSONArray speak(String content) {
        JSONArray infos = new JSONArray();
        for (String sentence : content.split("(?<=[。！？!?])")) {
            String s = sentence.trim();
            if (s.isEmpty()) continue;
            String url = server.storeFile("wav", BackendServer.wav(Math.max(1, s.length() / 5.0)));
            infos.add(obj("caption", s, "url", url, "subTaskId", nextSubTaskId++));
        }
        return infos;
    }

    private Object gptTtsTask(JSONObject body, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, body.getString("liveId"));
        if (room == null) return env(1, "msg", "直播间不存在");
        String content = body.getString("content");
        if (content == null || content.trim().isEmpty()) return env(1, "msg", "文本不能为空");
        return finished(session, "tts", "playInfoDtos", speak(content));
    }

    /** More audio for a running type-1 live: the next goods item's text, sentence by sentence. */
    private Object gptCache(String liveId, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, liveId);
        if (room == null) return env(1, "msg", "直播间不存在");
        JSONArray goods = listOf(room, "goodsDtos");
        JSONArray data = new JSONArray();
        if (!goods.isEmpty()) {
            int index = nextGoods.merge(room.getIntValue("id"), 1, Integer::sum) % goods.size();
            for (Object o : speak(goodsText(room, goods.getJSONObject(index)))) {
                JSONObject info = (JSONObject) o;
                data.add(obj("content", info.get("caption"), "subTaskId", info.get("subTaskId"), "url", info.get("url")));
            }
        }
        return env(200, "data", data, "msg", "ok");
    }

    /** The texts of one scene of a type-3 room. */
    private static List<String> sceneTexts(JSONObject scene) {
        List<String> texts = new ArrayList<>();
        switch (scene.getIntValue("sceneType")) {
            case 1: {
                JSONObject goods = scene.getJSONObject("goodsDto");
                if (goods != null) {
                    texts.add("为大家介绍" + goods.getString("goodsName") + "。"
                            + (goods.getString("goodsDescribe") == null ? "" : goods.getString("goodsDescribe") + "。"));
                }
                break;
            }
            case 3:
                for (Object o : listOf(scene, "predefineSpeechDetails")) texts.add(((JSONObject) o).getString("content"));
                break;
            default:
                if (scene.getString("customSpeech") != null) texts.add(scene.getString("customSpeech"));
                break;
        }
        return texts;
    }

    private JSONArray smartScenes(JSONObject room) {
        JSONArray scenes = new JSONArray();
        for (Object o : listOf(room, "scenes")) {
            JSONObject scene = (JSONObject) o;
            JSONArray infos = new JSONArray();
            for (String text : sceneTexts(scene)) infos.addAll(speak(text));
            JSONObject goods = scene.getJSONObject("goodsDto");
            scenes.add(obj("sceneType", scene.get("sceneType"), "goodsName", goods == null ? null : goods.get("goodsName"),
                    "relateId", scene.getIntValue("relateId"),
                    "extendJson", obj("predefineCategoryName", scene.get("predefineCategoryName"), "customTitle", scene.get("customTitle")),
                    "playInfoDtos", infos));
        }
        return scenes;
    }

    private Object smartRecordTask(String liveId, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, liveId);
        if (room == null) return env(1, "msg", "直播间不存在");
        if (listOf(room, "scenes").isEmpty()) return env(1, "msg", "请先添加场景");
        return finished(session, "smart", "scenes", smartScenes(room));
    }

    private Object smartCache(String liveId, BackendServer.Session session) {
        JSONObject room = server.ownRoom(session, liveId);
        if (room == null) return env(1, "msg", "直播间不存在");
        JSONArray data = new JSONArray();
        for (Object o : smartScenes(room)) {
            JSONObject scene = (JSONObject) o;
            for (Object i : scene.getJSONArray("playInfoDtos")) {
                JSONObject info = (JSONObject) i;
                data.add(obj("content", info.get("caption"), "sceneType", scene.get("sceneType"), "goodsName", scene.get("goodsName"),
                        "subTaskId", info.get("subTaskId"), "url", info.get("url")));
            }
        }
        return env(200, "data", data, "msg", "ok");
    }

    private Object startSession(JSONObject body, BackendServer.Session session) {
        String id = body.getString("sessionId");
        if (id == null || id.isEmpty()) return env(1, "msg", "sessionId不能为空");
        if (server.ownRoom(session, body.getString("liveId")) == null) return env(1, "msg", "直播间不存在");
        JSONObject kept = obj("sessionId", id, "userId", session.userId, "startedAt", now(), "heartBeats", 0);
        kept.put("start", body);
        liveSessions.put(id, kept);
        return env(200, "data", id, "msg", "ok");
    }

    private Object heartBeat(Map<String, String> q, BackendServer.Session session) {
        JSONObject kept = liveSessions.get(q.get("sessionId"));
        if (kept == null || kept.getIntValue("userId") != session.userId) return env(1, "msg", "会话不存在");
        if (kept.containsKey("destroyedAt")) return env(1, "msg", "会话已结束");
        kept.put("heartBeats", kept.getIntValue("heartBeats") + 1);
        kept.put("lastBeatAt", now());
        return env(200, "data", kept.getIntValue("heartBeats"), "msg", "ok");
    }

    private Object destroy(Map<String, String> q, BackendServer.Session session) {
        JSONObject kept = liveSessions.get(q.get("sessionId"));
        if (kept == null || kept.getIntValue("userId") != session.userId) return env(1, "msg", "会话不存在");
        kept.put("destroyedAt", now());
        kept.put("reason", q.get("reason"));
        return env(200, "data", true, "msg", "ok");
    }
}
