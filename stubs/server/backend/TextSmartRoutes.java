/*
 * Answers three room calls. removeAll empties a room's texts and returns how many it held.
 * prepareGroup/list returns the fixed groups, filtered by status when the body gives one.
 * createOrUpdate checks every text in a first pass, so one bad room or empty text stores none of
 * them. It then appends each text with an id one past the count already stored.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.function.IntFunction;

/**
 * Endpoints of the backend stand-in: Room setup of types 2 (text-TTS) and 3 (AI smart): the texts of a type 2
 * room (kept in the room's "texts", which GET live/audioText/<id> serves) and the preset speech groups that type 3
 * scenes refer to by relateId.
 */
final class TextSmartRoutes implements BackendServer.Routes {
    private final BackendServer server;

    TextSmartRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        boolean removeAll = call.startsWith("GET live/audioText/removeAll/") && call.split("/").length == 4;
        if (!removeAll && !call.equals("POST live/audioText/createOrUpdate") && !call.equals("POST live/prepareGroup/list")) {
            return null;
        }
        if (session == null || session.expired) return BackendServer.denied(session);
        if (removeAll) {
            JSONObject room = server.ownRoom(session, call.substring(call.lastIndexOf('/') + 1));
            if (room == null) return BackendServer.env(1, "msg", "直播间不存在");
            int removed = BackendServer.listOf(room, "texts").size();
            room.put("texts", new JSONArray());
            room.put("updatedTime", BackendServer.now());
            return BackendServer.env(200, "data", removed, "msg", "ok");
        }
        if (call.equals("POST live/prepareGroup/list")) {
            JSONArray records = new JSONArray();
            for (Object o : prepareGroups()) {
                JSONObject group = (JSONObject) o;
                if (!body.containsKey("status") || group.getIntValue("status") == body.getIntValue("status")) records.add(group);
            }
            return BackendServer.env(200, "data", BackendServer.obj("records", records, "total", records.size()), "msg", "ok");
        }
        JSONArray texts = body.getJSONArray("array");
        if (texts == null) return BackendServer.env(1, "msg", "请添加文本话术");
        for (Object o : texts) {
            JSONObject text = (JSONObject) o;
            JSONObject room = server.ownRoom(session, text.getString("liveId"));
            if (room == null) return BackendServer.env(1, "msg", "直播间不存在");
            if (text.getString("textContext") == null || text.getString("textContext").isEmpty()) {
                return BackendServer.env(1, "msg", "文本话术不能为空");
            }
        }
        for (Object o : texts) {
            JSONObject text = (JSONObject) o;
            JSONObject room = server.ownRoom(session, text.getString("liveId"));
            JSONArray stored = BackendServer.listOf(room, "texts");
            stored.add(BackendServer.obj("id", stored.size() + 1, "liveId", room.getIntValue("id"),
                    "textName", text.getString("textName"), "textContext", text.getString("textContext")));
            room.put("texts", stored);
            room.put("updatedTime", BackendServer.now());
        }
        return BackendServer.env(200, "data", texts.size(), "msg", "ok");
    }

    /** The preset speech groups (status 1 in use, 0 withdrawn), each with its speech details. */
    static JSONArray prepareGroups() {
        String[][][] groups = {
                {{"11", "欢迎话术", "1"}, {"111", "欢迎新朋友"}, {"112", "点点关注不迷路"}},
                {{"12", "促单话术", "1"}, {"121", "库存不多了，喜欢的抓紧下单"}, {"122", "下单备注主播名字有惊喜"},
                        {"123", "七天无理由退换，放心买"}},
                {{"13", "节日话术", "0"}, {"131", "节日快乐，全场包邮"}}};
        JSONArray list = new JSONArray();
        for (String[][] g : groups) {
            JSONArray details = new JSONArray();
            for (int i = 1; i < g.length; i++) {
                details.add(BackendServer.obj("id", Integer.parseInt(g[i][0]), "content", g[i][1], "status", 1, "del", 0));
            }
            list.add(BackendServer.obj("id", Integer.parseInt(g[0][0]), "name", g[0][1],
                    "status", Integer.parseInt(g[0][2]), "del", 0, "detailList", details));
        }
        return list;
    }

    /**
     * Completes the scenes sent to live/createOrUpdate (called from SetupRoutes): a goods scene gets the two levels
     * of its industryId, a preset scene (sceneType 3) the speech details of its group, found by relateId, as the
     * app sends none. False when a goods scene names no known industry.
     */
    static boolean completeScenes(JSONArray scenes, IntFunction<JSONObject[]> industry) {
        for (Object s : scenes == null ? new JSONArray() : scenes) {
            JSONObject scene = (JSONObject) s;
            JSONObject goods = scene.getJSONObject("goodsDto");
            if (scene.getIntValue("sceneType") == 1 && goods != null) {
                JSONObject[] levels = industry.apply(goods.getIntValue("industryId"));
                if (levels == null) return false;
                goods.put("industryDtoOneLevel", levels[0]);
                goods.put("industryDto", levels[1]);
            }
            if (scene.getIntValue("sceneType") != 3) continue;
            JSONArray details = new JSONArray();
            for (Object g : prepareGroups()) {
                JSONObject group = (JSONObject) g;
                if (group.getIntValue("id") == scene.getIntValue("relateId")) details = group.getJSONArray("detailList");
            }
            scene.put("predefineSpeechDetails", details);
        }
        return true;
    }
}
