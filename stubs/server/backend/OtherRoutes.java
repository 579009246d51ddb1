package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Endpoints of the backend stand-in: The other screens (contact, courses, guide, developer screens). */
final class OtherRoutes implements BackendServer.Routes {
    private final BackendServer server;

    OtherRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        return null;
    }
}
