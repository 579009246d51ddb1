package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static backend.BackendServer.denied;
import static backend.BackendServer.env;
import static backend.BackendServer.listOf;

/** Endpoints of the backend stand-in: The live console and the playback service. */
final class LiveRoutes implements BackendServer.Routes {
    private final BackendServer server;

    LiveRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        switch (call) {
            case "POST live/checkValidate":
                return checkValidate(body, session);
            default:
                return null;
        }
    }

    /** Before going live: the user's own room, of the type asked, with paid time left and content for its type. */
    private Object checkValidate(JSONObject body, BackendServer.Session session) {
        if (session == null || session.expired) return denied(session);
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
}
