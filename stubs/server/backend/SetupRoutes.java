package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Endpoints of the backend stand-in: Room setup of types 0 and 1, and the routes shared by every setup screen (live/createOrUpdate, rule batch, voice lists, order generate, file upload, reply intervals, tts). */
final class SetupRoutes implements BackendServer.Routes {
    private final BackendServer server;

    SetupRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        return null;
    }
}
