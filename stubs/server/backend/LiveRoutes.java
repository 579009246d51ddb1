package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Endpoints of the backend stand-in: The live console and the playback service. */
final class LiveRoutes implements BackendServer.Routes {
    private final BackendServer server;

    LiveRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        return null;
    }
}
