package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Endpoints of the backend stand-in: The script store, voice purchase, pay and orders. */
final class StoreRoutes implements BackendServer.Routes {
    private final BackendServer server;

    StoreRoutes(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object route(String call, Map<String, String> q, JSONObject body, BackendServer.Session session) {
        return null;
    }
}
