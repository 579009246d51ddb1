package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Endpoints of the backend stand-in: Room setup of types 2 (text-TTS) and 3 (AI smart). */
final class TextSmartRoutes implements BackendServer.Routes {
    private final BackendServer server;

    TextSmartRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        return null;
    }
}
