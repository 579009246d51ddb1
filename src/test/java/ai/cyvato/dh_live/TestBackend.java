package ai.cyvato.dh_live;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.display.UserInfo;
import backend.BackendServer;
import io.moquette.broker.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one per sandbox, which the app reaches through its setting;
 * with it an MQTT broker (moquette), which the app's MQTT clients reach through "dh_live.mqtt_url".
 */
public final class TestBackend {
    private static BackendServer server;
    private static Server broker;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("dh_live.api_base", server.baseUrl());
        }
        mqtt();
        return server;
    }

    /** The MQTT broker, started once: in memory, WebSocket transport only, on loopback. */
    public static synchronized Server mqtt() {
        if (broker == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", "disabled");
            config.setProperty("websocket_port", String.valueOf(port));
            config.setProperty("websocket_path", "/mqtt");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            broker = new Server();
            try {
                broker.startServer(config);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("dh_live.mqtt_url", "ws://127.0.0.1:" + port + "/mqtt");
        }
        return broker;
    }

    /** The stand-in back at its seed state, for a test that must not see an earlier test's calls. */
    public static BackendServer fresh() {
        BackendServer backend = get();
        backend.reset();
        return backend;
    }

    /** Runs the main looper until the condition holds (the app's http answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the stand-in's HTTP API and keeps the user the way the app does. */
    public static UserInfo signIn(String phone, int userId, Constant.LoginTypes type) {
        http("GET", "user/loginCode?phone=" + phone, null, null);
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsCode", get().smsCode(phone));
        body.put("userId", userId);
        JSONObject login = http("POST", "user/login", body, null).getJSONObject("object");
        UserInfo user = new UserInfo();
        user.token = login.getString("token");
        user.userId = login.getJSONObject("userInfo").getString("userId");
        user.corpId = login.getJSONObject("userInfo").getString("corpId");
        user.phone = phone;
        user.loginType = type;
        AppUtils.saveUserInfo(user);
        return user;
    }

    /** One call to the stand-in, as a client would make it: a String body goes as a form, anything else as JSON. */
    public static JSONObject http(String method, String path, Object body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(get().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            if (body != null) {
                boolean form = body instanceof String;
                c.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/json");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write((form ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
