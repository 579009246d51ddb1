/*
 * Drives the live console through the app's own UI. Each test signs in against a fresh backend,
 * opens home and taps a room's row to get a LiveActivity, usually starts the playback service and
 * waits for its MQTT connection, then clicks views. It checks the views, the backend's HTTP data
 * and the service's controllers. The helpers build on each other in a fixed order: signIn sets
 * user, whose token every http call uses; openRoom needs that session; console adds the service;
 * goLive needs a console. Waiting is always done by polling while the main looper is advanced,
 * through TestBackend.await or awaitLong.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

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
import app.live.dialog.ManualGenerateEditDialog;
import app.live.dialog.ReconnectDialog;
import app.live.dialog.TextEditDialog;
import app.live.dialog.VolumeDialog;
import ai.cyvato.dh_live.bean.bg.GreenScreenAudioBean;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live console (LiveActivity) and the playback service, opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveConsoleTest {
    /**
     * Registered with ShadowMediaPlayer by the tests that need the remote camera player to prepare
     * and play this source, and typed as the external camera address in the display test.
     */
    private static final String RTMP = "rtmp://127.0.0.1/live/demo";
    /**
     * Replaced in setUp for every test; used for URL prefixes and to expire a token.
     */
    private backend.BackendServer server;
    /**
     * Set by each sign-in; its token authorises the http helpers, so liveSessions only works after
     * a sign-in.
     */
    private UserInfo user;
    /**
     * Remembered so tearDown can destroy it; a test that destroys it early sets it to null so it
     * is not destroyed twice.
     */
    private ServiceController<LiveMediaPlaybackService> service;

    @Before
    public void setUp() {
        server = TestBackend.freshApp();
    }

    @After
    public void tearDown() {
        // The service is destroyed first, while the backend is still running, whenever a test left
        // one open.
        if (service != null) service.destroy();
        TestBackend.endTest();
    }

    // ---------------------------------------------------------------- helpers

    private UserInfo signIn(String phone, int userId) {
        // Every sign-in in this class uses the ADVANCE login type.
        return TestBackend.signIn(phone, userId, Constant.LoginTypes.ADVANCE);
    }

    private JSONObject http(String method, String path, JSONObject body, String token) {
        return TestBackend.http(method, path, body, token);
    }

    private static void click(View view) {
        // Zeroing the throttle's last click time lets consecutive test clicks through; the raw
        // performClick taps in the double-tap and debug-panel steps skip this reset.
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    /** Home → the room's row → LiveActivity, as the app opens it. */
    private LiveActivity open(String phone, int userId, int roomId) {
        // user is set here, before the room opens, so the later http helpers carry this account's
        // token.
        user = signIn(phone, userId);
        return openRoom(roomId);
    }

    /** Home (signed in) → the room's row → LiveActivity, as the app opens it (AutoReplyTest too). */
    static LiveActivity openRoom(int roomId) {
        // Static so other test classes can reuse it; it relies on the sign-in already made by the
        // caller.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.rl_live);
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // An explicit 1080×4000 layout makes the RecyclerView bind and attach its rows; without a
        // layout pass getChildCount stays 0, and rows below 4000 px never become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Matches the room id zero-padded to five digits, e.g. roomId 3 gives "00003"; if
            // several rows match the last wins, and if none match, row stays null.
            if (((TextView) child.findViewById(R.id.tv_id)).getText().toString().equals(String.format("%05d", roomId))) row = child;
        }
        click(row);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent. getNextStartedActivity removes
        // the intent it returns, so the loop polls until the row tap's start request appears.
        TestBackend.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
        // The console is built from that exact intent, so whatever the home screen put in it
        // reaches LiveActivity.
        return Robolectric.buildActivity(LiveActivity.class, next[0]).setup().get();
    }

    /** The playback service from the intent the console sent (see TestBackend). */
    private LiveMediaPlaybackService startService(Activity activity) {
        // The controller comes from TestBackend and is kept in the field so tearDown can destroy
        // it.
        service = TestBackend.startPlaybackService();
        return service.get();
    }

    /** The console opened from home with its playback service running (MQTT connected). */
    private LiveActivity console(String phone, int userId, int roomId) {
        LiveActivity live = open(phone, userId, roomId);
        LiveMediaPlaybackService svc = startService(live);
        // awaitLong allows up to 40 s of real time for the service's MQTT client to connect.
        awaitLong(() -> svc.mqttClient.mqttAndroidClient.isConnected());
        return live;
    }

    /** tv_gpt_live → validity check → the platform dialog, its rows laid out; picks the row titled so and submits. */
    private void goLive(LiveActivity live, String platform) {
        // The platform dialog only appears once the validity check passes;
        // validityRefusedKeepsTheConsoleOffline covers the other branch.
        click(live.findViewById(R.id.tv_gpt_live));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LiveConfigDialog && ShadowDialog.getLatestDialog().isShowing());
        LiveConfigDialog dialog = (LiveConfigDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_live_config_platform);
        // Exactly three platform rows are expected. A row is tapped when its joined texts contain
        // the title, and the selection is asserted before tv_right confirms.
        TestBackend.await(() -> rows.getChildCount() == 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(platform)) click(rows.getChildAt(i));
        }
        assertEquals(platform, dialog.getSelectedPlatform().getTitle());
        click(dialog.findViewById(R.id.tv_right));
    }

    /**
     * Joins every TextView text in the subtree depth-first with no separator, so contains() can
     * also match across two neighbouring views.
     */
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
        // Reads the backend's session list, authorised with the current user's token.
        return http("GET", "stub/liveSessions", null, user.token).getJSONArray("data");
    }

    /** Whether a view and all its parents are visible. */
    private static boolean shown(View view) {
        // Climbs parents until one is not a View, such as the window root, so a view inside a GONE
        // container counts as hidden even though its own visibility is VISIBLE.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** Like TestBackend.await, for the generation's progress loops (random steps up to 2 s each). */
    private static void awaitLong(java.util.function.BooleanSupplier condition) {
        // Each round advances looper time by 250 ms and sleeps 20 ms of real time so background
        // threads can progress. A 40 s real limit therefore allows far more than 40 s of looper
        // time; at most 2000 rounds fit, up to 500 s of looper time.
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static boolean brokerHas(String clientId) {
        // Compares client ids exactly against the broker's currently connected clients.
        return TestBackend.mqtt().listConnectedClients().stream().anyMatch(c -> c.getClientID().equals(clientId));
    }

    // ---------------------------------------------------------------- 1. open a room

    @Test
    public void openingARoomShowsItsNameIdPanelsAndDisplayByFrame() {
        // User 1001's room 1 is an audio room: the AI mode panel shows and the dub icon is gone.
        LiveActivity audio = open("13800000001", 1001, 1);
        assertEquals("门店音频直播", ((TextView) audio.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) audio.findViewById(R.id.tv_id)).getText().toString().contains("1"));
        assertTrue(shown(audio.findViewById(R.id.bg_ai_mode)));
        assertEquals(View.GONE, audio.findViewById(R.id.iv_gpt_dub).getVisibility());
        assertTrue(shown(audio.findViewById(R.id.tv_gpt_live)));

        // Gives the RTMP source a 60 s duration in ShadowMediaPlayer before room 3 opens, so its
        // remote camera player can prepare and reach isPlaying.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTMP), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveActivity rtmp = open("13800000002", 2001, 3);
        assertEquals("AI带货直播", ((TextView) rtmp.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, rtmp.findViewById(R.id.iv_gpt_dub).getVisibility());
        assertEquals(View.GONE, rtmp.findViewById(R.id.bg_ai_mode).getVisibility());
        TestBackend.await(() -> rtmp.getGptRemoteCameraPlayer() != null && rtmp.getGptRemoteCameraPlayer().isPlaying());
        // No ReconnectDialog means the camera stream opened without the console asking to
        // reconnect.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ReconnectDialog));

        // Muted while in the background, heard again on every return.
        MediaPlayer remote = ReflectionHelpers.getField(rtmp.getGptRemoteCameraPlayer(), "player");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rtmp);
        assertEquals(0f, shadowOf(remote).getLeftVolume(), 0f);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rtmp);
        assertEquals(1f, shadowOf(remote).getLeftVolume(), 0f);
    }

    // ---------------------------------------------------------------- 3. display settings

    /** External camera with an RTMP address: saved on the server, applied; a double tap while preparing stops. */
    @Test
    public void displaySettingsAreSavedAndAppliedAndTheCountdownCanBeStopped() {
        // Registered before the console opens, because choosing the external camera plays this
        // address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTMP), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveActivity live = console("13800000001", 1001, 1);
        click(live.findViewById(R.id.iv_gpt_display));
        LiveDisplayDialog display = live.getGptLiveConfigDisplayDialog();
        assertTrue(display.isShowing());
        click(display.findViewById(R.id.tv_external_camera));
        ((android.widget.EditText) display.findViewById(R.id.et_rtmp)).setText(RTMP);
        click(display.findViewById(R.id.tv_sure));
        TestBackend.await(() -> !display.isShowing());
        // The server keeps displayRtmp inside liveConfig, which is a JSON string, so it is parsed
        // a second time; the console's own bean must show liveFrame 1 too.
        JSONObject room = http("GET", "live/detail/1", null, user.token).getJSONObject("data");
        assertEquals(1, room.getIntValue("liveFrame"));
        assertEquals(RTMP, JSON.parseObject(room.getString("liveConfig")).getString("displayRtmp"));
        assertEquals(1, live.getMLiveDetailBean().getLiveFrame());
        TestBackend.await(() -> live.getGptRemoteCameraPlayer() != null && live.getGptRemoteCameraPlayer().isPlaying());

        // stop while preparing: the live picture takes a double tap during the countdown
        goLive(live, "其他平台");
        // PREPARE_LIVE is the countdown before LIVE; the double tap has to land inside it.
        TestBackend.await(() -> live.uiStatus == LiveActivity.UiStatus.PREPARE_LIVE);
        View screen = live.findViewById(R.id.layout_screen);
        assertTrue(shown(screen));
        // Two raw performClick calls with no throttle reset make the double tap that reveals
        // tv_stop_live.
        screen.performClick();
        screen.performClick();
        assertTrue(shown(live.findViewById(R.id.tv_stop_live)));
        click(live.findViewById(R.id.tv_stop_live));
        click(live.getMStopLiveDialog().findViewById(R.id.tv_right));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        // Idling 6 s past the stop shows the countdown does not resume: the status stays RELOAD
        // and the server keeps no session.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        assertEquals(0, liveSessions().size());
    }

    // ---------------------------------------------------------------- 2. edit from the console

    /** Room 2 (type 2, texts) given a voice through the console's own config route, so home opens the console. */
    private LiveActivity textRoom() {
        // Gives room 2 a voice through createOrUpdate with id 2 and an anchor object; the save
        // must answer code 200 before the console opens.
        user = signIn("13800000001", 1001);
        JSONObject anchor = new JSONObject();
        anchor.put("liveRole", 1);
        anchor.put("rolePoint", 10);
        anchor.put("rolePepole", "xiaoxing");
        anchor.put("roleTtsName", "zh_female_xiaoxing");
        anchor.put("roleSpeed", 50);
        anchor.put("roleVoice", 50);
        anchor.put("roleIntonation", 50);
        anchor.put("ttsCategory", "standard");
        JSONObject voice = new JSONObject();
        voice.put("id", 2);
        voice.put("anchor", anchor);
        assertEquals(200, http("POST", "live/config/createOrUpdate", voice, user.token).getIntValue("code"));
        // console signs in again with the same phone and id, which replaces user with the new
        // session.
        return console("13800000001", 1001, 2);
    }

    @Test
    public void editingType2TextsFromTheConsoleSavesThemAndShowsThemOnReturn() {
        LiveActivity live = textRoom();
        // The text dialog flow is: add a row, type into it, save the row, then confirm the whole
        // list.
        click(live.findViewById(R.id.iv_gpt_script));
        TextEditDialog edit = live.getMAudioTextEditDialog();
        assertTrue(edit.isShowing());
        click(edit.findViewById(R.id.iv_audio_add));
        ((android.widget.EditText) edit.findViewById(R.id.et_input_text)).setText("新朋友点个关注");
        click(edit.findViewById(R.id.tv_save));
        click(edit.findViewById(R.id.tv_confirm));
        TestBackend.await(() -> !edit.isShowing());
        JSONArray texts = http("GET", "live/audioText/2", null, user.token).getJSONArray("data");
        // One text is added and the server returns 3, so the new text sits at index 2; the
        // console's bean must hold 3 as well.
        assertEquals(3, texts.size());
        assertEquals("新朋友点个关注", texts.getJSONObject(2).getString("textContext"));
        assertEquals(3, live.getMLiveDetailBean().getTextList().size());
    }

    @Test
    public void editingType2VoiceFromTheConsoleSavesTheChosenVoice() {
        LiveActivity live = textRoom();
        click(live.findViewById(R.id.iv_gpt_dub));
        app.live.dialog.AnchorDubDialog dub = live.getAudioTextAnchorDubDialog();
        assertTrue(dub.isShowing());
        // Re-queried on every poll; it finds the voice-list fragment whose "position" argument is
        // 0 and whose view exists.
        java.util.function.Supplier<java.util.Optional<androidx.fragment.app.Fragment>> page = () -> live.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof app.live.detail.DubListFragment2
                        && f.requireArguments().getInt("position") == 0 && f.getView() != null).findFirst();
        TestBackend.await(() -> page.get().isPresent());
        app.live.detail.DubListFragment2 all = (app.live.detail.DubListFragment2) page.get().get();
        RecyclerView voices = all.requireView().findViewById(R.id.rv_dub);
        // At least two voices are needed because the item at position 1 is picked.
        TestBackend.await(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 1);
        // The layout pass creates the view holder at position 1 so it can be tapped.
        voices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        voices.layout(0, 0, 1080, 4000);
        // The voice is read from the adapter before the tap so the server's copy can be compared
        // after saving.
        ai.cyvato.dh_live.bean.gpt.AnchorDubBean picked = ((app.ui.adapter.AnchorDubAdapter) voices.getAdapter()).items.get(1);
        click(voices.findViewHolderForAdapterPosition(1).itemView);
        click(dub.findViewById(R.id.tv_sure));
        // The server stores the voice's ttsSpeaker as rolePepole and its name as roleTtsName; the
        // wait is on the first, and the second is then checked once.
        TestBackend.await(() -> picked.ttsSpeaker.equals(
                http("GET", "live/detail/2", null, user.token).getJSONObject("data").getJSONObject("anchor").getString("rolePepole")));
        assertEquals(picked.name, http("GET", "live/detail/2", null, user.token).getJSONObject("data").getJSONObject("anchor").getString("roleTtsName"));
        assertTrue(!dub.isShowing());
    }

    @Test
    public void editingType2RepliesFromTheConsoleSavesTheRuleAndInterval() {
        LiveActivity live = textRoom();
        click(live.findViewById(R.id.iv_gpt_auto_reply));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof app.live.dialog.AutoReplyDialog2 && dialog.isShowing());
        // The first child of layout_operate is the rule card; in its edit list, row 0 holds the
        // keyword and row 2 holds the reply text.
        View card = ((ViewGroup) dialog.findViewById(R.id.layout_operate)).getChildAt(0);
        RecyclerView edit = card.findViewById(R.id.rv_edit);
        ((android.widget.EditText) TextSmartSetupTest.row(edit, 0).findViewById(R.id.reply_keyword_content)).setText("包邮吗");
        ((android.widget.EditText) TextSmartSetupTest.row(edit, 2).findViewById(R.id.tab_left)).setText("全国包邮");
        // tv_btn_1 is tapped once before the interval is picked and once after; only after the
        // second tap does the test wait for the rule on the server.
        click(card.findViewById(R.id.tv_btn_1));
        click(card.findViewById(R.id.tv_interval_content));
        // The newest dialog is now the interval picker with four options; row 2 is "3分钟".
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_trade);
        TestBackend.await(() -> options.getAdapter().getItemCount() == 4);
        TextSmartSetupTest.clickText(TextSmartSetupTest.row(options, 2), "3分钟");
        click(card.findViewById(R.id.tv_btn_1));
        TestBackend.await(() -> http("GET", "live/autoReply/2", null, user.token).getJSONArray("data").size() == 1);
        assertEquals("包邮吗", http("GET", "live/autoReply/2", null, user.token).getJSONArray("data").getJSONObject(0).getString("expression"));
        // Three minutes is stored as seconds: 3 × 60 = 180, both on the server and in the
        // console's bean.
        assertEquals(180, http("GET", "live/detail/2", null, user.token).getJSONObject("data").getIntValue("replyInterval"));
        assertEquals(180, live.getMLiveDetailBean().getReplyInterval());
    }

    // ---------------------------------------------------------------- 5. go live per type

    @Test
    public void goLiveType2VoicesEachSentenceAndType3PlaysTheSmartScenes() {
        LiveActivity text = textRoom();
        goLive(text, "其他平台");
        awaitLong(() -> text.uiStatus == LiveActivity.UiStatus.LIVE);
        // Room 2's texts are spread over groups that together hold 2 sentences, each voiced to an
        // audio URL on the backend.
        assertEquals(2, text.getMLiveDetailBean().getTextGroups().stream().mapToInt(List::size).sum());
        assertTrue(text.getMLiveDetailBean().getTextGroups().get(0).get(0).audioUrl.startsWith(server.baseUrl()));
        awaitLong(() -> service.get().localController.currentPlayInfo != null);
        assertTrue(List.of("欢迎大家来到直播间", "今天的团购套餐限时优惠").contains(service.get().localController.currentPlayInfo.content));
        // The first service is destroyed and the field cleared so console() can start a fresh one
        // for room 4, and tearDown does not destroy the old one again.
        service.destroy();
        service = null;

        // Room 4 under user 2001 plays smart scenes; the reply controller's current item must be a
        // piece of the scene text joined end to end.
        LiveActivity smart = console("13800000002", 2001, 4);
        goLive(smart, "其他平台");
        awaitLong(() -> smart.uiStatus == LiveActivity.UiStatus.LIVE);
        awaitLong(() -> service.get().replyController.currentItem != null);
        assertTrue(service.get().replyController.currentItem.content,
                "为大家介绍蓝牙耳机。降噪长续航。欢迎新朋友点点关注不迷路整点有抽奖".contains(service.get().replyController.currentItem.content));
    }

    // ---------------------------------------------------------------- 4. background music

    private MediaInfo track(long id, String name) throws IOException {
        // Writes a 44-byte file into the app's files directory and registers a 30 s duration for
        // its URI, so the audio player can prepare and play it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".wav");
        java.nio.file.Files.write(file.toPath(), new byte[44]);
        MediaInfo info = new MediaInfo(MediaInfo.MediaType.AUDIO, id, name, file.getPath(), 0, 0, 44, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), info.getUri()),
                new ShadowMediaPlayer.MediaInfo(30_000, 0));
        return info;
    }

    @Test
    public void backgroundMusicIsPickedPlayedSwitchedSetAndKeptPerRoomAndReachableWhileLive() throws IOException {
        // Granted up front so tapping layout_audio leads straight to AudioSelectActivity, as the
        // next assertion expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveActivity live = console("13800000001", 1001, 1);
        click(live.findViewById(R.id.layout_audio));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's result is simulated: the app context's mediaInfos is filled with the two
        // tracks before RESULT_OK arrives with an empty intent.
        LiveApp.getAppContext().mediaInfos = new java.util.ArrayList<>(List.of(track(11, "开场曲"), track(12, "轻音乐")));
        shadowOf(live).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertTrue(live.getAudioManagerDialog().isShowing());
        TestBackend.await(() -> live.getAudioPlayManager().mediaPlayer.isPlaying());
        assertTrue(shown(live.findViewById(R.id.layout_audio_player)));

        RecyclerView rows = live.getAudioManagerDialog().findViewById(R.id.rv_audio);
        TestBackend.await(() -> rows.getChildCount() == 2);
        // Tapping the second row must move the player to index 1.
        click(rows.getChildAt(1));
        TestBackend.await(() -> live.getAudioPlayManager().currentIndex == 1);
        live.getAudioManagerDialog().dismiss();

        click(live.findViewById(R.id.iv_audio_volume));
        VolumeDialog volume = live.getAudioVolumeControlDialog();
        ((android.widget.SeekBar) volume.findViewById(R.id.seek_bar_audio_volume)).setProgress(80);
        click(volume.findViewById(R.id.tv_sure));
        // Music settings are kept per room: room 1 has volume 80 and two tracks, while room 2 has
        // nothing stored, so readInfo returns null.
        GreenScreenAudioBean kept = GreenScreenAudioBean.readInfo(live, 1);
        assertEquals(80, kept.getAudioVolume());
        assertEquals(2, kept.getAudioList().size());
        assertNull(GreenScreenAudioBean.readInfo(live, 2));

        goLive(live, "其他平台");
        TestBackend.await(() -> live.uiStatus == LiveActivity.UiStatus.LIVE);
        // While live, iv_audio_bar_left still reopens the music dialog.
        assertTrue(shown(live.findViewById(R.id.iv_audio_bar_left)));
        click(live.findViewById(R.id.iv_audio_bar_left));
        assertTrue(live.getAudioManagerDialog().isShowing());
    }

    // ---------------------------------------------------------------- 5. go live, 7. stop

    @Test
    public void goLiveType0CountsDownStartsTheSessionAndThePlaybackServicePlays() {
        LiveActivity live = console("13800000001", 1001, 1);
        goLive(live, "其他平台");
        // The countdown text must be showing and end with "S" before the status reaches LIVE.
        TestBackend.await(() -> shown(live.findViewById(R.id.tv_countdown))
                && ((TextView) live.findViewById(R.id.tv_countdown)).getText().toString().endsWith("S"));
        TestBackend.await(() -> live.uiStatus == LiveActivity.UiStatus.LIVE);
        TestBackend.await(() -> service.get().aiPlayController.currentPlayInfo != null);
        assertEquals("欢迎来到林夕餐饮直播间", service.get().aiPlayController.currentPlayInfo.content);
        TestBackend.await(() -> liveSessions().size() == 1);
        JSONObject session = liveSessions().getJSONObject(0);
        assertEquals(live.getMSessionId(), session.getString("sessionId"));
        // Choosing "其他平台" starts the session with livePlatform -1.
        assertEquals(-1, session.getJSONObject("start").getIntValue("livePlatform"));
        assertTrue(shown(live.findViewById(R.id.layout_ai_live)));

        // Stopping from the live panel goes through iv_ai_back and the stop dialog's tv_right. The
        // server records "client close", and the service turns off auto reply, empties its queue
        // and stops its player.
        click(live.findViewById(R.id.iv_ai_back));
        ConfirmDialog3 confirm = live.getMStopLiveDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.tv_right));
        TestBackend.await(() -> liveSessions().getJSONObject(0).getString("reason") != null);
        assertEquals("client close", liveSessions().getJSONObject(0).getString("reason"));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        TestBackend.await(() -> !service.get().aiPlayController.autoReplyEnabled && service.get().aiPlayController.playQueue.isEmpty()
                && !service.get().aiPlayController.player.isPlaying());
    }

    /** Type 1 (AI goods room, shown with the AI panel): GPT check, first stage generated and voiced, then live. */
    private LiveActivity liveType1() {
        // Sets room 3's liveFrame to 0 before the console opens it; the tests built on this helper
        // register no RTMP media.
        user = signIn("13800000002", 2001);
        JSONObject frame = new JSONObject();
        frame.put("id", 3);
        frame.put("liveFrame", 0);
        assertEquals(200, http("POST", "live/config/createOrUpdate", frame, user.token).getIntValue("code"));
        LiveActivity live = console("13800000002", 2001, 3);
        goLive(live, "其他平台");
        // The generation progress must appear first. awaitLong is used because generation runs
        // through progress steps of random length.
        TestBackend.await(() -> shown(live.findViewById(R.id.layout_generate_progress)));
        awaitLong(() -> live.uiStatus == LiveActivity.UiStatus.LIVE);
        return live;
    }

    @Test
    public void goLiveType1GeneratesTheFirstStageThenPlaysIt() {
        LiveActivity live = liveType1();
        assertEquals(View.GONE, live.findViewById(R.id.layout_generate_progress).getVisibility());
        TestBackend.await(() -> service.get().ttsController.currentPlayInfo != null);
        assertTrue("欢迎来到AI带货直播。今天给大家介绍保温杯。316不锈钢，12小时保温。现在下单第二件半价。喜欢的朋友点击下方链接下单。"
                .contains(service.get().ttsController.currentPlayInfo.content));
        // The first stage's text is a piece of the generated script, and its audio is served from
        // the backend's files/ path; the session records the room's business.
        assertTrue(service.get().ttsController.currentPlayInfo.audioUrl.startsWith(server.baseUrl() + "files/"));
        TestBackend.await(() -> liveSessions().size() == 1);
        assertEquals("日用百货-杯具", liveSessions().getJSONObject(0).getJSONObject("start").getString("business"));
    }

    // ---------------------------------------------------------------- 6. during live

    @Test
    public void duringLiveTheQueueShowsPausesDeletesTakesAManualTextAndTheDebugPanel() {
        LiveActivity live = liveType1();
        RecyclerView queue = live.findViewById(R.id.rv_chat);
        TestBackend.await(() -> queue.getAdapter().getItemCount() > 0);
        // Laid out at 1080×2000 so the queue's rows exist as children and the first row's delete
        // icon can be tapped.
        queue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 1080, 2000);
        assertTrue(queue.getChildCount() > 0);

        TestBackend.await(() -> service.get().ttsController.player.isPlaying());
        // Pausing changes the label to "播放" and sends a broadcast with type "gptPause" and pause
        // true.
        click(live.findViewById(R.id.layout_change_status));
        assertEquals("播放", ((TextView) live.findViewById(R.id.tv_change_status)).getText().toString());
        assertTrue(TestBackend.broadcasts().stream().anyMatch(i ->
                "gptPause".equals(i.getStringExtra("type")) && i.getBooleanExtra("pause", false)));

        // The first queued item is tracked by its nonce, first in the service's pending list and
        // then until its deletion, confirmed through the dialog, removes it there.
        long first = ((app.ui.adapter.PlayInfoAdapter) queue.getAdapter()).getPlayInfos().get(0).nonce;
        assertTrue(service.get().ttsController.pendingPlayInfos.stream().anyMatch(i -> i.nonce == first));
        click(queue.getChildAt(0).findViewById(R.id.iv_delete));
        click(((ConfirmDialog3) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_right));
        TestBackend.await(() -> service.get().ttsController.pendingPlayInfos.stream().noneMatch(i -> i.nonce == first));

        click(live.findViewById(R.id.tv_manual_generate));
        ManualGenerateEditDialog manual = live.getMManualGenerateEditDialog();
        // The manual edit box is prefilled with generated text about the product; the replacement
        // text must then show up in the service's pending queue.
        awaitLong(() -> shown(manual.findViewById(R.id.layout_edit_live_script)));
        android.widget.EditText text = manual.findViewById(R.id.et_live_script);
        assertTrue(text.getText().toString(), text.getText().toString().contains("保温杯"));
        text.setText("保温杯今天下单再送杯套。");
        click(manual.findViewById(R.id.tv_edit_sure));
        TestBackend.await(() -> service.get().ttsController.pendingPlayInfos.stream()
                .anyMatch(i -> "保温杯今天下单再送杯套。".equals(i.content)));

        View toggle = live.findViewById(R.id.view_reply_debug);
        assertTrue(shown(toggle));
        // Eight raw taps on the debug toggle open the debug panel.
        for (int i = 0; i < 8; i++) toggle.performClick();
        assertTrue(shown(live.findViewById(R.id.layout_debug)));
    }

    // ---------------------------------------------------------------- grouped branches

    @Test
    public void validityRefusedKeepsTheConsoleOffline() {
        // User 2003 on room 7 is refused: a toast explains the used-up time, no platform dialog
        // opens and the status stays RELOAD.
        LiveActivity live = console("13800000002", 2003, 7);
        click(live.findViewById(R.id.tv_gpt_live));
        TestBackend.await(() -> "账号可用时长已用完，请续费后开播".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LiveConfigDialog));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
    }

    @Test
    public void gptCheck1001StopsWithItsDialogAndEndsTheProgressLoop() {
        user = signIn("13800000002", 2001);
        JSONObject withdraw = new JSONObject();
        withdraw.put("userId", 2001);
        withdraw.put("allowed", false);
        // Withdraws user 2001's GPT allowance on the backend, so going live on room 3 gets the
        // "cannot live" dialog instead of generation.
        http("POST", "stub/gptAllowance", withdraw, user.token);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RTMP), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LiveActivity live = console("13800000002", 2001, 3);
        goLive(live, "其他平台");
        TestBackend.await(() -> live.getTempConfirmDialog() != null && live.getTempConfirmDialog().isShowing());
        assertEquals(live.getString(R.string.tv_cannot_live_content),
                ((TextView) live.getTempConfirmDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, live.findViewById(R.id.layout_generate_progress).getVisibility());
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        // A further 30 s of looper time shows the generation loop has ended: the status stays
        // RELOAD and nothing waits in the TTS queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
        assertTrue(service.get().ttsController.pendingPlayInfos.isEmpty());
    }

    @Test
    public void tokenCodesFromTheServiceStopTheLiveAndAskToSignInAgain() {
        LiveActivity live = liveType1();
        // Once the token is expired, the next request from a manual generation triggers the token
        // dialog and the live stops at RELOAD.
        server.expireToken(user.token);
        click(live.findViewById(R.id.tv_manual_generate));
        TestBackend.await(() -> live.tokenDialog != null && live.tokenDialog.isShowing());
        assertEquals(live.getString(R.string.ui_common_dialog_token_error_timeout),
                ((TextView) live.tokenDialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(LiveActivity.UiStatus.RELOAD, live.uiStatus);
    }

    // ---------------------------------------------------------------- 8. playback service

    /** Commands in (start, stop), status out (the queue shown), token refresh every 60 s, play history over MQTT. */
    @Test
    public void playbackServiceTakesCommandsRefreshesTheTokenAndPublishesPlayHistory() {
        // A copy-on-write list because the broker calls onPublish on its own threads while the
        // test thread reads the list.
        List<String> published = new java.util.concurrent.CopyOnWriteArrayList<>();
        AbstractInterceptHandler history = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "play-history";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                // Only payloads on the "audio-data-server" topic are collected, decoded as UTF-8.
                if (msg.getTopicName().equals("audio-data-server")) published.add(msg.getPayload().toString(StandardCharsets.UTF_8));
            }
        };
        // Installed before the console connects so the first publish is caught, and removed in the
        // finally block so it does not stay on the broker after this test.
        TestBackend.mqtt().addInterceptHandler(history);
        try {
            LiveActivity live = console("13800000001", 1001, 1);
            // The service's MQTT client id is "audio-data-server_" followed by the user id, here
            // 1001.
            assertTrue(brokerHas("audio-data-server_1001"));
            goLive(live, "其他平台");
            awaitLong(() -> service.get().aiPlayController.currentPlayInfo != null);
            TestBackend.await(() -> "欢迎来到林夕餐饮直播间".equals(((TextView) live.findViewById(R.id.tv_ai_content)).getText().toString()));
            awaitLong(() -> published.stream().anyMatch(m -> m.contains("PlayHistory")));
            // The first collected message is parsed; its event data must carry room 1, the
            // console's session id, one of the stage's texts and a URL under media/stage_.
            JSONObject event = JSON.parseObject(published.get(0)).getJSONObject("eventData");
            assertEquals(1, event.getIntValue("liveId"));
            assertEquals(live.getMSessionId(), event.getString("sessionId"));
            assertTrue(event.getString("playContent"), List.of("欢迎来到林夕餐饮直播间", "双人餐包含两份主食和一份甜品", "点击左下角购物车即可下单")
                    .contains(event.getString("playContent")));
            assertTrue(event.getString("playUrl").startsWith(server.baseUrl() + "media/stage_"));
            // refreshes counts token refreshes per user id. awaitLong advances looper time by 250
            // ms per round, so 60 s of looper time takes at least 240 rounds, about 4.8 s of the
            // 40 s real-time limit.
            awaitLong(() -> http("GET", "stub/liveSessions", null, user.token).getJSONObject("refreshes").getIntValue("1001") >= 1);
        } finally {
            TestBackend.mqtt().removeInterceptHandler(history);
        }
    }
}
