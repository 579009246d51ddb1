package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import app.live.dialog.ConfirmDialog3;
import app.live.dialog.LiveDisplayDialog;
import app.live.dialog.ReconnectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live console (LiveActivity) and the playback service, opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveConsoleTest {
    private static final String RTMP = "rtmp://127.0.0.1/live/demo";
    private backend.BackendServer server;
    private UserInfo user;
    private ServiceController<LiveMediaPlaybackService> service;

    @Before
    public void setUp() {
        server = TestBackend.fresh();
        LiveApp.getDeviceSharedPreferences().edit().putInt("agreement_version", 1).commit();
        LiveApp.initOkGo();
        ClickThrottle.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    // ---------------------------------------------------------------- helpers

    private UserInfo signIn(String phone, int userId) {
        http("GET", "user/loginCode?phone=" + phone, null, null);
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsCode", server.smsCode(phone));
        body.put("userId", userId);
        JSONObject login = http("POST", "user/login", body, null).getJSONObject("object");
        UserInfo u = new UserInfo();
        u.token = login.getString("token");
        u.userId = login.getJSONObject("userInfo").getString("userId");
        u.phone = phone;
        u.loginType = Constant.LoginTypes.ADVANCE;
        AppUtils.saveUserInfo(u);
        return u;
    }

    private JSONObject http(String method, String path, JSONObject body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(View view) {
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    /** Home → the room's row → LiveActivity, as the app opens it. */
    private LiveActivity open(String phone, int userId, int roomId) {
        user = signIn(phone, userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rl_live);
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_id)).getText().toString().equals(String.format("%05d", roomId))) row = child;
        }
        click(row);
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(LiveActivity.class, next[0]).setup().get();
    }

    /**
     * Builds the playback service from the intent the console sent, with Paho's real MqttService
     * handed to its bind (Robolectric creates no started or bound service by itself).
     */
    private LiveMediaPlaybackService startService(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(LiveMediaPlaybackService.class.getName(), sent.getComponent().getClassName());
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class.getName()), mqtt.onBind(new Intent()));
        service = Robolectric.buildService(LiveMediaPlaybackService.class, sent).create();
        return service.get();
    }

    /** The console opened from home with its playback service running (MQTT connected). */
    private LiveActivity console(String phone, int userId, int roomId) {
        LiveActivity live = open(phone, userId, roomId);
        LiveMediaPlaybackService svc = startService(live);
        TestBackend.await(() -> svc.mqttClient.mqttAndroidClient.isConnected());
        return live;
    }

    /** tv_gpt_live → validity check → the platform dialog, its rows laid out; picks the row titled so and submits. */
    private void goLive(LiveActivity live, String platform) {
        click(live.findViewById(R.id.tv_gpt_live));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LiveConfigDialog && ShadowDialog.getLatestDialog().isShowing());
        LiveConfigDialog dialog = (LiveConfigDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_live_config_platform);
        TestBackend.await(() -> rows.getChildCount() == 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(platform)) click(rows.getChildAt(i));
        }
        assertEquals(platform, dialog.getSelectedPlatform().getTitle());
        click(dialog.findViewById(R.id.tv_right));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The live sessions the stand-in kept (startSession, heartBeat, destroy). */
    private JSONArray liveSessions() {
        return http("GET", "stub/liveSessions", null, user.token).getJSONArray("data");
    }

    /** Whether a view and all its parents are visible. */
    private static boolean shown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static boolean brokerHas(String clientId) {
        return TestBackend.mqtt().listConnectedClients().stream().anyMatch(c -> c.getClientID().equals(clientId));
    }

    // ---------------------------------------------------------------- 1. open a room

    @Test
    public void openingARoomShowsItsNameIdPanelsAndDisplayByFrame() {
        LiveActivity audio = open("13800000001", 1001, 1);
        assertEquals("门店音频直播", ((TextView) audio.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) audio.findViewById(R.id.tv_id)).getText().toString().contains("1"));
        assertTrue(shown(audio.findViewById(R.id.bg_ai_mode)));
        assertEquals(View.GONE, audio.findViewById(R.id.iv_gpt_dub).getVisibility());
        assertTrue(shown(audio.findViewById(R.id.tv_gpt_live)));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTMP), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveActivity rtmp = open("13800000002", 2001, 3);
        assertEquals("AI带货直播", ((TextView) rtmp.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, rtmp.findViewById(R.id.iv_gpt_dub).getVisibility());
        assertEquals(View.GONE, rtmp.findViewById(R.id.bg_ai_mode).getVisibility());
        TestBackend.await(() -> rtmp.getGptRemoteCameraPlayer() != null && rtmp.getGptRemoteCameraPlayer().isPlaying());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ReconnectDialog));
    }

    // ---------------------------------------------------------------- 3. display settings

    /** External camera with an RTMP address: saved on the server, applied; a double tap while preparing stops. */
    @Test
    public void displaySettingsAreSavedAndAppliedAndTheCountdownCanBeStopped() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTMP), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveActivity live = console("13800000001", 1001, 1);
        click(live.findViewById(R.id.iv_gpt_display));
        LiveDisplayDialog display = live.getGptLiveConfigDisplayDialog();
        assertTrue(display.isShowing());
        click(display.findViewById(R.id.tv_external_camera));
        ((android.widget.EditText) display.findViewById(R.id.et_rtmp)).setText(RTMP);
        click(display.findViewById(R.id.tv_sure));
        TestBackend.await(() -> !display.isShowing());
        JSONObject room = http("GET", "live/detail/1", null, user.token).getJSONObject("data");
        assertEquals(1, room.getIntValue("liveFrame"));
        assertEquals(RTMP, JSON.parseObject(room.getString("liveConfig")).getString("displayRtmp"));
        assertEquals(1, live.getMLiveDetailBean().getLiveFrame());
        TestBackend.await(() -> live.getGptRemoteCameraPlayer() != null && live.getGptRemoteCameraPlayer().isPlaying());

        // stop while preparing: the live picture takes a double tap during the countdown
        goLive(live, "其他平台");
        TestBackend.await(() -> live.uiStatus == LiveActivity.UiStatus.PREPARE_LIVE);
        View screen = live.findViewById(R.id.layout_screen);
        assertTrue(shown(screen));
        screen.performClick();
        screen.performClick();
        assertTrue(shown(live.findViewById(R.id.tv_stop_live)));
        click(live.findViewById(R.id.tv_stop_live));
        click(live.getMStopLiveDialog().findViewById(R.id.tv_right));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        assertEquals(0, liveSessions().size());
    }

    // ---------------------------------------------------------------- 5. go live, 7. stop

    @Test
    public void goLiveType0CountsDownStartsTheSessionAndThePlaybackServicePlays() {
        LiveActivity live = console("13800000001", 1001, 1);
        goLive(live, "其他平台");
        TestBackend.await(() -> shown(live.findViewById(R.id.tv_countdown))
                && ((TextView) live.findViewById(R.id.tv_countdown)).getText().toString().endsWith("S"));
        TestBackend.await(() -> live.uiStatus == LiveActivity.UiStatus.LIVE);
        TestBackend.await(() -> service.get().aiPlayController.currentPlayInfo != null);
        assertEquals("欢迎来到林夕餐饮直播间", service.get().aiPlayController.currentPlayInfo.content);
        TestBackend.await(() -> liveSessions().size() == 1);
        JSONObject session = liveSessions().getJSONObject(0);
        assertEquals(live.getMSessionId(), session.getString("sessionId"));
        assertEquals(-1, session.getJSONObject("start").getIntValue("livePlatform"));
        assertTrue(shown(live.findViewById(R.id.layout_ai_live)));

        click(live.findViewById(R.id.iv_ai_back));
        ConfirmDialog3 confirm = live.getMStopLiveDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.tv_right));
        TestBackend.await(() -> liveSessions().getJSONObject(0).getString("reason") != null);
        assertEquals("client close", liveSessions().getJSONObject(0).getString("reason"));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        assertNull(service.get().aiPlayController.currentPlayInfo);
    }

    // ---------------------------------------------------------------- 8. playback service

    @Test
    public void playbackServiceConnectsToTheBroker() {
        LiveActivity live = open("13800000001", 1001, 1);
        LiveMediaPlaybackService svc = startService(live);
        TestBackend.await(() -> brokerHas("audio-data-server_1001") && svc.mqttClient.mqttAndroidClient.isConnected());
    }
}
