package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.record.AudioRecorder;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.cache.ToastUtil;
import app.callback.EventBus;
import app.display.UserInfo;
import backend.BackendServer;
import io.moquette.broker.Server;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for the tests: one per sandbox, which the app reaches through its setting;
 * with it an MQTT broker (moquette), which the app's MQTT clients reach through "dh_live.mqtt_url".
 */
public final class TestBackend {
    private static BackendServer server;
    private static Server broker;
    private static final OpenActivities OPEN = new OpenActivities();
    private static MqttService mqttService;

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

    /**
     * The stand-in back at its seed state, for a test that must not see an earlier test's calls;
     * the test's activities are followed from here on, for endTest.
     */
    public static BackendServer fresh() {
        BackendServer backend = get();
        backend.reset();
        OPEN.states.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(OPEN);
        return backend;
    }

    /** The stand-in at its seed state and the app as a first start after the agreement leaves it. */
    public static BackendServer freshApp() {
        BackendServer backend = fresh();
        LiveApp.getDeviceSharedPreferences().edit().putInt("agreement_version", 1).commit();
        LiveApp.initOkGo();
        ClickThrottle.lastClickTime = 0;
        return backend;
    }

    /**
     * Ends what a test leaves running, so that none of it reaches a later test: the http calls in
     * flight are cancelled and waited for, the activities still open are paused, stopped and
     * destroyed and their windows removed as the system would (their own clean-up ends their
     * players, timers, threads and clients), the MqttService ends its connections, Glide's loads
     * are ended, and the statics that hold a test's user, screens, folders or data are emptied (the
     * app's, and FileProvider's paths of the test's folders).
     */
    public static void endTest() {
        cancelCalls();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        List<Activity> open = new ArrayList<>(OPEN.states.keySet());
        Collections.reverse(open);
        for (Activity activity : open) {
            String state = OPEN.states.get(activity);
            if ("resumed".equals(state)) instrumentation.callActivityOnPause(activity);
            if (!"created".equals(state) && !"stopped".equals(state)) instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) activity.getWindowManager().removeViewImmediate(decor);
        }
        if (mqttService != null) mqttService.onDestroy();
        mqttService = null;
        cancelCalls();
        Glide.tearDown();
        AppUtils.clearLoginInfo();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ToastUtil.toast = null;
        StoreDataManager.instance = null;
        AudioRecorder.instance = null;
        EventBus.getInstance().listeners.clear();
        OPEN.states.clear();
    }

    /**
     * Builds the playback service from the Intent the app sent, with Paho's real MqttService handed
     * to the binds (Robolectric creates no started or bound service by itself): one MqttService a
     * test, as a process has one, destroyed at the test's end, which disconnects its clients.
     */
    public static ServiceController<LiveMediaPlaybackService> startPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = shadowOf(app).getNextStartedService();
        while (sent != null && sent.getComponent().getClassName().equals(MqttService.class.getName())) {
            sent = shadowOf(app).getNextStartedService(); // Paho's own start of its MqttService
        }
        Assert.assertEquals(LiveMediaPlaybackService.class.getName(), sent.getComponent().getClassName());
        if (mqttService == null) mqttService = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class.getName()), mqttService.onBind(new Intent()));
        return Robolectric.buildService(LiveMediaPlaybackService.class, sent).create();
    }

    /** Cancels the app's http calls, waits until none runs, and drops the answers not yet delivered. */
    private static void cancelCalls() {
        for (Dispatcher http : new Dispatcher[]{LiveApp.getOkHttpClient().dispatcher(), OkGo.getInstance().getOkHttpClient().dispatcher()}) {
            http.cancelAll();
            long end = System.currentTimeMillis() + 10_000;
            while (http.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        OkGo.getInstance().getDelivery().removeCallbacksAndMessages(null);
    }

    /** The activities of the running test that are not destroyed yet, with their last lifecycle step. */
    private static final class OpenActivities implements Application.ActivityLifecycleCallbacks {
        final Map<Activity, String> states = Collections.synchronizedMap(new LinkedHashMap<>());

        @Override
        public void onActivityCreated(Activity activity, Bundle saved) {
            states.put(activity, "created");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            states.put(activity, "started");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            states.put(activity, "resumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            states.put(activity, "paused");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            states.put(activity, "stopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle out) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            states.remove(activity);
        }
    }

    /** The broadcasts sent so far, as a copy: the app's background threads send them too. */
    public static List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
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
